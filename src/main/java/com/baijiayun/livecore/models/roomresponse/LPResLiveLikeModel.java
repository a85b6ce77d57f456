/*
 * Holds the total like count, read through getTotalCount; it is 0 when total_count is absent.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 点赞总数
 */
public class LPResLiveLikeModel extends LPResRoomModel {
    @SerializedName("total_count")
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
