/*
 * Gson-mapped cache in which quiz_status_list maps each quiz id to an int status and
 * updated_quiz_id names the quiz whose entry changed.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 小测状态的广播缓存，按小测 id 记录最后的状态
 */
public class LPQuizCacheModel extends LPDataModel {
    @SerializedName("quiz_status_list")
    public Map<String, Integer> quizStatusList;
    @SerializedName("updated_quiz_id")
    public String updatedQuizId;
}
