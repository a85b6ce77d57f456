package com.baijiayun.playback.util;

/**
 * 尺寸换算，同 livecore 的 DisplayUtils。
 */
public class DisplayUtils extends com.baijiayun.livecore.utils.DisplayUtils {
}
