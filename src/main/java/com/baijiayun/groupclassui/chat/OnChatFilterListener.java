/*
 * One-method hook: the chat list hands over each received message and acts on the boolean
 * returned.
 */
package com.baijiayun.groupclassui.chat;

import com.baijiayun.livecore.models.imodels.IMessageModel;

/**
 * Decides which received chat messages the chat list keeps.
 */
public interface OnChatFilterListener {
    boolean filterMessage(IMessageModel message);
}
