/*
 * State values reported through getPlayerState and OnPlayerStatusChangeListener.
 */
package com.baijiayun.videoplayer.player;

/**
 * 播放器状态。
 */
public enum PlayerStatus {
    STATE_ERROR, STATE_IDLE, STATE_INITIALIZED, STATE_PREPARED, STATE_STARTED, STATE_PAUSED, STATE_STOPPED, STATE_PLAYBACK_COMPLETED
}
