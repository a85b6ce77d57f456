/*
 * Carries the reply to a room server login. code must be checked first. The other fields describe
 * the room state at login, in which started tells whether class is under way and groupId is the
 * user's group. JSON key group maps to groupId.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/**
 * 登录房间服务的返回，code 非 0 为失败
 */
public class LPResRoomLoginModel extends LPResRoomModel {
    @SerializedName("code")
    public int code;
    @SerializedName("started")
    public boolean started;
    @SerializedName("link_type")
    public LPConstants.LPLinkType linkType;
    @SerializedName("group")
    public int groupId;
    @SerializedName("teacher_switchable")
    public int teacherSwitchable;
    /**
     * 1 为全员在大班
     */
    @SerializedName("switch_class")
    public int switchClass;
}
