/*
 * One answer option with its text, two separate correctness flags, a selection count and the
 * student's own choice flag.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 答题器的一个选项
 */
public class LPAnswerSheetOptionModel extends LPDataModel {
    @SerializedName("text")
    public String text;
    @SerializedName("is_right")
    public boolean isRight;
    @SerializedName("is_correct")
    public boolean isCorrect;
    @SerializedName("selected_count")
    public int selectedCount;
    /**
     * 学生端是否选中，随提交的答案发出
     */
    @SerializedName("is_active")
    public boolean isActive;
}
