package com.baijiayun.liveuibase.utils;

import android.view.View;

import com.baijiayun.liveuibase.base.RxClickKt;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;

public class RxUtils {

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static Observable<Unit> clicks(View view) {
        return RxClickKt.clicks(view);
    }
}
