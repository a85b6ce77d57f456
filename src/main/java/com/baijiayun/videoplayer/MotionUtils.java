/*
 * Extracts the pointer index held in the high bits of a MotionEvent action, for multi-touch
 * pointer down and up actions.
 */
package com.baijiayun.videoplayer;

import android.view.MotionEvent;

/**
 * 触摸事件工具。
 */
public class MotionUtils {

    /**
     * The index of the pointer an ACTION_POINTER_DOWN or ACTION_POINTER_UP action refers to.
     */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
