/*
 * A mutable holder for one group in the management window: its members, its position index, and an
 * optional name and color. The two-argument constructor keeps the given list itself rather than a
 * copy, so later changes to that list show through getGroupUsers.
 */
package com.baijiayun.groupclassui.window.group;

import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.List;

public class GroupedBean {
    private String color, groupName;

    public List<IUserModel> getGroupUsers() {
        return groupUsers;
    }

    public void setGroupUsers(List<IUserModel> groupUsers) {
        this.groupUsers = groupUsers;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    private List<IUserModel> groupUsers;
    private int groupPosition;

    public GroupedBean(){

    }
    public GroupedBean(List<IUserModel> users,int position) {
        this.groupUsers = users;
        this.groupPosition = position;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
