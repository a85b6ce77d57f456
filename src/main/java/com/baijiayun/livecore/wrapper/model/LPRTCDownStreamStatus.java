/*
 * Six states in declaration order; ordinal() follows that order, so reordering constants changes
 * any stored ordinals.
 */
package com.baijiayun.livecore.wrapper.model;

/**
 * 一路下行 RTC 流的状态。UNPUBLISHED: the stream is not published yet, so play requests wait in
 * its action queue.
 */
public enum LPRTCDownStreamStatus {
    UNPUBLISHED, PUBLISHED, SUBSCRIBING, SUBSCRIBING_AUDIO, SUBSCRIBED, UNSUBSCRIBING
}
