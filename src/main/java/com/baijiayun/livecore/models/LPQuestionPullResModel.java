/*
 * Gson-mapped response for one page of questions. It holds the questions in list, a ban flag from
 * forbid_status, and the total count in the nested category type, which publish and send messages
 * reuse.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 拉取到的一页问题
 */
public class LPQuestionPullResModel extends LPResRoomModel {
    @SerializedName("list")
    public List<LPQuestionPullResItem> list;
    @SerializedName("forbid_status")
    public boolean forbidStatus;
    @SerializedName("category")
    public LPQuestionCategoryModel lpQuestionCategoryModel;

    /**
     * 问题总数
     */
    public static class LPQuestionCategoryModel {
        @SerializedName("total")
        public int total;
    }
}
