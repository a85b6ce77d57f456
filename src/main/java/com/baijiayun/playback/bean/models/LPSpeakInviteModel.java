/*
 * Gson binds "to" and invite by name; invite is an int whose values come from the signal.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * speak_invite: the teacher invites a user to speak.
 */
public class LPSpeakInviteModel extends LPResRoomModel {
    @SerializedName("to")
    public String to;
    public int invite;
}
