/*
 * Callback that hands one string element to a router.
 */
package com.nj.baijiayun.videoplayer.ui.widget;

/**
 * 跳转
 */
public interface IRouter {
    void router(String element);
}
