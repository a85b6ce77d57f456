/*
 * Base for view models: keeps the SDK context passed to the package-private constructor and a
 * shared CompositeDisposable whose subscriptions destroy disposes; subclasses reach both.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPSDKContext;

import io.reactivex.disposables.CompositeDisposable;

public class LPBaseViewModel {
    private LPSDKContext sdkContext;

    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    LPBaseViewModel(LPSDKContext context) {
        sdkContext = context;
    }

    protected final LPSDKContext getLPSDKContext() {
        return sdkContext;
    }

    protected void destroy() {
        compositeDisposable.clear();
    }
}
