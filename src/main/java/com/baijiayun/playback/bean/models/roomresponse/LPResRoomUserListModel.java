/*
 * Carries one user and the room's user count, which Gson reads from the user and user_count
 * fields.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * user_in, user_out and user_count_change.
 */
public class LPResRoomUserListModel extends LPResRoomModel {
    public LPUserModel user;
    @SerializedName("user_count")
    public int userCount;
}
