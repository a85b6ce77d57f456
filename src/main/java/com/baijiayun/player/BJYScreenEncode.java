/*
 * Static renderer slot shared process-wide for screen recording.
 */
package com.baijiayun.player;

/**
 * 录屏时使用的渲染器。
 */
public class BJYScreenEncode {

    public static BJYVideoRender mRender;
}
