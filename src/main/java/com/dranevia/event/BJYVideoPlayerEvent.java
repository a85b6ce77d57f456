/*
 * Immutable event that tells the player to play (true) or pause (false).
 */
package com.dranevia.event;

/**
 * 通知播放器播放或暂停
 */
public class BJYVideoPlayerEvent {

    private final boolean play;

    public BJYVideoPlayerEvent(boolean play) {
        this.play = play;
    }

    public boolean isPlay() {
        return play;
    }
}
