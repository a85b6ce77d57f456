/*
 * Disposes a subscription by handing it to the live core's LPRxUtils.dispose.
 */
package com.baijiayun.groupclassui.util;

import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.disposables.Disposable;

public class RxUtil {
    public static void dispose(Disposable disposable) {
        LPRxUtils.dispose(disposable);
    }
}
