/*
 * Lets a frame layout be dragged by touch while staying fully inside a bounded area. onTouchEvent
 * moves the view by the raw-coordinate change between touch events. It clamps the new rectangle to
 * the range from initScreenParam or setDragRange, then copies the position into the held layout
 * params as margins so it survives the next layout pass. With setInterceptTouchEvent(true),
 * touches on children come here, so the whole layout drags. On release, a gesture whose largest
 * single move was over 10 pixels is consumed instead of reaching the default click handling.
 */
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baijiayun.playback.util.DisplayUtils;

public class DragFrameLayout extends FrameLayout {

    private int lastX = 0;
    private int lastY = 0;
    private int dx, dy;
    /**
     * Drag bounds in pixels; the constructor replaces these defaults with the display size.
     */
    private int screenWidth = 10;
    private int screenHeight = 10;
    /**
     * Params reused on every move; their left and top margins hold the dragged position. By
     * default they are RelativeLayout params 224dp wide with wrapped height.
     */
    private ViewGroup.LayoutParams lpFeedback;

    private boolean interceptTouchEvent;

    private Context context;

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        lpFeedback = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 224.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        initScreenParam(context);
        this.context = context;
    }

    public DragFrameLayout(Context context) {
        this(context, null);
    }

    public void setInitialParams(ViewGroup.LayoutParams lpFeedback) {
        this.lpFeedback = lpFeedback;
    }

    public void setDragRange(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }


    /**
     * Re-reads the display size, for example after rotation, which also replaces any range given
     * to setDragRange.
     */
    public void configurationChanged() {
        initScreenParam(context);
    }

    private void initScreenParam(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchEvent;
    }

    /**
     * Largest |dx|+|dy| seen in one move event; decides on release whether the gesture was a drag
     * or a tap.
     */
    private int threshold = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                dx = (int) event.getRawX() - lastX;
                dy = (int) event.getRawY() - lastY;

                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;

                // Each clamp keeps the size unchanged: with width 200 and screenWidth 1080, a left
                // of 950 gives right 1150, so right becomes 1080 and left 880.
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - getHeight();
                }
                layout(left, top, right, bottom);

                // Only RelativeLayout or FrameLayout params get the margins; params of any other
                // type are set back unchanged.
                if (lpFeedback instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) lpFeedback).setMargins(left, top, 0, 0);
                } else if (lpFeedback instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) lpFeedback).setMargins(left, top, 0, 0);
                }
                setLayoutParams(lpFeedback);
                // Moves the anchor to this event so the next delta is measured from here, not from
                // the gesture start.
                lastX = x;
                lastY = y;
                threshold = Math.max(threshold, Math.abs(dx) + Math.abs(dy));
                break;
            case MotionEvent.ACTION_UP:
                // A largest move of at most 10 pixels counts as a tap and falls through to super
                // for click handling; a larger one is consumed and the counter reset for the next
                // gesture.
                if (threshold <= 10) {
                    break;
                } else {
                    threshold = 0;
                    return true;
                }
        }
        return super.onTouchEvent(event);
    }
}
