package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageModel;

import java.util.Date;

public interface IMessageModel {

    String getId();

    String getContent();

    String getChannel();

    LPConstants.MessageType getMessageType();

    String getKey();

    String getUrl();

    int getImageWidth();

    int getImageHeight();

    Date getTime();

    Date getTimestamp();

    String getTo();

    IUserModel getToUser();

    IUserModel getFrom();

    boolean isPrivateChat();

    /**
     * 被引用的消息，没有时为 null
     */
    LPMessageModel.LPMessageReferenceModel getReference();
}
