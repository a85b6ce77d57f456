/*
 * A vertical scroll container for the blackboard that can limit scrolling to two-finger drags and
 * reports where scrolling came to rest. Touches pass through onInterceptTouchEvent, which tracks
 * extra pointers and feeds a GestureDetector. During a two-finger drag, the detector's scroll
 * callback replays events into onTouchEvent. When a finger lifts, a task posted on the view polls
 * the scroll position every newCheckTime milliseconds; once the position stops changing, it hands
 * the listener that position as a fraction of the scrollable range.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class BlackboardScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    /**
     * When false, one-finger drags are left to child views and only two-finger drags scroll;
     * setScrollEnable toggles it.
     */
    private boolean isSingleFingerScrollEnable = true;

    /**
     * Once set, both touch handlers return false for every event, and nothing in this class clears
     * it.
     */
    private boolean forbidScroll = false;

    /**
     * Polling interval in milliseconds for detecting that scrolling has stopped.
     */
    private int newCheckTime = 100;
    private int initialPosition;
    private GestureDetector gestureDetector;
    /**
     * True from a second pointer going down until any pointer goes up, and also cleared on
     * ACTION_UP.
     */
    private boolean doubleFingerConfirmed = false;
    //快速滑动flag
    private boolean isFling = false;


    public BlackboardScrollView(Context context) {
        this(context, null);
    }

    public BlackboardScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlackboardScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // gestureListener is a field initializer, and those run after super() returns, so it is
        // already assigned when the detector is built here.
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BlackboardScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (forbidScroll) {
            return false;
        }
        // The flag is updated before the detector sees the event, so onScroll reads the current
        // finger count.
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
            doubleFingerConfirmed = true;
        else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
            doubleFingerConfirmed = false;
        gestureDetector.onTouchEvent(ev);
        // With single-finger scrolling off, the gesture is intercepted only while two fingers are
        // down; otherwise ScrollView decides as usual.
        return !isSingleFingerScrollEnable && !doubleFingerConfirmed ? false : super.onInterceptTouchEvent(ev);
    }

    //监听滑动STOP状态
    private Runnable scrollerTask = () -> {

        int newPosition = getScrollY();
        // Two samples newCheckTime apart with the same scrollY mean scrolling, including any
        // fling, has stopped.
        if (initialPosition - newPosition == 0) {//has stopped
            // Example: a scrollY of 300, a child bottom of 1300 and a 700-pixel view give 300 /
            // 600 = 0.5.
            float scrollOffset = (float) newPosition / getScrollViewHeight();
            if (scrollViewListener != null) {
                scrollViewListener.onScrollStopped(scrollOffset);
            }
        } else {
            initialPosition = getScrollY();
            // The view is still moving, so this position becomes the new baseline and the check
            // runs again after another interval.
            postDelayed(this.scrollerTask, newCheckTime);
        }
    };

    /**
     * Each call starts another polling chain without removing earlier ones, so the listener can be
     * told more than once about the same stop.
     */
    public void startScrollTask() {
        initialPosition = getScrollY();
        postDelayed(scrollerTask, newCheckTime);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (forbidScroll) {
            return false;
        }
        //手指抬起，开始检测滑动是否停止
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the last finger ends any two-finger gesture, so the flag does not carry over
            // into the next touch.
            doubleFingerConfirmed = false;
            startScrollTask();
        }
        return super.onTouchEvent(ev);
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // While two fingers are down, the down event and the current move are replayed into
            // onTouchEvent, so ScrollView scrolls even when the gesture was not intercepted.
            if (doubleFingerConfirmed) {
                onTouchEvent(e1);
                onTouchEvent(e2);
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    /**
     * 设置滑动监听
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * 启动、停用单指滑动的开关
     *
     * @param enable 可用状态
     */
    public void setScrollEnable(boolean enable) {
        this.isSingleFingerScrollEnable = enable;
    }

    public void setForbidScroll() {
        forbidScroll = true;
    }

    /**
     * 内容可滚动的最大高度
     */
    public int getScrollViewHeight() {
        // The range is the last child's bottom edge minus the view height; a bottom of 1300 in a
        // 700-pixel view gives 600.
        View contentView = getChildAt(getChildCount() - 1);
        int deltaY = contentView.getBottom() - (getHeight());
        return deltaY;
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);

        void onScrollStopped(float scrollOffset);
    }
}
