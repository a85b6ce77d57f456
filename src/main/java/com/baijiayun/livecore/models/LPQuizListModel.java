/*
 * Wraps the list of quizzes that arrives under the JSON key list.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 小测列表
 */
public class LPQuizListModel extends LPDataModel {
    @SerializedName("list")
    public List<LPQuizModel> quizModelList;
}
