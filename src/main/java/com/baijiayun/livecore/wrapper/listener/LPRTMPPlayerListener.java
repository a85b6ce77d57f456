/*
 * Adds completion and buffering-percent callbacks on top of all the LPPlayerListener callbacks.
 */
package com.baijiayun.livecore.wrapper.listener;

/**
 * 拉流播放（RTMP/CDN）的附加回调
 */
public interface LPRTMPPlayerListener extends LPPlayerListener {
    void onPlayComplete(String mediaId);

    void onBufferingUpdate(String mediaId, int percent);
}
