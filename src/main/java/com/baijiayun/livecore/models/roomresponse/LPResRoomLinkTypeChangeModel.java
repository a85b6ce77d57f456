/*
 * linkType is parsed into the LPLinkType enum, so an unknown value gives null; teacherSwitchable
 * is kept as a raw int.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * 上下行链路类型变更
 */
public class LPResRoomLinkTypeChangeModel extends LPResRoomModel {
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
    @SerializedName("teacher_switchable")
    public int teacherSwitchable;
}
