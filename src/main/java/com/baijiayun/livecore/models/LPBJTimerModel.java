/*
 * Gson model of a classroom timer's state: start time, current and total values, type and action.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 计时器，action 为 start、pause 或 stop
 */
public class LPBJTimerModel extends LPDataModel {
    /**
     * 开始时间，秒
     */
    @SerializedName("start_timer")
    public long startTimer;
    @SerializedName("current")
    public long current;
    @SerializedName("total")
    public long total;
    /**
     * "1" 为倒计时
     */
    @SerializedName("type")
    public String type;
    @SerializedName("action")
    public String action;
    /**
     * Transient, so Gson skips it in both directions, and it stays false unless code sets it.
     */
    public transient boolean isCache;
}
