/*
 * Gson-mapped room message for one question, carrying its id and status, its entries as a list of
 * text items with author and time, and the category totals.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 问题被发布或更新
 */
public class LPQuestionPubModel extends LPResRoomModel {
    @SerializedName("id")
    public String id;
    @SerializedName("status")
    public int status;
    @SerializedName("content")
    public List<LPQuestionPullListItem> content;
    /**
     * Reuses the nested total-count type from LPQuestionPullResModel, so publish and pull share
     * one shape for totals.
     */
    @SerializedName("category")
    public LPQuestionPullResModel.LPQuestionCategoryModel categoryModel;
}
