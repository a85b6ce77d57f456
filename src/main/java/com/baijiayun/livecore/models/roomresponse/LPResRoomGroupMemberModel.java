/*
 * Lists the members of each changed group under that group's id. Each GroupMember pairs a user
 * number with prevGroup, so a move from group 2 to group 5 appears under group 5 with prevGroup 2.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分组成员变更
 */
public class LPResRoomGroupMemberModel extends LPResRoomModel {
    @SerializedName("groups")
    public List<GroupItem> groups;

    public static class GroupItem {
        @SerializedName("id")
        public int id;
        @SerializedName("members")
        public List<GroupMember> members;
    }

    public static class GroupMember {
        @SerializedName("user_number")
        public String userNum;
        /**
         * 之前所在的分组
         */
        @SerializedName("prev_group")
        public int prevGroup;
    }
}
