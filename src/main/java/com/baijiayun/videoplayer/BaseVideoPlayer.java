/*
 * Shared player core state: subclasses report status changes, events, errors and buffering through
 * the final update and submit methods, which store the latest status and buffer percentage and
 * forward to whichever single listener of each kind is set. Each setter replaces the previous
 * listener, and a null listener turns the matching submit into a no-op.
 */
package com.baijiayun.videoplayer;

import android.os.Bundle;
import android.view.View;

import com.baijiayun.videoplayer.event.OnErrorEventListener;
import com.baijiayun.videoplayer.event.OnPlayerEventListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;

/**
 * 播放器内核的公共部分：状态、缓冲进度，以及事件和状态的分发。
 */
public abstract class BaseVideoPlayer implements IPlayer {

    /**
     * Starts idle, so an update to STATE_IDLE before any other status fires no callback.
     */
    private PlayerStatus playerState = PlayerStatus.STATE_IDLE;
    private int bufferPercentage;
    private OnPlayerStatusChangeListener statusChangeListener;
    private OnPlayerEventListener playerEventListener;
    private OnErrorEventListener errorEventListener;

    @Override
    public final PlayerStatus getPlayerState() {
        return playerState;
    }

    /**
     * 状态没有变化时不通知。
     */
    public final void updatePlayerStatus(PlayerStatus status) {
        if (playerState == status) {
            return;
        }
        playerState = status;
        if (statusChangeListener != null) {
            statusChangeListener.onStatusChange(status);
        }
    }

    public final void submitPlayerEvent(int eventCode, Bundle bundle) {
        if (playerEventListener != null) {
            playerEventListener.onPlayerEvent(eventCode, bundle);
        }
    }

    public final void submitErrorEvent(int eventCode, Bundle bundle) {
        if (errorEventListener != null) {
            errorEventListener.onErrorEvent(eventCode, bundle);
        }
    }

    public final void submitBufferingUpdate(int percent) {
        // Only stored; no listener is told, and callers read it through getBufferedPercentage.
        bufferPercentage = percent;
    }

    @Override
    public int getBufferedPercentage() {
        return bufferPercentage;
    }

    @Override
    public void setDisplayForBJYMediaPlayer(View view) {
    }

    @Override
    public void setOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    @Override
    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        playerEventListener = listener;
    }

    @Override
    public void setOnErrorEventListener(OnErrorEventListener listener) {
        errorEventListener = listener;
    }
}
