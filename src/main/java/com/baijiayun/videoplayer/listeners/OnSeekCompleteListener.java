/*
 * Called after a seek with two positions, startPosition first and then currentPosition.
 */
package com.baijiayun.videoplayer.listeners;

/**
 * seek 完成回调，单位秒。
 */
public interface OnSeekCompleteListener {
    void onSeekComplete(int startPosition, int currentPosition);
}
