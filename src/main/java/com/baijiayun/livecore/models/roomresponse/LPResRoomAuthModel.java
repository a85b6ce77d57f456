/*
 * Holds three independent lists of student numbers, one per permission; each is null when its key
 * is absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 学生的课件、辅助摄像头与屏幕分享权限，值为学生编号
 */
public class LPResRoomAuthModel {
    @SerializedName("ppt_auth")
    public List<String> pptAuth;
    @SerializedName("assist_camera")
    public List<String> assistCamera;
    @SerializedName("screen_share")
    public List<String> screenShare;
}
