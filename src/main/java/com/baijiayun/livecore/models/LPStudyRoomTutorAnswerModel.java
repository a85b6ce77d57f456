/*
 * Gson-mapped tutor reply that holds an int answer type and a student code string.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 辅导老师对求助的答复，answerType 1 为已答复
 */
public class LPStudyRoomTutorAnswerModel extends LPDataModel {
    @SerializedName("answer_type")
    public int answerType;
    /**
     * 学生进入一对一辅导教室的参加码
     */
    @SerializedName("student_code")
    public String studentCode;
}
