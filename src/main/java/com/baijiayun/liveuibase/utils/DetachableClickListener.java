/*
 * Wraps a dialog show listener so that the dialog keeps only this wrapper, and the real listener
 * is dropped when the dialog window detaches. Call wrap, set the result as the dialog's show
 * listener, then call clearOnDetach with that dialog. After the detach, onShow does nothing.
 */
package com.baijiayun.liveuibase.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

/**
 * 包装 Dialog 的监听，在窗口 detach 时释放对原监听的引用，避免 Dialog 持有外部对象导致泄漏
 */
public final class DetachableClickListener implements DialogInterface.OnShowListener {

    private DialogInterface.OnShowListener showDelegate;

    private DetachableClickListener(DialogInterface.OnShowListener showDelegate) {
        this.showDelegate = showDelegate;
    }

    public static DetachableClickListener wrap(DialogInterface.OnShowListener delegate) {
        return new DetachableClickListener(delegate);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The delegate is null after the window detaches, so later shows are ignored.
        if (showDelegate != null) {
            showDelegate.onShow(dialog);
        }
    }

    public void clearOnDetach(Dialog dialog) {
        // With no window there is nothing to watch, and the delegate stays held.
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().getDecorView().getViewTreeObserver()
                .addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                    }

                    @Override
                    public void onWindowDetached() {
                        showDelegate = null;
                    }
                });
    }
}
