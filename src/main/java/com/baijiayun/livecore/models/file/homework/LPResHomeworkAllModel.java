/*
 * One page of homework results, with a has-more flag, the keyword it answers and a total count.
 * The list setter and setTotalCount let code adjust a page after parsing. copy gives each receiver
 * its own list.
 */
package com.baijiayun.livecore.models.file.homework;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业列表的一页
 */
public class LPResHomeworkAllModel extends LPResRoomModel {
    /**
     * Starts as an empty list, so a response without "homework_list" still returns a non-null
     * list.
     */
    @SerializedName("homework_list")
    private List<LPHomeworkModel> homeworkModelList = new ArrayList<>();
    @SerializedName("has_more")
    private boolean hasMore;
    @SerializedName("keyword")
    private String searchKeyword;
    @SerializedName("total_count")
    private int totalCount;

    public List<LPHomeworkModel> getHomeworkModelList() {
        return homeworkModelList;
    }

    public void setHomeworkModelList(List<LPHomeworkModel> homeworkModelList) {
        this.homeworkModelList = homeworkModelList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 复制一份，作业列表也复制，供订阅者修改
     */
    public LPResHomeworkAllModel copy() {
        LPResHomeworkAllModel copy = new LPResHomeworkAllModel();
        // The inherited messageType, classId and userId are copied too, so the copy stays a
        // complete room response.
        copy.messageType = messageType;
        copy.classId = classId;
        copy.userId = userId;
        // Shallow copy: adding or removing items in the copy leaves the original list unchanged,
        // but both lists hold the same LPHomeworkModel objects. A null list stays null.
        copy.homeworkModelList = homeworkModelList == null ? null : new ArrayList<>(homeworkModelList);
        copy.hasMore = hasMore;
        copy.searchKeyword = searchKeyword;
        copy.totalCount = totalCount;
        return copy;
    }
}
