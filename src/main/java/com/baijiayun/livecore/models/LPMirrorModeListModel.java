/*
 * Room message listing the user numbers that have horizontal or vertical mirroring switched on;
 * either list is null when its key is missing.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 开启了水平或垂直镜像的用户编号
 */
public class LPMirrorModeListModel extends LPResRoomModel {
    @SerializedName("horizon_user_list")
    public List<String> horizonUserList;
    @SerializedName("vertical_user_list")
    public List<String> verticalUserList;
}
