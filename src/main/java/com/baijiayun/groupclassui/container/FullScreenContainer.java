/*
 * Fills itself with one full-screen FullScreenLayer, built in init, and passes calls for the
 * toolbar window and the layout-update listener through to that layer. Every constructor ends in
 * init, so the layer is in place once construction finishes. The toolbar view is not attached at
 * construction. addToolbarWindow must be called to put it into the layer.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.groupclassui.layer.FullScreenLayer;
import com.baijiayun.groupclassui.widget.DragRelativeLayout;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;

/**
 * 全屏布局
 */
public class FullScreenContainer extends FrameLayout {
    /**
     * Set in init and never reassigned. The null checks below run against a field that
     * construction always fills.
     */
    private FullScreenLayer mFullScreenLayer;

    public FullScreenContainer(@NonNull Context context) {
        this(context, null);
    }

    public FullScreenContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FullScreenContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mFullScreenLayer = new FullScreenLayer(getContext());
        // MATCH_PARENT in both directions makes the layer cover the whole container.
        addView(mFullScreenLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ToolbarWindow getToolBarVindow() {
        return mFullScreenLayer == null ? null : mFullScreenLayer.getToolBarWindow();
    }

    public void addToolbarWindow() {
        if (mFullScreenLayer != null) {
            // The toolbar view becomes a child of the layer, not of this container. Call this
            // once: ViewGroup.addView throws if the view already has a parent.
            mFullScreenLayer.addView(getToolBarVindow().getView());
        }
    }

    public void setOnUpdateLayoutParamsListener(DragRelativeLayout.OnUpdateLayoutParamsListener listener) {
        // Without a layer the listener is dropped silently.
        if (mFullScreenLayer == null) return;
        mFullScreenLayer.setOnUpdateLayoutParamsListener(listener);
    }
}
