/*
 * Gson-mapped answer of one user, with choices as a string array and time used as a long.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 一个用户的作答：选项与用时（秒）
 */
public class LPUserAnswerDetail extends LPDataModel {
    @SerializedName("user")
    public LPUserModel user;
    @SerializedName("choices")
    public String[] choices;
    @SerializedName("time_used")
    public long timeUsed;

    /**
     * 复制作答内容，user 保持不变
     */
    public void copy(LPUserAnswerDetail detail) {
        // Shares the array reference, so a later edit to either array shows in both. A null detail
        // throws NullPointerException.
        this.choices = detail.choices;
        this.timeUsed = detail.timeUsed;
    }
}
