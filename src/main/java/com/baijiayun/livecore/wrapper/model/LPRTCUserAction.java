/*
 * Three actions, held in LPRTCStreamModel.actionQueue.
 */
package com.baijiayun.livecore.wrapper.model;

/**
 * 用户对一路 RTC 流的播放操作，按顺序排队执行
 */
public enum LPRTCUserAction {
    PLAY_AUDIO, PLAY_VIDEO, PLAY_CLOSE
}
