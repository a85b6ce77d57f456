/*
 * Gson maps a one-user ban with its from and to users and a duration; the users are null and
 * duration is 0 when their keys are absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;
import com.google.gson.annotations.SerializedName;

/**
 * 禁言一个用户，duration 为秒，0 为解除
 */
public class LPRoomForbidChatModel extends LPResRoomModel implements IForbidChatModel {
    @SerializedName("duration")
    public long duration;
    @SerializedName("from")
    public LPUserModel from;
    @SerializedName("to")
    public LPUserModel to;
}
