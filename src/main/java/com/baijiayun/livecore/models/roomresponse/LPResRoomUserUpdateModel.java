/*
 * Gson maps the updated user info into user, which is null when absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息更新
 */
public class LPResRoomUserUpdateModel extends LPResRoomModel {
    @SerializedName("user")
    public LPResRoomActiveUserModel user;
}
