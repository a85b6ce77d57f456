/*
 * Withdrawal of the chat message with the given id.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 撤回消息
 */
public class LPMessageRevoke extends LPDataModel {
    @SerializedName("message_id")
    public String messageId;
}
