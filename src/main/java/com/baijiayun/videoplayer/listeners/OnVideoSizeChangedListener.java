/*
 * Receives the new video width and height whenever they change.
 */
package com.baijiayun.videoplayer.listeners;

public interface OnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
