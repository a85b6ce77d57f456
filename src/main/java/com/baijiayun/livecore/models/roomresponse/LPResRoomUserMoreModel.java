/*
 * Gson maps one page of online users into userList, which is null when user_list is absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分页拉取的在线用户
 */
public class LPResRoomUserMoreModel extends LPResRoomModel {
    @SerializedName("user_list")
    public List<LPUserModel> userList;
}
