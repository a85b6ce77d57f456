/*
 * Turns a view's clicks into an RxJava Observable by passing every subscription on to
 * LPRxUtils.clicks for the same view.
 */
package com.baijiayun.groupclassui.util;

import android.view.View;

import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Sends one item for each click on the view; disposing removes the click listener.
 */
public class ViewClickObservable extends Observable<Object> {
    private final View view;

    public ViewClickObservable(View view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super Object> observer) {
        // Each subscriber is subscribed on its own to the click stream that LPRxUtils builds.
        LPRxUtils.clicks(view).subscribe(observer);
    }
}
