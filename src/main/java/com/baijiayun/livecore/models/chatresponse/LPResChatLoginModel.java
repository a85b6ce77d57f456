/*
 * Room response that also carries the chat history returned at chat login. messageList is null
 * when "message_list" is absent.
 */
package com.baijiayun.livecore.models.chatresponse;

import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 聊天服务登录的返回，带上次留下的消息
 */
public class LPResChatLoginModel extends LPResRoomModel {
    @SerializedName("message_list")
    public List<LPMessageModel> messageList;
}
