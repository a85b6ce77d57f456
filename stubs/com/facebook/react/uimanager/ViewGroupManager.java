// Stand-in for React Native's UI manager: a view manager whose view holds children.
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T> {

    /** Adds a JS child's view to the parent at the given index. */
    public void addView(T parent, View child, int index) {
        parent.addView(child, index);
    }

    public void addViews(T parent, List<View> views) {
        for (View view : views) {
            addView(parent, view, parent.getChildCount());
        }
    }
}
