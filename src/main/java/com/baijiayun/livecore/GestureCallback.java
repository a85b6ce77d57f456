/*
 * Receives pinch scale with focus point, fling start and velocity, and drag deltas.
 */
package com.baijiayun.livecore;

interface GestureCallback {

    void onScale(float scaleFactor, float focusX, float focusY);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onDrag(float dx, float dy);
}
