/*
 * Generic envelope: Gson reads name as a string and keeps data as a raw JsonObject for mapping by
 * type later.
 */
package com.baijiayun.livecore.models.animppt;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * 与动画课件网页之间的消息：name 为消息类型
 */
public class LPAnimPPTBaseModel {
    @SerializedName("name")
    public String name;
    @SerializedName("data")
    public JsonObject data;
}
