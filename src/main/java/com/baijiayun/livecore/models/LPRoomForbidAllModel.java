/*
 * Gson-mapped room message for a chat ban on the whole room or on one group, carrying the issuing
 * user, the target group and the length.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * 全体禁言，group 为 0 时是全教室，duration 为秒
 */
public class LPRoomForbidAllModel extends LPResRoomModel {
    @SerializedName("from")
    public LPUserModel from;
    @SerializedName("group")
    public int group;
    @SerializedName("duration")
    public int duration;
}
