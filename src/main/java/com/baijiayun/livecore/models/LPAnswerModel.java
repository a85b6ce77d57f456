/*
 * Gson model of an answer-sheet round with options, type, duration, participation counts and start
 * time; the getter reshapes the description text for display.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 答题器
 */
public class LPAnswerModel extends LPResRoomModel {
    @SerializedName("id")
    public String id;
    @SerializedName("options")
    public List<LPAnswerSheetOptionModel> options;
    /**
     * 1 为判断题
     */
    @SerializedName("type")
    public int type;
    @SerializedName("duration")
    public long duration;
    @SerializedName("is_show_correct_answer")
    public boolean isShowAnswer;
    @SerializedName("user_count_participate")
    public int userParticipateCount;
    @SerializedName("user_count_submit")
    public int userSubmitCount;
    @SerializedName("user_count_correct")
    public int userCorrectCount;
    @SerializedName("description")
    private String description;
    @SerializedName("time_start")
    public long timeStart;

    /**
     * 不会返回 null，去掉首尾空白并把换行换成空格
     */
    public String getDescription() {
        // TextUtils.isEmpty covers both null and a zero-length string, so either case returns a
        // new empty string.
        if (TextUtils.isEmpty(description)) {
            return "";
        }
        // Only "\n" is replaced, so " a\nb " becomes "a b"; a "\r" before the newline would stay.
        return description.trim().replace("\n", " ");
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isJudgement() {
        // Any type other than 1, including 0 or an unknown value, counts as non-judgement.
        return type == 1;
    }

    public void setType(boolean isJudgement) {
        // Writes the flag back into the int field, true as 1 and false as 0, so isJudgement always
        // agrees with it.
        this.type = isJudgement ? 1 : 0;
    }
}
