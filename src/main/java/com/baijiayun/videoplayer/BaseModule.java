/*
 * Base for playback room modules: each holds the room context it was built with and one shared
 * disposable container that subclasses add subscriptions to, all cancelled together by onDestroy.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.playback.context.LPSDKContext;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 回放房间中各功能模块的基类，持有房间上下文。
 */
public abstract class BaseModule {

    private final LPSDKContext sdkContext;
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BaseModule(LPSDKContext sdkContext) {
        this.sdkContext = sdkContext;
    }

    public LPSDKContext getLPSDKContext() {
        return sdkContext;
    }

    public LPSDKContext getSDKContext() {
        return sdkContext;
    }

    /**
     * 房间销毁时调用，结束模块的订阅。
     */
    public void onDestroy() {
        compositeDisposable.dispose();
    }
}
