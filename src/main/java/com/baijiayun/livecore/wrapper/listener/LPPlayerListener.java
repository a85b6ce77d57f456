/*
 * Each callback names one stream by media id; onStreamConnectionChange also carries the new
 * connected state.
 */
package com.baijiayun.livecore.wrapper.listener;

/**
 * 播放状态回调，参数为媒体 id
 */
public interface LPPlayerListener {
    void onPlayVideoSuccess(String mediaId);

    void onPlayAudioSuccess(String mediaId);

    void onPlayClose(String mediaId);

    void onReadyToPlay(String mediaId);

    void onStreamConnectionChange(String mediaId, boolean isConnected);
}
