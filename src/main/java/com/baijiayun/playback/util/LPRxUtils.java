/*
 * Rx helpers for null-safe disposal, guarded error emission, argument and main-thread checks, and
 * a click stream for a View. clicks emits the view's id on each click. Subscribing sets the view's
 * single click listener and disposal clears it, so a newer subscriber replaces an older one's
 * listener.
 */
package com.baijiayun.playback.util;

import android.os.Looper;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

/**
 * Utility collection for assisting in the usage of Rx.
 */
public class LPRxUtils {

  public static void dispose(Disposable disposable) {
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }

  /**
   * Skips onError once the emitter is disposed, so the error is not routed to RxJava's global
   * error handler.
   */
  public static void onError(ObservableEmitter emitter, Throwable e) {
    if (!emitter.isDisposed()) {
      emitter.onError(e);
    }
  }

  public static <T> void checkNotNull(T value, String message) {
    if (value == null) {
      throw new NullPointerException(message);
    }
  }

  public static void checkUiThread() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalStateException(
              "Must be called from the main thread. Was: " + Thread.currentThread());
    }
  }

  public static Observable<Integer> clicks(View view) {
    checkNotNull(view, "view == null");
    return Observable.create(new ViewClickObservable2(view));
  }

  public static class ViewClickObservable2 implements ObservableOnSubscribe<Integer>{
    public final View view;

    public ViewClickObservable2(View view) {
      this.view = view;
    }

    private void emitClick(ObservableEmitter emitter,View v) {
      if (!emitter.isDisposed()) {
        // Emits the id of the subscribed view, not of the clicked argument v.
        emitter.onNext(view.getId());
      }
    }

    @Override public void subscribe(final ObservableEmitter<Integer> emitter) {
      // Throws unless called on the main thread, because it touches the View's listener.
      checkUiThread();
      view.setOnClickListener(v->emitClick(emitter,v));
      emitter.setCancellable(this::clearClickListener);
    }

    private void clearClickListener() throws Exception{
      view.setOnClickListener(null);
    }
  }
}
