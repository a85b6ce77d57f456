/*
 * Lets the user drag this layout around a bounded area by moving it from its intercept hook, then
 * fixes the new spot as FrameLayout margins. A press records the start point and tells the
 * listener once per press. Moves that pass a first threshold shift the view with layout() and keep
 * it inside fWidth by fHeight. The release reports the last position; if the total travel reached
 * the drag distance, it writes margins and swallows the release so children get no click. The very
 * first press also replaces the layout params with FrameLayout params taken from the current
 * position.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * @Title: DragRelativeLayout
 * <p>
 * 拖动 View
 */
public class DragRelativeLayout extends RelativeLayout {
    /**
     * Raw screen coordinates where the view last actually moved; they do not follow moves below
     * the threshold, so small steps add up until one passes it.
     */
    private int lastX, lastY; //记录移动的最后的位置
    private final int DRAG_DISTANCE_PX = 50;//判定移动的距离单位px
    private final int moveJudgeUnitHold = 50;//未开始拖动时的判定距离
    private final int moveJudgeUnitMoving = 1;//拖动中的判定距离
    /**
     * Current move threshold: 50 px until a move passes it, then 1 px so the view tracks the
     * finger, and back to 50 on release. Example: the finger goes 30 and then 60 px right of the
     * press; only the second move shifts the view, by 60.
     */
    private int moveJudgeUnit = moveJudgeUnitHold;

    private boolean isDragEnable = true;
    /**
     * Stays true until the first press converts the layout params, and is false for the rest of
     * the view's life.
     */
    private boolean error = true;
    /**
     * Limits onActionDown to one call per press; cleared on release.
     */
    private boolean isDown = false;

    public DragRelativeLayout(Context context) {
        this(context, null);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Screen size is the default bound when setDragParams never gave a nonzero size.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private int width, height;
    private int left, top, right, bottom;//拖动后的位置
    private int screenWidth, screenHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width is reused as the width of the FrameLayout params written on press and
        // on release.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    /**
     * @param enable 是否可以拖动
     */
    public void setDragEnable(boolean enable) {
        isDragEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With dragging off, the layout behaves as a plain RelativeLayout.
        if (!isDragEnable) return super.onInterceptTouchEvent(ev);
        int x, y;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                lastX = (int) ev.getRawX();//记录开始坐标
                lastY = (int) ev.getRawY();
                downX = lastX;
                downY = lastY;

                if (!isDown) {//只触发一次
                    isDown = true;
                    if (onUpdateLayoutParamsListener != null)
                        onUpdateLayoutParamsListener.onActionDown();
                }
                if (error) {//只执行一次
                    error = false;
                    // Margins are copied from the current position so the view does not jump when
                    // the params type changes; the height becomes wrap_content.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = this.getLeft();
                    params.topMargin = this.getTop();
                    params.rightMargin = 0;
                    params.bottomMargin = 0;
                    this.setLayoutParams(params);
                }
                break;
            // Moves reach this hook only while a child is handling the gesture, since no branch
            // here intercepts before release.
            case MotionEvent.ACTION_MOVE:
                x = (int) ev.getRawX();
                y = (int) ev.getRawY();
                int dx = x - lastX;
                int dy = y - lastY;

                // A zero bound means no size was set, so the screen size is used.
                if (fWidth == 0) fWidth = screenWidth;
                if (fHeight == 0) fHeight = screenHeight;

                // Either axis passing the threshold moves the view on both axes.
                if (Math.abs(dx) >= moveJudgeUnit || Math.abs(dy) >= moveJudgeUnit) {
                    moveJudgeUnit = moveJudgeUnitMoving;
                    int l = this.getLeft() + dx;
                    int t = this.getTop() + dy;
                    int r = this.getRight() + dx;
                    int b = this.getBottom() + dy;
                    //下面判断移动是否出界
                    if (l < 0) {
                        l = 0;
                        r = l + getWidth();
                    }
                    // Clamping keeps the size: pinning one edge to the bound pulls the opposite
                    // edge with it. Example: fWidth 1000, right 1100, dx 50 gives r 1150, clamped
                    // to 1000, so l becomes 800.
                    if (r > fWidth) {
                        r = fWidth;
                        l = r - getWidth();
                    }
                    if (t < 0) {
                        t = 0;
                        b = t + getHeight();
                    }
                    if (b > fHeight) {
                        b = fHeight;
                        t = b - getHeight();
                    }
                    // layout() places the view at once; its layout params are rewritten only on
                    // release.
                    this.layout(l, t, r, b);
                    // Holds the last dragged position for the release; these stay zero until the
                    // view is first moved.
                    this.left = l;
                    this.top = t;
                    this.right = r;
                    this.bottom = b;
                    lastX = (int) ev.getRawX();
                    lastY = (int) ev.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                isDown = false;
                moveJudgeUnit = DRAG_DISTANCE_PX;
                if (onUpdateLayoutParamsListener != null)
                    onUpdateLayoutParamsListener.onUpdateLayoutParams(left, top, right, bottom);
                // Travel is measured from the press to the last applied move, not to the release
                // point.
                if (Math.abs(lastX - downX) >= DRAG_DISTANCE_PX || Math.abs(lastY - downY) >= DRAG_DISTANCE_PX) {//移动距离超过，则消耗此事件
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = left;
                    params.topMargin = top;
                    params.rightMargin = 0;
                    params.bottomMargin = 0;
                    this.setLayoutParams(params);
                    // Returning true intercepts the release, so the child under the finger gets a
                    // cancel instead of the up and no click follows.
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    private int fWidth, fHeight;
    private int downX, downY;

    /**
     * Sets the bounds, in px, that the view is kept within; zero for either falls back to the
     * screen size.
     */
    public void setDragParams(int fWidth, int fHeight) {
        this.fWidth = fWidth;
        this.fHeight = fHeight;
    }

    /**
     * Callbacks at press start and at release, with the dragged edges.
     */
    public interface OnUpdateLayoutParamsListener {
        void onUpdateLayoutParams(int left, int top, int right, int bottom);

        void onActionDown();
    }

    private OnUpdateLayoutParamsListener onUpdateLayoutParamsListener;

    public void setOnUpdateLayoutParamsListener(OnUpdateLayoutParamsListener onUpdateLayoutParamsListener) {
        this.onUpdateLayoutParamsListener = onUpdateLayoutParamsListener;
    }
}
