/*
 * Names which kind of engine backs a player; two kinds exist.
 */
package com.baijiayun.videoplayer.player;

/**
 * 播放器内核类型。
 */
public enum PlayerType {
    IJKPlayer, BJYPlayer
}
