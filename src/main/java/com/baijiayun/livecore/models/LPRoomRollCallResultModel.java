package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * 点名结果
 */
public class LPRoomRollCallResultModel extends LPResRoomModel {
    /**
     * 有过点名记录
     */
    @SerializedName("has_history")
    public boolean hasHistory;
}
