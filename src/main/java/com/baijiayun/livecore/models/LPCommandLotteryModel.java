/*
 * Command-lottery room message with the command text, remaining seconds and a begin time, all
 * filled by Gson.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * 口令抽奖
 */
public class LPCommandLotteryModel extends LPResRoomModel {
    @SerializedName("command")
    public String command;
    /**
     * 剩余时长，秒
     */
    @SerializedName("duration")
    public int duration;
    @SerializedName("begin_time")
    public long beginTime;
}
