/*
 * Read-only message view whose sender and receiver are IUserModel. Image messages also carry a
 * key, url and pixel size, and both time and timestamp come as java.util.Date.
 */
package com.baijiayun.playback.bean.models.imodels;

import com.baijiayun.playback.context.PBConstants;

import java.util.Date;

public interface IMessageModel {

    String getId();

    String getContent();

    String getChannel();

    PBConstants.MessageType getMessageType();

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
}
