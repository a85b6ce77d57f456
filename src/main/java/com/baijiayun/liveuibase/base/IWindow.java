/*
 * Window held in an ILayer: it exposes its view and order, and can be maximized, moved within or
 * between layers, and resized.
 */
package com.baijiayun.liveuibase.base;

import android.view.View;

/**
 * 可放进 ILayer 的窗口
 */
public interface IWindow {

    View getView();

    int getOrderInLayer();

    void maximize();

    boolean controllable();

    void moveTo(int x, int y);

    void moveTo(int x, int y, int z);

    void moveTo(ILayer layer);

    void moveTo(ILayer layer, int x, int y);

    void scaleTo(int widthOfDip, int heightOfDip);
}
