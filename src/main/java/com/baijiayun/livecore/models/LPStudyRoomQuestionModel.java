/*
 * Gson-mapped question with private fields and read-only getters. Only id has a setter, so it is
 * the one value that can change after parsing. The question and the answer each carry text and a
 * list of picture strings, and the creation time stays a string.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 自习室里学生的提问及回答；id 为 "-1" 表示没有问题
 */
public class LPStudyRoomQuestionModel extends LPDataModel {
    @SerializedName("id")
    private String id;
    @SerializedName("question_content")
    private String questionContent;
    @SerializedName("question_pic")
    private List<String> questionPic;
    /**
     * Time is kept as the received text and is not parsed into a number.
     */
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("answer_assistant_name")
    private String answerAssistantName;
    @SerializedName("answer_content")
    private String answerContent;
    @SerializedName("answer_pic")
    private List<String> answerPic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    /**
     * Returns the stored list itself, not a copy, or null when the JSON had no question_pic.
     */
    public List<String> getQuestionPic() {
        return questionPic;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAnswerAssistantName() {
        return answerAssistantName;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    /**
     * Same as getQuestionPic: returns the stored list itself, or null when answer_pic was absent.
     */
    public List<String> getAnswerPic() {
        return answerPic;
    }
}
