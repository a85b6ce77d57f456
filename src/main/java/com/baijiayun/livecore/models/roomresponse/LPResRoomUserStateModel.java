/*
 * Gson maps the user_state object through two nested classes. Each level is null when its key is
 * absent, so reading duration needs both checks.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 当前用户的状态，例如被禁言
 */
public class LPResRoomUserStateModel extends LPResRoomModel {
    @SerializedName("user_state")
    public UserState userState;

    public static class UserState {
        @SerializedName("forbid_send_message")
        public ForbidSendMessage forbidSendMessage;
    }

    public static class ForbidSendMessage {
        /**
         * 禁言时长，秒
         */
        @SerializedName("duration")
        public long duration;
    }
}
