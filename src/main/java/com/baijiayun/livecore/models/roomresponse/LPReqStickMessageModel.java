/*
 * Builds a request to stick or unstick chat messages, carrying the messages themselves and the
 * isSticky switch.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 置顶聊天消息的请求，content 为第一条消息的 JSON
 */
public class LPReqStickMessageModel extends LPResRoomModel {
    @SerializedName("content")
    public String content;
    /**
     * Declared as the IMessageModel interface, so the list holds whatever message implementations
     * the caller passes in.
     */
    @SerializedName("sticky_list")
    public List<IMessageModel> stickyList;
    @SerializedName("is_sticky")
    public boolean isSticky;

    public LPReqStickMessageModel(String messageType, String content, List<IMessageModel> stickyList, boolean isSticky) {
        // messageType is an inherited field, and the caller chooses it, so one class serves every
        // message type this request is sent under.
        this.messageType = messageType;
        this.content = content;
        this.stickyList = stickyList;
        this.isSticky = isSticky;
    }
}
