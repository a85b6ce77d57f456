/*
 * Attention-check reminder room message that carries the reminder text and a list of target user
 * ids.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 专注度检测提醒，to 为被提醒的用户编号
 */
public class LPAttentionAlertModel extends LPResRoomModel {
    @SerializedName("content")
    public String content;
    @SerializedName("to")
    public List<String> to;
}
