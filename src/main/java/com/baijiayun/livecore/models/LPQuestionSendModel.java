/*
 * Gson-mapped reply to a sent question. It carries the new question's id and status, and its text,
 * author and time as flat fields rather than as an item list. It also holds the shared category
 * totals.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * 提问成功的返回
 */
public class LPQuestionSendModel extends LPResRoomModel {
    @SerializedName("id")
    public String id;
    @SerializedName("status")
    public int status;
    @SerializedName("content")
    public String content;
    @SerializedName("from")
    public LPUserModel from;
    @SerializedName("time")
    public long time;
    @SerializedName("category")
    public LPQuestionPullResModel.LPQuestionCategoryModel lpQuestionCategoryModel;
}
