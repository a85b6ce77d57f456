/*
 * Implementations reach the room through the router given here, as ChatPresenter does.
 */
package com.baijiayun.groupclassui.base;

import com.baijiayun.groupclassui.global.IRouter;

/**
 * Presenter of a window: it gets the router first, then subscribes, and is destroyed with its
 * window.
 */
public interface BasePresenter {
    void setRouter(IRouter iRouter);

    void subscribe();

    void destroy();
}
