/*
 * Pairs the inherited command_type with one LPLinkInfoModel per link; linkInfo is null when
 * link_info is absent.
 */
package com.baijiayun.livecore.models.responsedebug;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 上下行链路信息的回复
 */
public class LPRoomDebugDataLinkInfoModel extends LPRoomDebugDataModel {
    @SerializedName("link_info")
    public List<LPLinkInfoModel> linkInfo;
}
