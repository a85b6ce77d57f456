/*
 * Lets components read the current video info; BJYVideoView's implementation returns null until a
 * player is set.
 */
package com.baijiayun.videoplayer.ui.component;

import com.baijiayun.videoplayer.bean.BJYVideoInfo;

/**
 * 组件读取播放器状态的入口。
 */
public interface StateGetter {

    BJYVideoInfo getVideoInfo();
}
