/*
 * Shared singleton whose showMask flag decides whether each activity shows the overlay. open and
 * close flip the flag and update the given activity at once. The registered lifecycle callback
 * applies the flag to every activity as it resumes, so screens opened or returned to later follow
 * the last choice. Mask views are found by tag, so repeated adds reuse one view.
 */
package com.dranevia.helper;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * 护眼模式：在每个 Activity 的 DecorView 最上层盖一层半透明颜色，不拦截触摸。
 * 打开后，之后显示的 Activity 也会自动加上遮罩
 */
public class MaskViewHelper {

    /**
     * Marks the overlay view so later add and remove calls can find it.
     */
    private static final Object MASK_TAG = "eye_protection_mask";

    private static volatile MaskViewHelper instance;

    private boolean showMask;
    /**
     * Parsed as #AARRGGBB, so the first byte, 0x26, is the alpha: 38 of 255.
     */
    private int maskColor = Color.parseColor("#26C9AC54");
    private Application application;

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        // Resume, not create, is used so an activity that comes back to the front picks up a
        // change made while it was hidden.
        @Override
        public void onActivityResumed(Activity activity) {
            if (showMask) {
                addMask(activity);
            } else {
                removeMask(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private MaskViewHelper() {
    }

    public static MaskViewHelper getInstance() {
        if (instance == null) {
            synchronized (MaskViewHelper.class) {
                if (instance == null) {
                    instance = new MaskViewHelper();
                }
            }
        }
        return instance;
    }

    public MaskViewHelper initShowMask(boolean showMask) {
        this.showMask = showMask;
        return this;
    }

    public MaskViewHelper setMaskViewColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    /**
     * 同一个 Application 只注册一次生命周期回调
     */
    public MaskViewHelper initApplicationLife(Application application) {
        // Registering the same callback twice would deliver each event twice. A repeat call with
        // the same Application is therefore skipped, and switching Applications unregisters the
        // old one first.
        if (this.application != application) {
            if (this.application != null) {
                this.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            this.application = application;
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        return this;
    }

    public void open(Activity activity) {
        showMask = true;
        addMask(activity);
    }

    public void close(Activity activity) {
        showMask = false;
        removeMask(activity);
    }

    private void addMask(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // findViewWithTag compares by equals against this shared tag object, so only a view added
        // here is found.
        View maskView = decorView.findViewWithTag(MASK_TAG);
        if (maskView == null) {
            maskView = new View(activity);
            maskView.setTag(MASK_TAG);
            // Added last, so it draws above the window content. A plain View is not clickable, so
            // touches pass on to the views below.
            decorView.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Set even when the view already exists, so a color changed through setMaskViewColor
        // reaches an existing mask on the next add.
        maskView.setBackgroundColor(maskColor);
    }

    private void removeMask(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View maskView = decorView.findViewWithTag(MASK_TAG);
        if (maskView != null) {
            decorView.removeView(maskView);
        }
    }
}
