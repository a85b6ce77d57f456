package com.baijiayun.liveuibase.base

import android.view.View
import io.reactivex.Observable

/**
 * Emits Unit on each click. The listener replaces the view's click listener and is removed on
 * dispose.
 */
fun View.clicks(): Observable<Unit> = Observable.create { emitter ->
    setOnClickListener {
        if (!emitter.isDisposed) {
            emitter.onNext(Unit)
        }
    }
    emitter.setCancellable { setOnClickListener(null) }
}
