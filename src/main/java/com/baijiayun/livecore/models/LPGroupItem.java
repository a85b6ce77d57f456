/*
 * Mutable holder for one group: its id, its name and colour settings, the users currently in it, a
 * head count and whether the current user belongs to it.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分组及其在线成员，由 LPUserHandler 维护
 */
public class LPGroupItem extends LPDataModel {
    public int id;
    /**
     * 分组的名称与颜色
     */
    public LPResRoomGroupInfoModel.GroupItem groupItemModel;
    /**
     * Starts empty so callers can add users without a null check; count is a separate field and is
     * not derived from this list.
     */
    public List<LPUserModel> userModelList = new ArrayList<>();
    /**
     * 分组人数
     */
    public int count;
    /**
     * 是否为当前用户所在的分组
     */
    public boolean isCurr;

    public LPGroupItem(int id) {
        this.id = id;
    }
}
