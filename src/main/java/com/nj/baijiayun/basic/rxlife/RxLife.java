/*
 * Builds a converter for Observable.as that cuts off the upstream with takeUntil once the owner
 * reaches ON_DESTROY. The trigger observable adds a lifecycle observer on the main thread and
 * removes it when the stream is cancelled.
 */
package com.nj.baijiayun.basic.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 绑定生命周期：owner 销毁时上游被取消，之后不再回调观察者
 */
public class RxLife {

    public static <T> ObservableConverter<T, Observable<T>> as(LifecycleOwner owner) {
        return upstream -> upstream.takeUntil(Observable.<Boolean>create(emitter -> {
            LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    emitter.onNext(true);
                }
            };
            owner.getLifecycle().addObserver(observer);
            // Cancelling also covers an upstream that ends before destroy, so the lifecycle
            // observer never outlives the stream it guards.
            emitter.setCancellable(() -> owner.getLifecycle().removeObserver(observer));
        }).subscribeOn(AndroidSchedulers.mainThread()));
    }
}
