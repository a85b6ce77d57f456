/*
 * Base for every floating window. The constructor links the window to the activity's router and
 * lifecycle, asks the subclass for its view, and then attaches the shadow, touch handling and a
 * gesture detector. Touches go through onTouchEvent: the detector first takes taps and
 * bring-to-front, and the remaining moves drag the window by its FrameLayout margins. The IWindow
 * methods place, stack, resize and move the view between layers by changing its layout params and
 * its parent. onDestroy, which the activity lifecycle triggers, unsubscribes, destroys the
 * presenter and detaches the view, resetting the flags that the next status change reads.
 */
package com.baijiayun.groupclassui.window;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.QueryPlus;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.base.ILayer;
import com.baijiayun.liveuibase.base.IWindow;
import com.baijiayun.liveuibase.utils.ShadowUtil;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Window of the group class room. It takes the shared router from its context (the room
 * activity) before its view is built, registers itself for room status changes and for the
 * activity's destruction, and can be dragged inside its layer by a teacher or assistant. A status
 * change counts as handled only when the status really changed, so a window that was taken down
 * when the room went offline builds itself again when it comes back.
 */
public abstract class InteractiveBaseWindow implements IWindow, IRoomStatusListener, LifecycleObserver {

    /**
     * Receives the up event of a tap, and only while the window is not destroyed.
     */
    public interface OnSingleTapListener {
        void onSingleTapUp(MotionEvent event);
    }

    /**
     * How far in pixels a press must move before the window follows it.
     */
    private static final int DRAG_SLOP = 20;

    /**
     * What publishing the user's own audio and video needs.
     */
    protected final String[] pushStreamPermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public Context context;
    protected View view;
    /**
     * True from when the view is built until the window is taken down.
     */
    protected boolean isWindowInit;
    protected QueryPlus $;
    protected IRouter iRouter;
    protected RouterListener routerListener;
    protected ShadowUtil boundView;
    /**
     * Starts as whether the current user is a teacher or assistant; it gates dragging, scaling and
     * controllable().
     */
    protected boolean allowTouch;
    /**
     * Holds the subscriptions that onDestroy clears.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Told the new margins after each drag step here, and the new size while scaling in
     * BaseTitledWindow.
     */
    protected BaseWindow.OnWindowRepositionListener onWindowRepositionListener;

    private OnSingleTapListener onSingleTapListener;
    private final GestureDetector gestureDetector;
    private Lifecycle lifecycle;
    private BasePresenter basePresenter;
    private boolean needShowShadow;
    /**
     * Set by onDestroy and cleared when the room comes online again; while it is set, taps are
     * ignored and a press no longer brings the window forward.
     */
    private boolean isDestroy;
    /**
     * The last status seen. onDestroy resets it to false so that the next online status counts as
     * a change.
     */
    private boolean isOnline;
    /**
     * lastX and lastY hold the last raw point followed. isDragging becomes true once a move passes
     * DRAG_SLOP and stays true until the next press.
     */
    private boolean isDragging;
    private int lastX, lastY;

    public InteractiveBaseWindow(Context context) {
        this.context = context;
        // Without a RouterListener context there is no router, lifecycle or status callback, and
        // isAdmin is always false.
        if (context instanceof RouterListener) {
            routerListener = (RouterListener) context;
            iRouter = routerListener.getRouter();
            // The role is read once here; setAllowTouch changes it later.
            allowTouch = iRouter.getLiveRoom() != null && iRouter.getLiveRoom().isTeacherOrAssistant();
            lifecycle = routerListener.getLifecycle();
            // Observed so that onDestroy runs when the activity is destroyed.
            lifecycle.addObserver(this);
        }
        // The router is set before onCreateView, so a subclass can use it while building its view.
        view = onCreateView(context);
        $ = QueryPlus.with(view);
        if (view != null) {
            if (needShowShadow) {
                boundView = ShadowUtil.setViewBoundShadow(view);
            }
            // All touches go to onTouchEvent, which subclasses may override.
            view.setOnTouchListener(this::onTouchEvent);
        }
        isWindowInit = true;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (!isDestroy && isAdmin()) {
                    bringToForeground();
                }
                // Returns false so the press still reaches the drag code in onTouchEvent.
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (isDestroy) {
                    return false;
                }
                if (onSingleTapListener != null) {
                    onSingleTapListener.onSingleTapUp(e);
                }
                // Returning true makes onTouchEvent return at once, so the up event of a tap never
                // reaches the drag code.
                return true;
            }
        });
        // Registered last, once the view and the detector exist.
        if (routerListener != null) {
            routerListener.addRoomStatusListener(this);
        }
    }

    protected abstract View onCreateView(Context context);

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean onRoomStatusChange(boolean isOnline) {
        // A repeated status changes nothing and returns false.
        if (this.isOnline == isOnline) {
            return false;
        }
        this.isOnline = isOnline;
        if (isOnline) {
            // Coming online clears the destroyed flag so taps and bring-to-front work again; going
            // offline leaves that flag to onDestroy.
            isDestroy = false;
        }
        return true;
    }

    /**
     * Hands the router to the presenter and starts it; the presenter is destroyed with the window.
     */
    protected void setBasePresenter(BasePresenter basePresenter) {
        this.basePresenter = basePresenter;
        // A window built from a context that is not a RouterListener hands the presenter a null
        // router here.
        basePresenter.setRouter(iRouter);
        basePresenter.subscribe();
    }

    public void setAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    /**
     * Set while the view is built (in onCreateView) to draw a shadow around the window.
     */
    protected void setNeedShowShadow(boolean needShowShadow) {
        this.needShowShadow = needShowShadow;
    }

    public void setOnSingleTapListener(OnSingleTapListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    protected void setOnWindowRepositionListener(BaseWindow.OnWindowRepositionListener onWindowRepositionListener) {
        this.onWindowRepositionListener = onWindowRepositionListener;
    }

    protected boolean isAdmin() {
        // Read from the room on every call, unlike allowTouch, which stays fixed until
        // setAllowTouch.
        return iRouter != null && iRouter.getLiveRoom() != null && iRouter.getLiveRoom().isTeacherOrAssistant();
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    protected String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public void showToastMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    protected boolean hasPermissions(String[] permissions) {
        // An empty array counts as fully granted.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    protected void requestPermissions(String[] permissions, int requestCode) {
        // Without an Activity context nothing is requested; the answer goes to the activity's
        // permission result callback.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        }
    }

    public final ViewGroup getParentViewGroup() {
        return view != null && view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
    }

    public void bringToForeground() {
        if (view != null) {
            view.bringToFront();
        }
    }

    /**
     * Taps go to the tap listener; a teacher or assistant drags the window, kept inside its
     * parent.
     */
    protected boolean onTouchEvent(View v, MotionEvent event) {
        // The detector sees every event first, and when it consumes one (the up of a tap) the drag
        // code is skipped.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // Raw screen coordinates are used because coordinates relative to the view shift as the
        // window moves under the finger.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Until the finger leaves a 20 px square around the press, moves are ignored and
                // lastX and lastY stay at the press, so the first real move applies the whole
                // distance.
                if (!isDragging && Math.abs(x - lastX) < DRAG_SLOP && Math.abs(y - lastY) < DRAG_SLOP) {
                    break;
                }
                isDragging = true;
                ViewGroup parent = getParentViewGroup();
                // Only FrameLayout params carry the margins used as the position. Without
                // allowTouch or such params the window stays put, but the gesture is still
                // consumed.
                if (allowTouch && parent != null && view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                    // For example, with a parent 1000 wide, a window 300 wide, margin 650 and the
                    // finger moved +100, min(750, 700) gives 700. A window wider than its parent
                    // clamps to 0.
                    params.leftMargin = Math.max(0, Math.min(params.leftMargin + x - lastX, parent.getWidth() - view.getWidth()));
                    params.topMargin = Math.max(0, Math.min(params.topMargin + y - lastY, parent.getHeight() - view.getHeight()));
                    view.setLayoutParams(params);
                    if (onWindowRepositionListener != null) {
                        onWindowRepositionListener.onWindowMove(params.leftMargin, params.topMargin);
                    }
                }
                // Updated even when nothing moved, so every step is measured from the previous
                // event.
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture after the
        // press.
        return true;
    }

    @Override
    public int getOrderInLayer() {
        ViewGroup parent = getParentViewGroup();
        // A detached window reports 0, the same as the bottom window.
        return parent == null ? 0 : parent.indexOfChild(view);
    }

    @Override
    public void maximize() {
        // The margins are dropped along with the old size.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean controllable() {
        return allowTouch;
    }

    @Override
    public void moveTo(int x, int y) {
        // Positions are FrameLayout margins; with any other params this call does nothing.
        if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin = x;
            params.topMargin = y;
            view.setLayoutParams(params);
        }
    }

    @Override
    public void moveTo(int x, int y, int z) {
        moveTo(x, y);
        ViewGroup parent = getParentViewGroup();
        // After the removal the child count is one less, so a z past the end puts the window on
        // top.
        if (parent != null && parent.indexOfChild(view) != z) {
            parent.removeView(view);
            parent.addView(view, Math.min(z, parent.getChildCount()));
        }
    }

    @Override
    public void moveTo(ILayer layer) {
        ViewGroup parent = getParentViewGroup();
        if (parent != null) {
            parent.removeView(view);
        }
        // The view is detached first because a view can have only one parent; the layer then adds
        // the window itself.
        layer.addWindow(this);
    }

    @Override
    public void moveTo(ILayer layer, int x, int y) {
        // When the window is already in that layer it stays where it is, keeping its stacking
        // order.
        if (layer.getViewGroup() != getParentViewGroup()) {
            moveTo(layer);
        }
        moveTo(x, y);
    }

    /**
     * Sizes in pixels.
     */
    @Override
    public void scaleTo(int width, int height) {
        // The view must already have layout params, or this throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Clears the subscriptions; the window can subscribe again.
     */
    protected void unSubscribe() {
        compositeDisposable.clear();
    }

    /**
     * Takes the window down with the activity, or when the room goes offline; its view stays, so
     * the window builds itself again when the room comes back.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        isDestroy = true;
        isWindowInit = false;
        isOnline = false;
        unSubscribe();
        // The presenter is dropped, so a rebuilt window needs setBasePresenter again.
        if (basePresenter != null) {
            basePresenter.destroy();
            basePresenter = null;
        }
        ViewGroup parent = getParentViewGroup();
        if (parent != null) {
            parent.removeView(view);
        }
    }
}
