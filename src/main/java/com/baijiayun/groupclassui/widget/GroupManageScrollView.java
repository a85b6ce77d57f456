/*
 * A ScrollView that takes a gesture from its children only once the gesture turns more vertical
 * than horizontal. Each down resets interception and records the raw start point. Each move
 * compares the total travel since that point on both axes. Any other action keeps the last
 * decision. Its own touch handling leaves scrolling to ScrollView and claims every event.
 */
package com.baijiayun.groupclassui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class GroupManageScrollView extends ScrollView {

    private final String TAG = GroupManageScrollView.class.getCanonicalName();
    private float currX;
    private float currY;
    private boolean mIsIntercept = true;

    public GroupManageScrollView(Context context) {
        super(context);
        init();
    }

    public GroupManageScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GroupManageScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GroupManageScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Called first so ScrollView keeps its drag state, though its answer is ignored.
        super.onInterceptTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currX = event.getRawX();
                currY = event.getRawY();
                // Each new gesture starts with the children getting the events.
                mIsIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float endX = event.getRawX();
                float endY = event.getRawY();
                float deltaX = Math.abs(endX - currX);
                // Deltas are taken from the down point, not from the previous move. Example: 10 px
                // right and 25 px down gives true.
                float deltaY = Math.abs(endY - currY);
                Log.d(TAG, "是否拦截？onInterceptTouchEvent: " + (deltaY > deltaX));
                // 纵向移动大于横向移动时拦截
                mIsIntercept = deltaY > deltaX;
        }

        // Up and cancel leave the last decision in place.
        return mIsIntercept;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Super does the scrolling; its result is ignored.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This is reached on a down only when no child took it, so the start point is
                // recorded here too.
                currX = event.getRawX();
                currY = event.getRawY();
                Log.d(TAG, "处理 onTouchEvent:down");
                break;
            case MotionEvent.ACTION_MOVE:
                float endX = event.getRawX();
                float endY = event.getRawY();
                float deltaX = Math.abs(endX - currX);
                float deltaY = Math.abs(endY - currY);
                Log.d(TAG, "onTouchEvent:move " + event.getRawX() + "...." + event.getRawY() + "....上下距离=" + deltaY + "...左右距离=" + deltaX);
                break;
            case MotionEvent.ACTION_UP:
                // Reset on release; the next down resets it again in any case.
                mIsIntercept = false;
                break;
        }
        // Always claims the event so the rest of the gesture keeps coming to this view.
        return true;
    }
}
