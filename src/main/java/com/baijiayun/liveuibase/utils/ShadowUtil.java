/*
 * Gives a view a rounded shadow by setting an outline provider and an elevation on it. A hidden
 * companion view controls whether the shadow shows. A ShadowUtil instance holds the elevation and
 * radius in px and is bound to one view by setViewBoundShadow, and apply() reinstalls the outline
 * and elevation on that view. reInit has to be called again after the view's size changes.
 * Separately, initShadowView wraps a parentless view in two nested FrameLayouts whose padding
 * leaves room for the shadow to draw.
 */
package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * 给 view 加圆角投影（elevation + 圆角轮廓）
 */
public class ShadowUtil {

    /**
     * These defaults are in dp and are converted to px through DisplayUtils.dip2px with the view's
     * context; the same dp value also sizes the padding in initShadowView.
     */
    private static final float DEFAULT_ELEVATION_DP = 4f;
    private static final float DEFAULT_RADIUS_DP = 4f;

    private final int elevation;
    private final int radius;
    /**
     * Set only through setViewBoundShadow; while it is null, apply() returns without doing
     * anything.
     */
    private View boundView;
    /**
     * Created lazily by the first apply() and never added to any layout. It only stores a
     * visibility flag, and its setVisibility override switches the bound view's elevation between
     * the stored value and 0.
     */
    private View shadowView;

    private ShadowUtil(int elevation, int radius) {
        this.elevation = elevation;
        this.radius = radius;
    }

    /**
     * @param elevation 投影高度，px
     * @param radius    圆角，px
     */
    public static ShadowUtil Create(int elevation, int radius) {
        return new ShadowUtil(elevation, radius);
    }

    public static ShadowUtil setViewBoundShadow(View view) {
        Context context = view.getContext();
        return setViewBoundShadow(view, Create(DisplayUtils.dip2px(context, DEFAULT_ELEVATION_DP),
                DisplayUtils.dip2px(context, DEFAULT_RADIUS_DP)));
    }

    /**
     * Binds, or rebinds, the given instance to view and applies at once. A previously bound view
     * keeps its outline and elevation, but later shadow-view toggles affect only the newly bound
     * view.
     */
    public static ShadowUtil setViewBoundShadow(View view, ShadowUtil shadowUtil) {
        shadowUtil.boundView = view;
        shadowUtil.apply();
        return shadowUtil;
    }

    /**
     * view 尺寸变化后重新应用投影
     */
    public static void reInit(ShadowUtil shadowUtil) {
        if (shadowUtil != null) {
            shadowUtil.apply();
        }
    }

    /**
     * 投影本身：隐藏它只去掉投影，view 照常显示
     */
    public View getShadowView() {
        return shadowView;
    }

    private void apply() {
        if (boundView == null) {
            return;
        }
        // The outline is recomputed from the view's current width and height each time the view
        // asks for it, which is why invalidateOutline is called at the end of apply().
        boundView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                // An outline alpha of 0.5 makes the cast shadow half as opaque as a fully opaque
                // outline would.
                outline.setAlpha(0.5f);
            }
        });
        if (shadowView == null) {
            shadowView = new View(boundView.getContext()) {
                @Override
                public void setVisibility(int visibility) {
                    super.setVisibility(visibility);
                    // boundView is read when setVisibility is called, not when this view is
                    // created, so after a rebind the toggle acts on the current bound view.
                    boundView.setElevation(visibility == View.VISIBLE ? elevation : 0);
                }
            };
        }
        // Reapplying keeps a hidden shadow hidden: if the shadow view was set invisible or gone
        // earlier, the elevation stays 0.
        boundView.setElevation(shadowView.getVisibility() == View.VISIBLE ? elevation : 0);
        boundView.invalidateOutline();
    }

    /**
     * 把 view 放进一个留出投影边距的容器：contentView 为外层，shadowContainer 为直接包住 view 的一层。
     * view 已有父容器时返回 null。
     */
    public static ShadowGroup initShadowView(Context context, View view) {
        // A view can have only one parent, so for a view that is already attached nothing is
        // wrapped and the caller gets null.
        if (view.getParent() != null) {
            return null;
        }
        // The padding equals the default elevation, so a shadow drawn outside shadowContainer
        // still falls inside contentView. Turning off clipToPadding lets it paint in that padding.
        int padding = DisplayUtils.dip2px(context, DEFAULT_ELEVATION_DP);
        FrameLayout contentView = new FrameLayout(context);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setClipToPadding(false);
        FrameLayout shadowContainer = new FrameLayout(context);
        shadowContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.addView(shadowContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ShadowGroup(contentView, shadowContainer);
    }

    /**
     * Pair returned by initShadowView. contentView is the view to add to a layout, and
     * shadowContainer is the layer that directly holds the wrapped view.
     */
    public static class ShadowGroup {
        private final View contentView;
        private final ViewGroup shadowContainer;

        ShadowGroup(View contentView, ViewGroup shadowContainer) {
            this.contentView = contentView;
            this.shadowContainer = shadowContainer;
        }

        public View getContentView() {
            return contentView;
        }

        public ViewGroup getShadowContainer() {
            return shadowContainer;
        }
    }
}
