/*
 * Contract for a container view that holds IWindow views: windows are added, optionally with
 * layout params, and removed again.
 */
package com.baijiayun.liveuibase.base;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 承载窗口的层
 */
public interface ILayer {

    void addWindow(IWindow window);

    void addWindow(IWindow window, FrameLayout.LayoutParams params);

    void addWindow(IWindow window, ViewGroup.LayoutParams params);

    void removeWindow(IWindow window);

    ViewGroup getViewGroup();
}
