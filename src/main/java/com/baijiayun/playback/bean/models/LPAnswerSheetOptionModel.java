/*
 * Gson binds text and is_right; isRight stays false when the key is missing, so unmarked options
 * count as wrong.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

/**
 * One option of an answer sheet.
 */
public class LPAnswerSheetOptionModel extends LPDataModel {
    @SerializedName("text")
    public String text;
    @SerializedName("is_right")
    public boolean isRight;
}
