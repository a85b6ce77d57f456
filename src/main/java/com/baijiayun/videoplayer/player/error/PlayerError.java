/*
 * Immutable error value: code and message are final and set once.
 */
package com.baijiayun.videoplayer.player.error;

/**
 * 播放错误。
 */
public class PlayerError {
    public final int code;
    public final String message;

    public PlayerError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
