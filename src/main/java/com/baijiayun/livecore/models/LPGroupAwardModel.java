/*
 * Room message naming the group that received an award, by numeric group id and display name.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

/**
 * 给分组的奖励
 */
public class LPGroupAwardModel extends LPResRoomModel {
    @SerializedName("group")
    public int group;
    @SerializedName("group_name")
    public String groupName;
}
