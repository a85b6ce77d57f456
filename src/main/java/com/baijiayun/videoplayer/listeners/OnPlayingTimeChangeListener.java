/*
 * Current position and total duration arrive together, so progress is currentTime divided by
 * duration.
 */
package com.baijiayun.videoplayer.listeners;

/**
 * 播放进度回调，单位秒。
 */
public interface OnPlayingTimeChangeListener {
    void onPlayingTimeChange(int currentTime, int duration);
}
