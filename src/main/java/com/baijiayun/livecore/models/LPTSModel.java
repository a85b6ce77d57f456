/*
 * Holds one long timestamp read from the JSON key ts.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 时间戳，毫秒
 */
public class LPTSModel extends LPDataModel {
    @SerializedName("ts")
    public long ts;
}
