/*
 * Builds a student's answer submission: the chosen options and the seconds spent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 学生提交的答题结果，经 command_send 发给出题的用户
 */
public class LPReRoomAnswerSendModel extends LPResRoomModel {
    /**
     * Initialized to answer_submit, so an instance built in code is serialized with that command
     * type unless it is reassigned.
     */
    @SerializedName("command_type")
    public String commandType = "answer_submit";
    @SerializedName("answers")
    public List<LPAnswerSheetOptionModel> answers;
    /**
     * 作答用时，秒
     */
    @SerializedName("time_used")
    public long timeUsed;
    /**
     * transient, so Gson never writes or reads it; it carries the recipient outside the JSON body.
     */
    public transient String toUserId;
}
