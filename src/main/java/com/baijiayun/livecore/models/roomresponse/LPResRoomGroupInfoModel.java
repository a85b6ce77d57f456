/*
 * Carries changes to groups as an array of GroupItem. Each item carries id, name, color and the
 * addGroup switch, so one message can add, update and delete groups together.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

/**
 * 分组信息
 */
public class LPResRoomGroupInfoModel extends LPResRoomModel {
    @SerializedName("groups")
    public GroupItem[] groups;

    /**
     * Sets only id: name and color stay null and addGroup stays false, which by the field's rule
     * marks a deletion unless the caller sets it.
     */
    public GroupItem newGroupItem(int id) {
        GroupItem groupItem = new GroupItem();
        groupItem.id = id;
        return groupItem;
    }

    public static class GroupItem {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("color")
        public String color;
        /**
         * true 为新增或更新分组，false 为删除分组
         */
        @SerializedName("add_group")
        public boolean addGroup;
    }
}
