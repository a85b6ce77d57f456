/*
 * Searches a view tree depth first for a SurfaceView, so a holder view can be tested or unwrapped
 * however deeply the surface is nested.
 */
package com.baijiayun.livecore;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Finds the SurfaceView a video holder view is or wraps.
 */
public class SurfaceViewUtils {

    public static boolean isSurfaceView(View view) {
        return getSurfaceView(view) != null;
    }

    /**
     * The view itself when it is a SurfaceView, else the first SurfaceView among its children;
     * null when there is none.
     */
    public static SurfaceView getSurfaceView(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched in order, and each child's whole subtree comes before the next
            // child, so the first match in that order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView child = getSurfaceView(group.getChildAt(i));
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
}
