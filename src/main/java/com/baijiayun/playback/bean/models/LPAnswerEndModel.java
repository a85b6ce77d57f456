/*
 * Gson fills id and is_revoke; isRevoke stays false when the key is absent.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

/**
 * answer_end: the answer sheet is closed.
 */
public class LPAnswerEndModel extends LPDataModel {
    @SerializedName("id")
    public String id;
    @SerializedName("is_revoke")
    public boolean isRevoke;
}
