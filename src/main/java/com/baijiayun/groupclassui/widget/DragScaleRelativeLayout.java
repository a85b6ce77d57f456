/*
 * Intercepts a touch-down that lands in either of two regions, so the gesture goes to this layout
 * instead of its children. The first is a 24 dp square at the bottom-right corner. The second is a
 * strip along the top, dragThresholdY high, that stops dragThresholdXExcludeRight px short of the
 * right edge. The corner counts only when canScaleOrDrag is true, while the top strip ignores it.
 * forceNotConsume overrides both regions and even the default result.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.baijiayun.liveuibase.utils.DisplayUtils;

/**
 * 功能如下
 * 1.当手按在拖动区域时，拦截此事件
 * 2.当手按在缩放区域时，拦截此事件
 * 具体区域 {@link DragScaleRelativeLayout#dragThresholdY}, {@link DragScaleRelativeLayout#dragThresholdXExcludeRight}
 * {@link DragScaleRelativeLayout#threshold} 为 24dp
 */
public class DragScaleRelativeLayout extends RelativeLayout {
    /**
     * Static, so it is shared by all instances and rewritten by each one's init.
     */
    private static int threshold;
    private int dragThresholdXExcludeRight;
    private int dragThresholdY;

    // 能否缩放拖动
    private boolean canScaleOrDrag = true;
    // 强制不消耗事件
    private boolean forceNotConsume = false;

    public DragScaleRelativeLayout(Context context) {
        this(context, null);
    }

    public DragScaleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragScaleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DragScaleRelativeLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {
        threshold = DisplayUtils.dip2px(getContext(), 24.0F);
        // A zero height leaves the top strip empty until setDragThreshold is called.
        dragThresholdY = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can match a region; later events fall to the default check.
        boolean handle = ((canScaleOrDrag && isDownActionInScaleThreshold(ev)) || isDownActionInDragThreshold(ev))
                || super.onInterceptTouchEvent(ev);
        return !forceNotConsume && handle;
    }

    public void setCanScaleOrDrag(boolean canScaleOrDrag) {
        this.canScaleOrDrag = canScaleOrDrag;
    }

    /**
     * 强制不消耗事件
     *
     * @param forceNotConsume true 时不消耗事件，false 默认情况
     */
    public void setForceNotConsume(boolean forceNotConsume) {
        this.forceNotConsume = forceNotConsume;
    }

    private boolean isDownActionInDragThreshold(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN
                && event.getY() < dragThresholdY
                && event.getX() < getWidth() - dragThresholdXExcludeRight;
    }

    public boolean isDownActionInScaleThreshold(MotionEvent event) {//判定按下时的坐标在区域内
        // Example: width 300, threshold 72, touch x 250 gives 50 < 72, so the touch is in the
        // corner if y is as close to the bottom.
        return event.getAction() == MotionEvent.ACTION_DOWN
                && getWidth() - (int) event.getX() < threshold
                && getHeight() - (int) event.getY() < threshold;
    }

    /**
     * Makes the top strip span the full width.
     */
    public void setDragThreshold(int threshold) {
        setDragThreshold(0, threshold);
    }

    public void setDragThreshold(int thresholdXExcludeRight, int thresholdY) {
        this.dragThresholdY = thresholdY;
        this.dragThresholdXExcludeRight = thresholdXExcludeRight;
    }
}
