/*
 * Gson maps online counts; the keys of the group_cnt JSON object become Integer map keys, and the
 * map is null when absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 在线人数，groupCnt 为各分组的人数
 */
public class LPResRoomUserCountModel extends LPResRoomModel {
    @SerializedName("user_count")
    public int userCount;
    @SerializedName("accumulative_user_count")
    public int accumulativeUserCount;
    @SerializedName("group_cnt")
    public Map<Integer, Integer> groupCnt;
}
