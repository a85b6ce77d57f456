/*
 * Room message that marks the end of an answer session, with a revoke flag and an end time.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * 答题器结束
 */
public class LPAnswerEndModel extends LPResRoomModel {
    @SerializedName("is_revoke")
    public boolean isRevoke;
    /**
     * 结束时间，毫秒
     */
    @SerializedName("time_end")
    public long timeEnd;
}
