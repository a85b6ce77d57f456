/*
 * One question in a pulled page: its id, its status and its thread of entries, each an
 * LPQuestionPullListItem read from item_list.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一个问题及其回答
 */
public class LPQuestionPullResItem extends LPDataModel {
    @SerializedName("id")
    public String id;
    @SerializedName("status")
    public int status;
    @SerializedName("item_list")
    public List<LPQuestionPullListItem> itemList;
}
