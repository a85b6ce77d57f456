/*
 * Timer broadcast whose start time and duration sit in a nested value object. Gson leaves value
 * null if the message lacks it.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 计时器的广播，开始时间与时长都为 0 表示已撤回
 */
public class LPTimerModel extends LPDataUserModel {
    @SerializedName("value")
    public ValueBean value;

    public static class ValueBean {
        /**
         * 开始时间，毫秒
         */
        @SerializedName("start_time")
        public long startTime;
        /**
         * 时长，秒
         */
        @SerializedName("duration")
        public long duration;
    }
}
