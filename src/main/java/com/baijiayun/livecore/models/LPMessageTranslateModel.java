/*
 * Translation result for one chat message, pairing the message id with the translated text.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * 聊天消息的翻译结果，messageId 为发送者 id 与发送时间（毫秒）拼接
 */
public class LPMessageTranslateModel extends LPDataModel {
    @SerializedName("message_id")
    public String messageId;
    @SerializedName("result")
    public String result;
}
