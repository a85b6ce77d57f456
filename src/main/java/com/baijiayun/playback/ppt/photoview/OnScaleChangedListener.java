/*
 * Callback for each zoom step, with the gesture's focus point given as focusX and focusY.
 */
package com.baijiayun.playback.ppt.photoview;

/**
 * 缩放回调，scaleFactor 为本次相对上次的缩放倍数。
 */
public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
