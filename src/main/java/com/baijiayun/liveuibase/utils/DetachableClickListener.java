package com.baijiayun.liveuibase.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

/**
 * 包装 Dialog 的监听，在窗口 detach 时释放对原监听的引用，避免 Dialog 持有外部对象导致泄漏
 */
public final class DetachableClickListener implements DialogInterface.OnClickListener, DialogInterface.OnShowListener {

    private DialogInterface.OnClickListener clickDelegate;
    private DialogInterface.OnShowListener showDelegate;

    private DetachableClickListener(DialogInterface.OnClickListener clickDelegate, DialogInterface.OnShowListener showDelegate) {
        this.clickDelegate = clickDelegate;
        this.showDelegate = showDelegate;
    }

    public static DetachableClickListener wrap(DialogInterface.OnClickListener delegate) {
        return new DetachableClickListener(delegate, null);
    }

    public static DetachableClickListener wrap(DialogInterface.OnShowListener delegate) {
        return new DetachableClickListener(null, delegate);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (clickDelegate != null) {
            clickDelegate.onClick(dialog, which);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (showDelegate != null) {
            showDelegate.onShow(dialog);
        }
    }

    public void clearOnDetach(Dialog dialog) {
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
                        clickDelegate = null;
                        showDelegate = null;
                    }
                });
    }
}
