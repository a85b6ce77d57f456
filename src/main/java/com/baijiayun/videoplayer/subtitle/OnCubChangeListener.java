/*
 * One String argument per call, so clearing the subtitle is signalled by a value rather than by a
 * separate method.
 */
package com.baijiayun.videoplayer.subtitle;

/**
 * 当前字幕内容变化回调，没有字幕时为空串。
 */
public interface OnCubChangeListener {
    void onCubChange(String cub);
}
