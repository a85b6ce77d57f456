/*
 * user_list holds one LPResRoomActiveUserModel per user on stage, each possibly with extra
 * streams; presenterId is an id, not a user object.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 台上的用户列表与主讲人
 */
public class LPResRoomActiveUserListModel extends LPResRoomModel {
    @SerializedName("user_list")
    public List<LPResRoomActiveUserModel> user_list;
    @SerializedName("presenter_id")
    public String presenterId;
}
