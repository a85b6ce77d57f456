package com.baijiayun.livecore.utils;

import android.os.Looper;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

/**
 * Rx 辅助方法
 */
public class LPRxUtils {

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static void onError(ObservableEmitter emitter, Throwable e) {
        if (!emitter.isDisposed()) {
            emitter.onError(e);
        }
    }

    /**
     * Emits the view's id on every click; subscribe on the main thread. Disposing removes the
     * click listener.
     */
    public static Observable<Integer> clicks(View view) {
        if (view == null) {
            throw new NullPointerException("view == null");
        }
        return Observable.create(new ViewClickObservable(view));
    }

    static class ViewClickObservable implements ObservableOnSubscribe<Integer> {
        private final View view;

        ViewClickObservable(View view) {
            this.view = view;
        }

        @Override
        public void subscribe(ObservableEmitter<Integer> emitter) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Must be called from the main thread. Was: " + Thread.currentThread());
            }
            view.setOnClickListener(v -> {
                if (!emitter.isDisposed()) {
                    emitter.onNext(view.getId());
                }
            });
            emitter.setCancellable(() -> view.setOnClickListener(null));
        }
    }
}
