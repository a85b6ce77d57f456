/*
 * onDoubleTapOnShape has an empty default, so implementers that only need plain double taps
 * override just onDoubleTapConfirmed.
 */
package com.baijiayun.livecore.ppt.photoview;

import com.baijiayun.livecore.ppt.whiteboard.shape.Shape;

/**
 * A double tap on the board; a double tap that opened a shape for editing is told separately.
 */
public interface OnDoubleTapListener {
    void onDoubleTapConfirmed();

    default void onDoubleTapOnShape(Shape shape) {
    }
}
