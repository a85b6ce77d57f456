/*
 * Gson-mapped invite message that names the target user in to as a plain string id, not as a full
 * user model.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * 邀请用户发言，invite 为 1 时邀请，0 时取消
 */
public class LPSpeakInviteModel extends LPResRoomModel {
    @SerializedName("to")
    public String to;
    @SerializedName("invite")
    public int invite;
}
