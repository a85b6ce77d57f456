/*
 * Plain holder of one group's name, colour, size, award count and rank; groupColor may be null.
 */
package com.baijiayun.groupclassui.model;

/**
 * What the group award window shows of the current user's group.
 */
public class GroupAwardInfoModel {
    public int groupId;
    public String groupName;
    public Integer groupColor;
    public int groupCount;
    public int groupAwardCount;
    public int groupRank;
}
