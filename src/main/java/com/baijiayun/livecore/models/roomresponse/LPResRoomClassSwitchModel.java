/*
 * classType reads as 0 when class_type is missing, which means everyone back to the main class.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 大班与分组切换，0 为全员回到大班，-1 为切换当前状态
 */
public class LPResRoomClassSwitchModel extends LPResRoomModel {
    @SerializedName("class_type")
    public int classType;
}
