/*
 * Answer-racer start message that adds one integer field to the shared room-message base.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * 抢答开始，prepare_time 为准备时间（秒）
 */
public class LPAnswerRacerStartModel extends LPResRoomModel {
    @SerializedName("prepare_time")
    public int prepareTime;
}
