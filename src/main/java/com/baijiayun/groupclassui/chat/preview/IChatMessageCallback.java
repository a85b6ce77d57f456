/*
 * One call passes every chat image URL and the index of the one to show first.
 */
package com.baijiayun.groupclassui.chat.preview;

import java.util.List;

/**
 * Implemented by the room activity: opens the chat images full screen, starting at one of them.
 */
public interface IChatMessageCallback {
    void displayImage(List<String> imageUrls, int position);
}
