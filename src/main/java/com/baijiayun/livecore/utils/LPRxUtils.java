package com.baijiayun.livecore.utils;

/**
 * Rx 辅助方法：与回放共用 com.baijiayun.playback.util.LPRxUtils 的实现。
 */
public class LPRxUtils extends com.baijiayun.playback.util.LPRxUtils {
}
