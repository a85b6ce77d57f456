/*
 * Base class for a floating window whose content view comes from a subclass and is placed and
 * moved through FrameLayout margins. The constructor requires the context to be a RouterListener,
 * subscribes to its lifecycle, builds the view with doOnCreateView then onCreateView, wraps it in
 * QueryPlus, optionally adds a shadow and installs touch handling. Each touch goes first to a
 * GestureDetector for taps and bring-to-front, then to drag logic that shifts margins inside the
 * parent once a threshold is passed. The moveTo variants animate margins, reorder children or move
 * the window to another layer, and onDestroy releases subscriptions and detaches the view.
 */
package com.baijiayun.liveuibase.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.liveuibase.utils.ShadowUtil;
import com.baijiayun.liveuibase.utils.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseWindow implements IWindow, LifecycleObserver {
    public Context context;

    protected OnWindowRepositionListener onWindowRepositionListener;
    protected QueryPlus $;
    /**
     * lastX/lastY hold the touch point at ACTION_DOWN in view coordinates; lastLeft/lastTop hold
     * the target margins of the most recent animated move.
     */
    private int lastX, lastY, lastLeft, lastTop;
    protected View view;
    protected ShadowUtil boundView;
    protected GestureDetector gestureDetector;

    private OnSingleTapListener onSingleTapListener;
    private OnDoubleTapListener onDoubleTapListener;

    private int measuredParentWidth, measuredParentHeight;
    /**
     * Movement summed since ACTION_DOWN, used only to decide when a drag starts.
     */
    private int offXAll, offYAll;
    /**
     * Set once in the constructor from the room role; it gates only dragging, not taps.
     */
    protected boolean allowTouch;

    /**
     * One animator drives both margins, so a new move replaces the running one.
     */
    private ValueAnimator animatorX;
    private boolean controllable = true;
    /**
     * Read only once, in the constructor right after onCreateView, so it must be set before then.
     */
    private boolean needShowShadow = false;

    /**
     * Requested order in the parent; 0 means "use the actual child index".
     */
    private int z = 0;

    protected RouterListener routerListener;
    private Lifecycle lifecycle;

    private boolean isDestroy = false;

    /**
     * Cleared by unSubscribe and disposed by onDestroy; after dispose, anything added is disposed
     * at once.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * You cannot use this method to dispose compositeDisposable!
     */
    protected void unSubscribe() {
        // clear() keeps the container usable for new subscriptions, while dispose() is left to
        // onDestroy.
        compositeDisposable.clear();
    }

    /**
     * Hook that runs from the base constructor before onCreateView, so subclass field initializers
     * have not run yet; it is the place to call setNeedShowShadow.
     */
    protected void doOnCreateView(Context context) {

    }

    public BaseWindow(Context context) {
        this.context = context;
        // Any other context makes construction fail with a RuntimeException.
        if (context instanceof RouterListener) {
            this.routerListener = (RouterListener) context;
            this.lifecycle = routerListener.getLifecycle();
            allowTouch = routerListener.getLiveRoom() != null && routerListener.getLiveRoom().isTeacherOrAssistant();
            // Registers this object so onDestroy runs on the host's ON_DESTROY event.
            lifecycle.addObserver(this);
        } else {
            throw new RuntimeException("context not extend RouterListener");
        }

        doOnCreateView(context);
        view = onCreateView(context);
        $ = QueryPlus.with(view);
        if (needShowShadow) {
            boundView = ShadowUtil.setViewBoundShadow(view);//Create Shadow
        }
        //最后添加触摸监听
        view.setOnTouchListener(new WindowOnTouchListener());
        gestureDetector = new GestureDetector(view.getContext(), new WindowGestureDetector());
    }

    public void showToastMessage(String message) {
        if (view != null && view.getContext() != null)
            new ToastUtil(view.getContext()).setText(message).create().show();
    }

    public View getView() {
        return view;
    }

    protected abstract View onCreateView(Context context);

    @Override
    public int getOrderInLayer() {
        // With no parent the stored z is returned; with a parent and z 0 the real index is used,
        // e.g. third child gives 2, while z 3 gives 3.
        ViewGroup parent = getParentViewGroup();
        if (parent == null) {
            return z;
        }
        return z == 0 ? parent.indexOfChild(view) : z;
    }

    @Override
    public void maximize() {
        // New params replace the old ones, so any margins from earlier moves are dropped.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public boolean controllable() {
        return controllable;
    }

    /**
     * If an earlier animation is still running, its margins are first snapped to that animation's
     * target before cancelling, so the new animation starts from where the window was headed. Left
     * is animated by ofInt and top by the animated fraction over 400 ms; for example, top 100 to
     * 300 at fraction 0.25 gives 150.
     */
    private void animateMoveTo(int x, int y) {
        // Requires FrameLayout params, meaning the view must already sit in a FrameLayout.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (animatorX != null && animatorX.isRunning()) {
            layoutParams.leftMargin = lastLeft;
            layoutParams.topMargin = lastTop;
            animatorX.cancel();
            if (view != null) {
                view.requestLayout();
            }
        }
        lastLeft = x;
        lastTop = y;
        final int oLeft = layoutParams.leftMargin;
        final int oTop = layoutParams.topMargin;
        final int targetOLeft = x;
        final int targetOTop = y;
        animatorX = ValueAnimator.ofInt(oLeft, targetOLeft);
        animatorX.addUpdateListener(animation -> {
            layoutParams.leftMargin = (int) animation.getAnimatedValue();
            layoutParams.topMargin = (int) (oTop + animation.getAnimatedFraction() * (targetOTop - oTop));
            if (view != null) {
                view.requestLayout();
            } else {
                // Stops the animation once the view reference is gone.
                animation.cancel();
            }
        });
        animatorX.setDuration(400);
        animatorX.start();
    }

    @Override
    public void moveTo(int x, int y) {
        // Passes the stored z, so only the position changes.
        moveTo(x, y, z);
    }

    @Override
    public void moveTo(ILayer layer) {
        ViewGroup viewGroup = getParentViewGroup();
        if (viewGroup != null) {
            // Detached first because a view can have only one parent before the layer adds it.
            viewGroup.removeView(view);
        }
        layer.addWindow(this);
    }

    @Override
    public void moveTo(int x, int y, int z) {
        animateMoveTo(x, y);
        // Order is changed only when the requested z differs from the stored field.
        if (this.z == z) {
            return;
        }
        //移除并重新添加到指定层级位置
        ViewGroup viewGroup = getParentViewGroup();
        if (viewGroup != null) {
            // Removing and re-adding at index z changes drawing order, since later children of a
            // FrameLayout draw on top.
            viewGroup.removeView(view);
            viewGroup.addView(view, z);
        }
    }

    @Override
    public void moveTo(ILayer layer, int x, int y) {
        // Identity check: the same layer means an animated move in place, otherwise the window is
        // moved without using x and y.
        if (layer == getParentViewGroup()) {
            moveTo(x, y);
        } else {
            ViewGroup viewGroup = getParentViewGroup();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
            layer.addWindow(this);
        }
    }

    @Override
    public void scaleTo(int widthOfDip, int heightOfDip) {
        // Both values go straight into layout params, which Android reads as pixels; no dip
        // conversion happens here. The view must already have params.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = widthOfDip;
        layoutParams.height = heightOfDip;
        view.setLayoutParams(layoutParams);
    }

    public final ViewGroup getParentViewGroup() {
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            return ((ViewGroup) view.getParent());
        }
        return null;
    }

    /**
     * Defaults to false; an override returning true makes a touch bring the window to the front.
     */
    protected boolean isAdmin() {
        return false;
    }

    protected boolean onTouchEvent(View view, MotionEvent event) {
        // SimpleOnGestureListener.onDown returns false, so down events still reach the drag code
        // below, while taps consumed by the detector skip it.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Uses getAction without masking, so other pointer actions fall through and are simply
        // consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // Parent size is captured at down and used to clamp the whole drag.
                if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    measuredParentHeight = parent.getMeasuredHeight();
                    measuredParentWidth = parent.getMeasuredWidth();
                }
                offXAll = 0;
                offYAll = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = x - lastX;
                int offsetY = y - lastY;
                //如果一直向一个大方向移动一段距离了 就认为是移动了
                if (Math.abs(offXAll) < 50 && Math.abs(offYAll) < 50) {
                    offXAll += offsetX;
                    offYAll += offsetY;
                    return true;
                }
                // Clamps to the parent: left 10 with offset -30 becomes -10, so the left edge
                // stops at 0; right 980 in width 1000 with offset +50 becomes +20.
                if (view.getLeft() + offsetX < 0) {
                    offsetX = -view.getLeft();
                } else if (view.getRight() + offsetX > measuredParentWidth) {
                    offsetX = measuredParentWidth - view.getRight();
                }
                if (view.getTop() + offsetY < 0) {
                    offsetY = -view.getTop();
                } else if (view.getBottom() + offsetY > measuredParentHeight) {
                    offsetY = measuredParentHeight - view.getBottom();
                }
                // Without permission the gesture is still consumed but the window stays put.
                if (allowTouch) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.view.getLayoutParams();
                    layoutParams.leftMargin += offsetX;
                    layoutParams.topMargin += offsetY;
                    this.view.setLayoutParams(layoutParams);
                    if (onWindowRepositionListener != null) {
                        onWindowRepositionListener.onWindowMove(layoutParams.leftMargin, layoutParams.topMargin);
                    }
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    public String getString(int resId) {
        return view.getContext().getString(resId);
    }

    protected String getString(int resId, Object... args) {
        return view.getContext().getString(resId, args);
    }

    /**
     * Has no effect once the constructor has passed the shadow check, so call it from
     * doOnCreateView or onCreateView.
     */
    protected void setNeedShowShadow(boolean needShowShadow) {
        this.needShowShadow = needShowShadow;
    }

    public void bringToForeground() {
        if (view != null) {
            // bringToFront moves the view to the end of its parent's child list, drawing it above
            // its siblings.
            view.bringToFront();
        }
    }

    public void setOnSingleTapListener(OnSingleTapListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
    }

    protected void setOnWindowRepositionListener(OnWindowRepositionListener onWindowRepositionListener) {
        this.onWindowRepositionListener = onWindowRepositionListener;
    }

    /**
     * Order: mark destroyed, dispose subscriptions, drop the reposition listener, unregister from
     * the lifecycle, detach the view, then null $; code using $ after this gets null.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        isDestroy = true;
        compositeDisposable.dispose();

        if (onWindowRepositionListener != null) {
            onWindowRepositionListener = null;
        }
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        ViewGroup viewGroup = getParentViewGroup();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        lifecycle = null;
        $ = null;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public interface OnSingleTapListener {
        void onSingleTapUp(MotionEvent event);
    }

    public interface OnDoubleTapListener {
        void onDoubleTap(MotionEvent event);
    }

    public interface OnWindowRepositionListener {
        void onWindowMove(int x, int y);

        void OnWindowScale(int width, int height);
    }

    /**
     * Gesture callbacks go inert after destroy, except double tap, which does not check isDestroy.
     */
    private class WindowGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            if (isDestroy) {
                return false;
            }
            if (isAdmin()) {
                bringToForeground();
            }
            // Returns the superclass result, false, so down is not treated as consumed.
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isDestroy) {
                return false;
            }
            if (onSingleTapListener != null) {
                onSingleTapListener.onSingleTapUp(e);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (onDoubleTapListener != null) {
                onDoubleTapListener.onDoubleTap(e);
            }
            return true;
        }
    }


    /**
     * Forwards to the overridable onTouchEvent so subclasses can change touch handling.
     */
    private class WindowOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return onTouchEvent(view, event);
        }
    }

}
