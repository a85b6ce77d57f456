/*
 * A ViewPager whose own touch handling swallows the down event. It records the raw start point and
 * returns true without passing the down to ViewPager. Moves and every other action still go to
 * ViewPager's handling. The move deltas are only logged.
 */
package com.baijiayun.groupclassui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class GroupManageViewPager extends ViewPager {

    private final String TAG = GroupManageViewPager.class.getCanonicalName();
    private float currX;
    private float currY;

    public GroupManageViewPager(@NonNull Context context) {
        super(context);
    }

    public GroupManageViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currX = event.getRawX();
                currY = event.getRawY();
                // The down is claimed here so the rest of the gesture comes to this view, even
                // though super never sees that down.
                handled = true;
                Log.d(TAG, "onTouchEvent: down " + handled);
                break;
            case MotionEvent.ACTION_MOVE:
                float endX = event.getRawX();
                float endY = event.getRawY();
                float deltaX = Math.abs(endX - currX);
                float deltaY = Math.abs(endY - currY);
                // handled is still false here, so the move falls through to super.
                Log.d(TAG, "onTouchEvent: Move =" + handled + "...左右移动" + deltaX);

        }
        if(handled){
            return true;
        }else {
            return super.onTouchEvent(event);
        }
    }
}
