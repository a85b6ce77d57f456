/*
 * Because studentsPaintAuth is a Set, a number repeated in the JSON collapses to one entry.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

/**
 * 有画笔权限的学生编号
 */
public class LPReRoomStudentAuthModel extends LPResRoomModel {
    @SerializedName("students_paint_auth")
    public Set<String> studentsPaintAuth;
}
