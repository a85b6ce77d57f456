/*
 * The callbacks mirror GestureDetector's; onEndGesture follows every up or cancel, after the
 * detector has seen it.
 */
package com.baijiayun.videoplayer.ui.listener;

import android.view.MotionEvent;

/**
 * 播放器视图上的手势，由组件容器分发给实现它的组件。
 */
public interface OnTouchGestureListener {

    void onDown(MotionEvent e);

    void onSingleTapUp(MotionEvent e);

    void onDoubleTap(MotionEvent e);

    void onScroll(MotionEvent firstEvent, MotionEvent lastEvent, float deltaX, float deltaY);

    void onEndGesture();
}
