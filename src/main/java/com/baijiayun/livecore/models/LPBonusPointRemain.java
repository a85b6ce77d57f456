/*
 * Room message that carries one integer count of points still available to award.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * 剩余可发的积分
 */
public class LPBonusPointRemain extends LPResRoomModel {
    @SerializedName("remain_points")
    public int remainPoints;
}
