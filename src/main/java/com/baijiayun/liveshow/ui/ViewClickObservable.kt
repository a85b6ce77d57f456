/*
 * Emits Unit for each click on a view by installing a click listener when subscribed and removing
 * it on dispose. Subscribing off the main thread ends at once in onError. A view holds one click
 * listener, so a newer subscription replaces the listener of an earlier one.
 */
package com.baijiayun.liveshow.ui

import android.view.View
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

internal class ViewClickObservable(private val view: View) : Observable<Unit>() {

    override fun subscribeActual(observer: Observer<in Unit>) {
        if (!checkMainThread(observer)) {
            return
        }
        val listener = Listener(view, observer)
        // onSubscribe comes before the listener is set, so the observer can dispose before any
        // click reaches it.
        observer.onSubscribe(listener)
        view.setOnClickListener(listener)
    }

    private class Listener(private val view: View, private val observer: Observer<in Unit>) :
            MainThreadDisposable(),
            View.OnClickListener {
        override fun onClick(v: View) {
            // Clicks arriving after disposal are dropped.
            if (!isDisposed) {
                observer.onNext(Unit)
            }
        }

        /**
         * MainThreadDisposable runs this on the main thread, so the listener is cleared where
         * views may be touched.
         */
        override fun onDispose() {
            view.setOnClickListener(null)
        }
    }
}
