/*
 * Because the layout attribute uses the ordinal, reordering these constants changes what existing
 * layouts select.
 */
package com.baijiayun.videoplayer.render;

/**
 * 画面比例。布局属性 bjy_aspect_ratio 取其序号。
 */
public enum AspectRatio {
    AspectRatio_16_9, AspectRatio_4_3, AspectRatio_MATCH_PARENT, AspectRatio_FILL_PARENT, AspectRatio_FIT_PARENT, AspectRatio_ORIGIN
}
