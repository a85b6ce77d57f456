/*
 * Extracts the pointer index bits of an action; example: 0x0105, a pointer-down, gives index 1.
 */
package com.baijiayun.livecore;

import android.view.MotionEvent;

/**
 * The index of the pointer that a pointer-down or pointer-up action is about.
 */
class PointerIndexHelper {

    static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
