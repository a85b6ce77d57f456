/*
 * Adapts an RxJava Observer so subclasses handle results in onSuccess and errors in onFail. A
 * Throwable that is not an Exception, such as an Error, is first wrapped in a new Exception.
 */
package com.dranevia.base;

import io.reactivex.Observer;

/**
 * 请求观察者：结果交给 onSuccess，错误包装为 Exception 交给 onFail
 */
public abstract class BaseObserver<T> implements Observer<T> {

    public abstract void onPreRequest();

    public abstract void onSuccess(T t);

    public abstract void onFail(Exception exception);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFail(e instanceof Exception ? (Exception) e : new Exception(e));
    }
}
