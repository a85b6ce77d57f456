/*
 * Gson-mapped status of one study room user, in which every flag is an int rather than a boolean.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 自习室里一个学生的状态与学时（秒）
 */
public class LPStudyUserStatus extends LPDataModel {
    @SerializedName("user_number")
    public String userNumber;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("duration")
    public long duration;
    @SerializedName("is_active")
    public int isActive;
    @SerializedName("is_tutor")
    public int isTutor;
    @SerializedName("is_leave")
    public int isLeave;
    @SerializedName("is_hang_up")
    public int isHangUp;
    /**
     * Transient, so Gson neither reads nor writes it; it stays 0 until set locally.
     */
    public transient int rank;
}
