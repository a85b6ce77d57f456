/*
 * The layout takes over a gesture once the finger has moved past the system touch slop. It then
 * moves itself by translation rather than by relayout. onInterceptTouchEvent records the start
 * point and decides when to take over, and onTouchEvent applies the clamped offset.
 */
package com.baijiayun.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 可以在父容器内拖动的画笔工具条；拖动超过触摸阈值才移动，点击仍交给子 view
 */
public class DragLayout extends LinearLayout {

    private final int touchSlop;
    private float downX, downY, startTranslationX, startTranslationY;
    private boolean dragging;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // This is the straight-line distance from the down point. For example, with a slop
                // of 8 px, a move of 6 px on each axis gives about 8.5 px and starts a drag. Once
                // this returns true, later events of the gesture go straight to onTouchEvent.
                dragging = Math.hypot(ev.getRawX() - downX, ev.getRawY() - downY) > touchSlop;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE || dragging) {
            View parent = (View) getParent();
            // Clamps the offset so the view stays inside its parent. For example, with parent
            // width 1000, view width 200 and left 100, translationX stays between -100 and 700.
            float maxX = parent == null ? Float.MAX_VALUE : parent.getWidth() - getWidth() - getLeft();
            float maxY = parent == null ? Float.MAX_VALUE : parent.getHeight() - getHeight() - getTop();
            setTranslationX(Math.max(-getLeft(), Math.min(maxX, startTranslationX + event.getRawX() - downX)));
            setTranslationY(Math.max(-getTop(), Math.min(maxY, startTranslationY + event.getRawY() - downY)));
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
