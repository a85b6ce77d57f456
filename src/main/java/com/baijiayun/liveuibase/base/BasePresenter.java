/*
 * Contract for presenters to start and stop subscriptions, be torn down, and receive a router.
 */
package com.baijiayun.liveuibase.base;

public interface BasePresenter {
    void subscribe();
    void unSubscribe();
    void destroy();
    void setRouter(RouterListener routerListener);
}
