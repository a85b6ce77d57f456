/*
 * A single-method interface, so a lambda can implement it.
 */
package com.baijiayun.livecore.ppt.photoview;

/**
 * A pinch changed the scale by scaleFactor around the focus point.
 */
public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
