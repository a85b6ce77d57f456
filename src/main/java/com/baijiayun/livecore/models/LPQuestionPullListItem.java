/*
 * One entry of a question thread, mapped by Gson. Both pulled pages (item_list) and publish
 * messages (content) hold lists of this type.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 问答里的一条：内容、提问或回答的用户与时间
 */
public class LPQuestionPullListItem extends LPDataModel {
    @SerializedName("content")
    public String content;
    @SerializedName("from")
    public LPUserModel from;
    @SerializedName("time")
    public long time;
}
