/*
 * The target index and the play time arrive together in a single seekSwitchVideo call.
 */
package com.baijiayun.videoplayer.listeners;

/**
 * 合并回放 seek 跨视频时回调目标视频下标和在该视频中的时间。
 */
public interface OnSeekSwitchVideoListener {
    void seekSwitchVideo(int videoIndex, int playTime);
}
