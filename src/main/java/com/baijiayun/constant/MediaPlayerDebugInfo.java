/*
 * Takes a one-time snapshot of a player's state when constructed. The constructor checks the
 * runtime type and copies size, duration and position from either supported player, and toString
 * formats the snapshot as a single line. The public fields do not track the player afterwards. Any
 * other object, null included, leaves the defaults: empty name and source, zeros, and speed 1.0.
 */
package com.baijiayun.constant;

import com.baijiayun.player.BJYInternalMediaPlayer;

import tv.danmaku.ijk.media.bjplayer.IjkMediaPlayer;

/**
 * 当前播放器内核的调试信息。
 */
public class MediaPlayerDebugInfo {

    public String playerName = "";
    public String dataSource = "";
    public int videoWidth;
    public int videoHeight;
    public long duration;
    public long currentPosition;
    public float speed = 1.0f;

    public MediaPlayerDebugInfo(Object mediaPlayer) {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer player = (IjkMediaPlayer) mediaPlayer;
            playerName = "IjkPlayer";
            dataSource = player.getDataSource();
            videoWidth = player.getVideoWidth();
            videoHeight = player.getVideoHeight();
            duration = player.getDuration();
            currentPosition = player.getCurrentPosition();
            speed = player.getSpeed(0f);
        } else if (mediaPlayer instanceof BJYInternalMediaPlayer) {
            BJYInternalMediaPlayer player = (BJYInternalMediaPlayer) mediaPlayer;
            playerName = "BJYPlayer";
            videoWidth = player.getVideoWidth();
            videoHeight = player.getVideoHeight();
            duration = player.getDuration();
            currentPosition = player.getPlayPostion();
        }
    }

    @Override
    public String toString() {
        // Example output: "player=IjkPlayer, source=..., size=1280x720, position=5000/60000,
        // speed=1.0".
        return "player=" + playerName + ", source=" + dataSource + ", size=" + videoWidth + "x" + videoHeight
                + ", position=" + currentPosition + "/" + duration + ", speed=" + speed;
    }
}
