/*
 * Subclasses add their subscriptions to getCompositeDisposable in subscribe. onCleared disposes
 * them all, and RxJava disposes anything added after that at once.
 */
package com.baijiayun.liveshow.ui.base;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 订阅房间数据的 ViewModel，订阅在 ViewModel 清除时一并取消
 */
public abstract class BaseViewModel extends ViewModel {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public abstract void subscribe();

    @Override
    protected void onCleared() {
        compositeDisposable.dispose();
    }
}
