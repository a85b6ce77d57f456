/*
 * Gson-mapped broadcast of a dual-teacher interaction effect, carrying the effect value, the
 * target's name and the id of the sending device.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * 双师互动特效的广播
 */
public class LPDualTeacherInteractionModel extends LPDataModel {
    @SerializedName("value")
    public LPConstants.LPDualTeacherInteractionEffect value;
    /**
     * 特效对象的名字
     */
    @SerializedName("name")
    public String name;
    @SerializedName("device_id")
    public String deviceId;
}
