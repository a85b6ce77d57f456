/*
 * Receives drag deltas, scale factors with a focus point, and fling start points with velocities.
 */
package com.baijiayun.videoplayer;

public interface GestureListener {

    void onDrag(float dx, float dy);
    void onScale(float scaleFactor, float focusX, float focusY);
    void onFling(float startX, float startY, float velocityX,
                 float velocityY);
}
