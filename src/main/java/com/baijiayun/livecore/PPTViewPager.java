/*
 * A ViewPager that can ignore touch entirely while locked, refuses forward swipes when on or past
 * the last index, and gives up all gestures while shape drawing is enabled. The public fields are
 * written by callers and read on every event.
 */
package com.baijiayun.livecore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PPTViewPager extends ViewPager {
    private boolean shapeTouchEnabled = false;
    private float rawX;
    public boolean touchLocked;//锁定时禁用touch事件
    public int currentPageIndex = 0;//当前页的index
    public int maxPageIndex = 0;//最大页的index
    public int mState;

    public PPTViewPager(Context context) {
        super(context);
    }

    public PPTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeTouchEnable(boolean enable) {
        shapeTouchEnabled = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchLocked) {
            return true;
        }

        // On or past the last index, the x of the down event is stored and any move with no
        // rightward progress is consumed without scrolling. Down at 300 and move to 250 gives -50,
        // which is consumed.
        if (currentPageIndex >= maxPageIndex) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                rawX = event.getRawX();
            }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                if(event.getRawX() - rawX <= 0){
                    return true;
                }
            }
        }
        // Returning false lets the event go to other handlers instead of paging while shapes are
        // drawn.
        if (shapeTouchEnabled) {
            return false;
        }

        return super.onTouchEvent(event) && !shapeTouchEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, never intercepting leaves every event with the child views.
        if (touchLocked) {
            return false;
        }
        try {
            // onTouchEvent is called here only to record the down position; the pager never
            // intercepts on the last page.
            if (currentPageIndex >= maxPageIndex) {
                onTouchEvent(ev);
                return false;
            }

            if (shapeTouchEnabled) {
                return false;
            }

            return super.onInterceptTouchEvent(ev) && !shapeTouchEnabled;
        } catch (IllegalArgumentException ignored) {
        }
        return false;
    }

}
