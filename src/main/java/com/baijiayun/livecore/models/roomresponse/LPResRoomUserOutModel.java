/*
 * Gson maps a leave signal, and getSenderUserId prefers the optional signal_send_by id over the
 * leaving user's id.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 用户离开教室；userId 为离开的用户
 */
public class LPResRoomUserOutModel extends LPResRoomModel {
    @SerializedName("signal_send_by")
    public SignalSendBy signalSendBy;

    /**
     * 发出信令的用户 id，没有时为离开的用户
     */
    public String getSenderUserId() {
        // Both null checks count: with no signal_send_by, or one without an id, the result is
        // userId; with id "x" present, the result is "x".
        return signalSendBy != null && signalSendBy.id != null ? signalSendBy.id : userId;
    }

    public static class SignalSendBy {
        @SerializedName("id")
        public String id;
        @SerializedName("number")
        public String number;
        @SerializedName("name")
        public String name;
        @SerializedName("type")
        public int type;
        @SerializedName("end_type")
        public int endType;
    }
}
