/*
 * isSuccess also reads false when is_success is absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * bds 文档重绘的结果
 */
public class LPResBdsRepaintModel extends LPResRoomModel {
    @SerializedName("is_success")
    public boolean isSuccess;
}
