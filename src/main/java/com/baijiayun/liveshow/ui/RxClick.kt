/*
 * Turns a view's clicks into an Observable and offers a main-thread check for its subscribers.
 */
package com.baijiayun.liveshow.ui

import android.os.Looper
import android.view.View
import io.reactivex.Observable
import io.reactivex.Observer

fun View.clicks(): Observable<Unit> = ViewClickObservable(this)

fun checkMainThread(observer: Observer<*>): Boolean {
    // On false the observer has already received onError, so callers must just return.
    if (Looper.myLooper() != Looper.getMainLooper()) {
        observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
        return false
    }
    return true
}
