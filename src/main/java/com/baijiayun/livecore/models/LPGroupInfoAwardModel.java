/*
 * Room message listing award totals per group; each GroupsBean pairs a numeric group id with its
 * count, and the list stays null when the key is absent.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 各分组的奖励数
 */
public class LPGroupInfoAwardModel extends LPResRoomModel {
    @SerializedName("groups")
    public List<GroupsBean> groups;

    public static class GroupsBean {
        @SerializedName("group")
        public int group;
        @SerializedName("count")
        public int count;
    }
}
