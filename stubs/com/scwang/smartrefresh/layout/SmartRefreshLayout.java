// Stand-in for the pull-to-refresh layout (com.scwang.smartrefresh.layout); the served 2.x kernel links
// against the unserved support library. This one lays out its content and a footer below it: when the
// content is at its end (as the scroll boundary decider says, else when it cannot scroll further down),
// pulling it up past the footer and releasing loads more; finishLoadMore slides the footer back out.
// Only loading more is served: without a header or refresh listener, pulling down does nothing.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup {

    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private View content;
    private ClassicsFooter footer;
    private OnLoadMoreListener onLoadMoreListener;
    private ScrollBoundaryDecider scrollBoundaryDecider;
    private boolean loading;
    private boolean dragging;
    private float downY;
    /**
     * How far the content is pulled up, 0 or less.
     */
    private int offset;
    private ValueAnimator animator;
    private final Runnable finishLoadMore = this::finishLoadMore;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsFooter) {
                footer = (ClassicsFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    /**
     * Pulling down refreshes nothing here in any case, so there is nothing to turn on or off.
     */
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        scrollBoundaryDecider = decider;
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        removeCallbacks(finishLoadMore);
        if (loading) {
            loading = false;
            // The footer keeps its loading text while it slides out and returns to the pulling
            // text only at offset 0. The library's footer shows a finished text before it slides
            // back.
            animateTo(0);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMore(int delayed) {
        removeCallbacks(finishLoadMore);
        postDelayed(finishLoadMore, delayed);
        return this;
    }

    private int footerHeight() {
        return footer == null ? 0 : footer.getMeasuredHeight();
    }

    private boolean canLoadMore() {
        if (scrollBoundaryDecider != null) {
            return scrollBoundaryDecider.canLoadMore(content);
        }
        return !content.canScrollVertically(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (footer != null) {
            footer.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, offset, width, offset + height);
        }
        if (footer != null) {
            footer.layout(0, height + offset, width, height + offset + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (content == null || footer == null || onLoadMoreListener == null || loading) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Here only a pull up and a release start loading. By default the library also
                // loads more by itself when the content is scrolled to its end.
                if (downY - event.getY() > touchSlop && canLoadMore()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(Math.min(0, (int) ((event.getY() - downY) * DRAG_RATE)));
                footer.setState(-offset >= footerHeight() ? ClassicsFooter.STATE_RELEASE : ClassicsFooter.STATE_PULLING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (-offset >= footerHeight() && footerHeight() > 0) {
            loading = true;
            footer.setState(ClassicsFooter.STATE_LOADING);
            animateTo(-footerHeight());
            onLoadMoreListener.onLoadMore(this);
        } else {
            animateTo(0);
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
        if (newOffset == 0 && footer != null && !loading) {
            footer.setState(ClassicsFooter.STATE_PULLING);
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(animation -> moveTo((Integer) animation.getAnimatedValue()));
        animator.start();
    }
}
