/*
 * Gson-mapped tutoring message. from, to and tutorId are plain string ids rather than user models,
 * and tutorState is an int code.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 自习室辅导：发起与被辅导的用户 id，tutorState 0 为拒绝
 */
public class LPStudyRoomTutorModel extends LPDataModel {
    @SerializedName("tutor_id")
    public String tutorId;
    @SerializedName("from")
    public String from;
    @SerializedName("to")
    public String to;
    @SerializedName("tutor_state")
    public int tutorState;
}
