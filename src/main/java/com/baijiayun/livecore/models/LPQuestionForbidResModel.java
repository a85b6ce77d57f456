/*
 * Gson-mapped room message that names the target user in to and carries the question-ban flag in
 * isForbid.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * 禁止某个用户提问
 */
public class LPQuestionForbidResModel extends LPResRoomModel {
    @SerializedName("to")
    public LPUserModel to;
    @SerializedName("is_forbid")
    public boolean isForbid;
}
