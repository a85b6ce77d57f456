/*
 * Group-division payload that maps each group key to that group's name, color and list of member
 * ids.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * 分组请求，groups 以分组序号为 key
 */
public class LPDivideGroupModel extends LPDataModel {
    @SerializedName("groups")
    public Map<String, GroupInfo> groups;

    /**
     * Value type for each map entry; all three fields are null when their keys are absent.
     */
    public static class GroupInfo {
        @SerializedName("name")
        public String name;
        @SerializedName("color")
        public String color;
        /**
         * 成员的用户 id
         */
        @SerializedName("members")
        public List<String> members;
    }
}
