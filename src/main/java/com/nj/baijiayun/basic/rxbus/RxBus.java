/*
 * A singleton event bus over one serialized PublishSubject. post pushes any object to it, and each
 * registration filters the stream by class and delivers events on the main thread. A subscriber's
 * subscriptions are grouped in one CompositeDisposable, so unRegisterRxBus disposes them all at
 * once, and a LifecycleOwner subscriber is unregistered automatically when it is destroyed.
 */
package com.nj.baijiayun.basic.rxbus;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件总线：post 的事件按类型分发给注册者，回调在主线程执行；
 * 注册者是 LifecycleOwner 时，在其销毁时自动解除注册
 */
public class RxBus {

    /**
     * volatile makes the instance built under the lock visible to threads that read it without the
     * lock.
     */
    private static volatile RxBus instance;

    /**
     * A PublishSubject does not replay, so events posted before a registration never reach it;
     * toSerialized lets post be called from several threads.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    /**
     * Keys are the subscriber objects, so lookups use their equals and hashCode.
     */
    private final Map<Object, CompositeDisposable> subscriptions = new HashMap<>();

    private RxBus() {
    }

    public static RxBus getInstanceBus() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> void registerRxBus(Object subscriber, Class<T> eventType, Consumer<T> consumer) {
        CompositeDisposable disposables;
        synchronized (subscriptions) {
            disposables = subscriptions.get(subscriber);
            if (disposables == null) {
                disposables = new CompositeDisposable();
                subscriptions.put(subscriber, disposables);
                // The destroy observer is added only when the subscriber's group is first created,
                // so repeated registrations do not stack observers.
                if (subscriber instanceof LifecycleOwner) {
                    ((LifecycleOwner) subscriber).getLifecycle().addObserver(new LifecycleObserver() {
                        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                        public void onDestroy() {
                            unRegisterRxBus(subscriber);
                        }
                    });
                }
            }
        }
        // ofType also matches subclasses of eventType. If the consumer throws, the error is
        // printed and that subscription ends, while the subscriber's other subscriptions keep
        // running.
        disposables.add(bus.ofType(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, Throwable::printStackTrace));
    }

    public void unRegisterRxBus(Object subscriber) {
        CompositeDisposable disposables;
        synchronized (subscriptions) {
            // The group is removed while the lock is held and disposed after it is released; a
            // second call finds nothing and does nothing.
            disposables = subscriptions.remove(subscriber);
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
