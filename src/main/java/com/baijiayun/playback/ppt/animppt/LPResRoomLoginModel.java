/*
 * Gson target for login_res, extending the common room message with class and user ids, class and
 * speaking state, link type, user counts, switching flags and agent settings.
 */
package com.baijiayun.playback.ppt.animppt;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;
import com.baijiayun.playback.context.PBConstants;
import com.google.gson.annotations.SerializedName;

/**
 * login_res: the answer to the H5 page's room login.
 */
public class LPResRoomLoginModel extends LPResRoomModel {
    /**
     * The ids stay strings here, unlike the long user_id in LPLoginModel.
     */
    @SerializedName("class_id")
    public String classId;
    @SerializedName("user_id")
    public String userId;
    public long timestamp;
    public int code;
    public boolean started;
    /**
     * Gson reads speak_state into a PBConstants enum, as it does link_type below.
     */
    @SerializedName("speak_state")
    public PBConstants.LPSpeakState speakState;
    @SerializedName("user_count")
    public int userCount;
    @SerializedName("link_type")
    public PBConstants.LPLinkType linkType;
    @SerializedName("teacher_switchable")
    public int teacherSwitchable;
    @SerializedName("switch_class")
    public int switchClass;
    @SerializedName("agent_policy")
    public int agentPolicy;
    @SerializedName("agent_id")
    public String agentId;
    @SerializedName("accu_user_count")
    public int accuUserCount;
    @SerializedName("send_to")
    public String sendTo;
}
