/*
 * Answer-sheet record filled by Gson, with its options, question type, duration, start time,
 * participation, submit and correct counts, and a description. The accessors tidy the description
 * for display and map the numeric type onto a judgement flag.
 */
package com.baijiayun.playback.bean.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPAnswerModel extends LPDataModel {
    public String id;
    public List<LPAnswerSheetOptionModel> options;
    public int type;
    public long duration;
    @SerializedName("is_show_correct_answer")
    public boolean isShowAnswer;
    @SerializedName("user_count_participate")
    public int userParticipateCount;
    @SerializedName("user_count_submit")
    public int userSubmitCount;
    @SerializedName("user_count_correct")
    public int userCorrectCount;
    private String description;
    @SerializedName("time_start")
    public long timeStart;
    @SerializedName("message_type")
    public String messageType;

    /**
     * Returns an empty string for a null or empty description; otherwise trims the text and turns
     * each newline into a space, so " a\nb " becomes "a b".
     */
    public String getDescription() {
        if (TextUtils.isEmpty(description)) {
            return "";
        } else {
            return description.trim().replace("\n", " ");
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Only type 1 counts as judgement; 0 and any other value read from JSON count as not
     * judgement.
     */
    public boolean isJudgement() {
        return type == 1;
    }

    /**
     * Stores 1 for judgement and 0 otherwise, so isJudgement returns what was passed in.
     */
    public void setType(boolean isJudgement) {
        this.type = isJudgement ? 1 : 0;
    }

}
