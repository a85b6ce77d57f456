/*
 * Two callbacks: one when a playback switch is ready, one when it succeeds.
 */
package com.baijiayun.videoplayer.listeners;

public interface OnSwitchPlaybackListener {
    void onSwitchPlaybackReady();

    void onSwitchPlaybackSuccess();
}
