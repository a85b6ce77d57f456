/*
 * User fields sent when joining the room server. Gson names map userId to the key id and groupId
 * to the key group.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * 连接房间服务时附带的用户信息
 */
public class LPRoomServerAdditionUserModel {
    @SerializedName("id")
    public String userId;
    @SerializedName("number")
    public String number;
    @SerializedName("type")
    public LPConstants.LPUserType type;
    @SerializedName("group")
    public int groupId;
}
