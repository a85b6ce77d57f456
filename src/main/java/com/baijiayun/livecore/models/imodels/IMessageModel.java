/*
 * Read access to one chat message: its sender, content type, timing, private flag and the message
 * it quotes, if any.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageModel;

import java.util.Date;

public interface IMessageModel {

    String getId();

    String getContent();

    LPConstants.MessageType getMessageType();

    String getUrl();

    Date getTime();

    Date getTimestamp();

    IUserModel getFrom();

    boolean isPrivateChat();

    /**
     * 被引用的消息，没有时为 null
     */
    LPMessageModel.LPMessageReferenceModel getReference();
}
