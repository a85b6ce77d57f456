/*
 * The users come as an array, so its length is fixed once parsed; null when user_list is absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.google.gson.annotations.SerializedName;

/**
 * 被踢出的用户列表
 */
public class LPResRoomBlockedUserListMOdel extends LPResRoomModel {
    @SerializedName("user_list")
    public LPUserModel[] blockedUserList;
}
