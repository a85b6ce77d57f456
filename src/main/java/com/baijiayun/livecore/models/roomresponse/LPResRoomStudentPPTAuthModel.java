/*
 * Gson maps the auth key into lpResRoomAuthModel, which is null when absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 学生权限变更
 */
public class LPResRoomStudentPPTAuthModel extends LPResRoomModel {
    @SerializedName("auth")
    public LPResRoomAuthModel lpResRoomAuthModel;
}
