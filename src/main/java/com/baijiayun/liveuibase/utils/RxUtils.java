/*
 * Static entry points that pass disposal and view click streams straight through to LPRxUtils,
 * adding no logic of their own.
 */
package com.baijiayun.liveuibase.utils;

import android.view.View;

import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class RxUtils {

    public static void dispose(Disposable disposable) {
        LPRxUtils.dispose(disposable);
    }

    public static Observable<Integer> clicks(View view) {
        return LPRxUtils.clicks(view);
    }
}
