/*
 * Playback status of the room, with a long-term-class flag that isLongTermClass simply returns.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 回放状态：0 没有回放，1 回放生成中，2 已有回放
 */
public class LPPlaybackProcessStatusModel extends LPDataModel {
    @SerializedName("status")
    public int status;
    @SerializedName("is_long_term")
    public boolean isLongTerm;

    public boolean isLongTermClass() {
        return isLongTerm;
    }
}
