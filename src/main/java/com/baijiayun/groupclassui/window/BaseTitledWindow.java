/*
 * Adds a titled frame to the interactive window, with top, content and footer containers that
 * overridable hooks fill during construction. The two title buttons toggle the maximized states.
 * isMaxInSync and isMaxInFull can both be set at once, and layoutParamsSmall keeps the layout from
 * before either was entered so each reset can restore it. Going full and coming back each post a
 * router event, and on return the window puts itself back into the layer it left unless an event
 * handler already placed it. A press in the scale area starts a resize that bypasses dragging and
 * tapping until the finger lifts.
 */
package com.baijiayun.groupclassui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.widget.DragScaleRelativeLayout;
import com.baijiayun.liveuibase.utils.DisplayUtils;

/**
 * Window with a title bar, a content area and a footer. The title bar drags the window, the
 * bottom-right corner scales it, and the title buttons maximize it in its layer (sync) or move it
 * to the full screen layer (full).
 */
public abstract class BaseTitledWindow extends InteractiveBaseWindow {

    /**
     * Smallest size in dp of the shorter side of a landscape window while scaling.
     */
    protected static final float DEFAULT_MIN_SIZE = 120f;

    /**
     * This is the inflated root, so the layout's root element must be this type or the cast in the
     * constructor throws.
     */
    protected DragScaleRelativeLayout dragScaleRelativeLayout;
    protected RelativeLayout rlTitleContainer, rlContentContainer, rlFooterContainer, contentOuterContainer;
    protected ImageView ivClose, ivMaxSync, ivMaxFull;
    protected TextView tvTitle;

    protected int maxDrawableId, maxResetDrawableId, fullDrawableId, fullResetDrawableId;
    protected boolean isMaxInSync, isMaxInFull;
    protected boolean isReceiveOrder;
    protected boolean isPPTWindow;
    /**
     * Holds the layout from before the first maximize. It stays null until then, and while null
     * the full reset falls back to filling the parent.
     */
    protected ViewGroup.LayoutParams layoutParamsSmall;

    /**
     * DEFAULT_MIN_SIZE in pixels, used as the floor for both width and height while scaling.
     */
    protected int minSize;
    protected float otherSizeRatio;
    /**
     * The finger position and window size at the press that started a scale; every move is
     * measured against these, not against the previous move.
     */
    protected int downX, downY, downWidth, downHeight;
    /**
     * The parent's size, captured at that press, bounds how far the window may grow.
     */
    protected int measuredParentWidth, measuredParentHeight;
    /**
     * Recomputed at every press, so a gesture that ends in a cancel instead of an up does not
     * carry over into the next one.
     */
    protected boolean scaling;
    private boolean canScale = true;
    /**
     * The layer the window left when going full; it is cleared on the reset.
     */
    private ViewGroup parentBeforeFull;

    public BaseTitledWindow(Context context) {
        super(context);
        minSize = DisplayUtils.dip2px(context, DEFAULT_MIN_SIZE);
        // The base constructor has already built view through onCreateView before this body runs.
        dragScaleRelativeLayout = (DragScaleRelativeLayout) view;
        rlTitleContainer = view.findViewById(R.id.window_titled_top_container);
        contentOuterContainer = view.findViewById(R.id.window_titled_content_outer_container);
        rlContentContainer = view.findViewById(R.id.window_titled_content_container);
        rlFooterContainer = view.findViewById(R.id.window_titled_footer_container);
        // Drawable ids are picked before the buttons get their icons, so overriding
        // initDrawableIds changes the icons.
        initDrawableIds();
        // These hooks run inside the constructor, so a subclass's own field initializers have not
        // run yet when the hooks are called.
        onCreateTopView(context);
        onCreateContentView(context);
        onCreateFooterView(context);
        // The title widgets are looked up only after onCreateTopView because they live in the
        // layout it inflates; an override must keep these ids or the calls below throw.
        tvTitle = view.findViewById(R.id.window_titled_title);
        ivClose = view.findViewById(R.id.window_titled_close);
        ivMaxSync = view.findViewById(R.id.window_titled_max_in_sync_layer);
        ivMaxFull = view.findViewById(R.id.window_titled_max_in_full_layer);
        ivMaxSync.setImageResource(maxDrawableId);
        ivMaxFull.setImageResource(fullDrawableId);
        ivMaxSync.setOnClickListener(v -> {
            if (isMaxInSync()) {
                resetInSync();
            } else {
                maxInSync();
            }
        });
        ivMaxFull.setOnClickListener(v -> {
            if (isMaxInFull()) {
                resetInFull();
            } else {
                maxInFull();
            }
        });
        dragScaleRelativeLayout.setDragThreshold(DisplayUtils.dip2px(context, 32));
    }

    @Override
    protected View onCreateView(Context context) {
        // The shadow flag must be set here, because the base constructor reads it right after
        // onCreateView returns. The layout is inflated without a root, so the view has no layout
        // params until a layer adds it.
        setNeedShowShadow(true);
        return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_titled, null);
    }

    protected void initDrawableIds() {
        maxDrawableId = R.drawable.ic_title_max_in_sync_layer;
        maxResetDrawableId = R.drawable.ic_title_max_reset_to_sync_layer;
        fullDrawableId = R.drawable.ic_title_full_to_full_layer;
        fullResetDrawableId = R.drawable.ic_title_full_reset_to_sync_layer;
    }

    protected void onCreateTopView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bjy_group_window_titled_top, rlTitleContainer);
    }

    protected abstract void onCreateContentView(Context context);

    protected void onCreateFooterView(Context context) {
    }

    public BaseTitledWindow title(String title) {
        tvTitle.setText(title);
        return this;
    }

    public BaseTitledWindow showClose(boolean show) {
        ivClose.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseTitledWindow showSync(boolean show) {
        ivMaxSync.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseTitledWindow showFull(boolean show) {
        ivMaxFull.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseTitledWindow showScaleIcon(boolean show) {
        // This switches both this class's scaling and the layout's own scale-or-drag handling.
        setCanScale(show);
        return this;
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
        dragScaleRelativeLayout.setCanScaleOrDrag(canScale);
    }

    public void setReceiveOrder(boolean receiveOrder) {
        isReceiveOrder = receiveOrder;
    }

    public String getId() {
        // Built from the identity hash, so the id stays the same for as long as this object
        // exists.
        return String.valueOf(System.identityHashCode(this));
    }

    public boolean isMaxInSync() {
        return isMaxInSync;
    }

    public boolean isMaxInFull() {
        return isMaxInFull;
    }

    /**
     * Fills the layer the window is in; the small layout is kept for the reset.
     */
    public void maxInSync() {
        // Only the first maximize saves the layout; maximizing again, or maximizing in sync while
        // full, must not overwrite it with MATCH_PARENT.
        if (!isMaxInSync && !isMaxInFull) {
            layoutParamsSmall = view.getLayoutParams();
        }
        isMaxInSync = true;
        // New FrameLayout params drop the margins, so the window fills the layer from its top-left
        // corner.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bringToForeground();
        ivMaxSync.setImageResource(maxResetDrawableId);
        // Listeners receive the window itself as the event value.
        iRouter.getSubjectByKey(EventKey.SetMaximumWindowOn).onNext(this);
    }

    public void resetInSync() {
        isMaxInSync = false;
        // While the window is still full, the small layout is left for resetInFull to restore.
        if (layoutParamsSmall != null && !isMaxInFull) {
            view.setLayoutParams(layoutParamsSmall);
        }
        ivMaxSync.setImageResource(maxDrawableId);
        iRouter.getSubjectByKey(EventKey.SetMaximumWindowOff).onNext(this);
    }

    /**
     * Hands the window to the full screen layer; the layer it leaves gets it back on the reset.
     */
    public void maxInFull() {
        if (!isMaxInSync && !isMaxInFull) {
            layoutParamsSmall = view.getLayoutParams();
        }
        if (!isMaxInFull) {
            // The parent is recorded only on entering full, so a second call does not overwrite
            // it.
            parentBeforeFull = getParentViewGroup();
        }
        isMaxInFull = true;
        ivMaxFull.setImageResource(fullResetDrawableId);
        // The sync button stays hidden while full; resetInFull shows it again only for a teacher
        // or assistant.
        ivMaxSync.setVisibility(View.GONE);
        // This method does not move or resize the view itself; it only sends the event.
        iRouter.getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(this);
    }

    public void resetInFull() {
        isMaxInFull = false;
        ivMaxFull.setImageResource(fullDrawableId);
        if (isAdmin()) {
            ivMaxSync.setVisibility(View.VISIBLE);
        }
        // The window leaves its current layer first, so the handlers of the event below see it
        // detached; if it is still in its old layer, nothing is removed.
        ViewGroup parent = getParentViewGroup();
        if (parent != null && parent != parentBeforeFull) {
            parent.removeView(view);
        }
        iRouter.getSubjectByKey(EventKey.SetFullScreenWindowOff).onNext(this);
        // The view is re-added only when no handler placed it, since adding a view that already
        // has a parent throws. If the window was maximized in sync it gets MATCH_PARENT, otherwise
        // the saved small layout.
        if (parentBeforeFull != null && view.getParent() == null) {
            ViewGroup.LayoutParams params = isMaxInSync || layoutParamsSmall == null ?
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : layoutParamsSmall;
            parentBeforeFull.addView(view, params);
        }
        parentBeforeFull = null;
    }

    @Override
    protected boolean onTouchEvent(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The choice is made once per gesture, at the press. Scaling needs scaling enabled, a
            // user allowed to touch, and a press inside the layout's scale area.
            scaling = canScale && allowTouch && dragScaleRelativeLayout.isDownActionInScaleThreshold(event);
        }
        if (scaling) {
            // Scaling consumes the whole gesture, so the base drag and the tap detector never see
            // it.
            handleScaleTouchEvent(v, event);
            return true;
        }
        return super.onTouchEvent(v, event);
    }

    /**
     * Scales width and height apart, kept inside the parent and no smaller than the minimum size.
     */
    protected void handleScaleTouchEvent(View v, MotionEvent event) {
        // Coordinates relative to the view are enough here, because scaling never moves the
        // window's top-left corner.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                downWidth = v.getWidth();
                downHeight = v.getHeight();
                // If the parent is not a ViewGroup, the bounds from the previous scale are kept.
                if (v.getParent() instanceof ViewGroup) {
                    measuredParentWidth = ((ViewGroup) v.getParent()).getMeasuredWidth();
                    measuredParentHeight = ((ViewGroup) v.getParent()).getMeasuredHeight();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, with a parent 1000 wide, left 600, start width 300 and the finger
                // moved +200, min(500, 400) gives 400. The minimum is applied last, so near the
                // edge it wins over the parent bound.
                int width = Math.max(minSize, Math.min(downWidth + x - downX, measuredParentWidth - v.getLeft()));
                int height = Math.max(minSize, Math.min(downHeight + y - downY, measuredParentHeight - v.getTop()));
                scaleTo(width, height);
                if (onWindowRepositionListener != null) {
                    onWindowRepositionListener.OnWindowScale(width, height);
                }
                break;
            case MotionEvent.ACTION_UP:
                scaling = false;
                break;
        }
    }
}
