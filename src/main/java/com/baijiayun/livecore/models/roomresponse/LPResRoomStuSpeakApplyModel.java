/*
 * Gson maps a raise-hand signal; from, the applicant, is null when absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 学生举手
 */
public class LPResRoomStuSpeakApplyModel extends LPResRoomModel {
    @SerializedName("from")
    public LPResRoomActiveUserModel from;
}
