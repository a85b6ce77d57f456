/*
 * Red packet rain message with an id, a duration and a sensitivity value.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 红包雨，sensitivity 为抢到的概率上限
 */
public class LPRedPacketModel extends LPDataModel {
    @SerializedName("id")
    public String id;
    /**
     * 持续时间，秒
     */
    @SerializedName("duration")
    public int duration;
    @SerializedName("sensitivity")
    public float sensitivity = 1f;

    /**
     * This is the only constructor, and it sets just id and duration, so sensitivity keeps its
     * initial 1.
     */
    public LPRedPacketModel(String id, int duration) {
        this.id = id;
        this.duration = duration;
    }
}
