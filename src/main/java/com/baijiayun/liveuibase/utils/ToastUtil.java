/*
 * Builds a short-duration toast in steps: setText stores the text, create makes the Toast, and
 * show displays it. If create was never called, show calls it first.
 */
package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 链式创建提示：new ToastUtil(context).setText(msg).create().show()
 */
public class ToastUtil {

    private final Context context;
    private CharSequence text;
    private Toast toast;

    public ToastUtil(Context context) {
        this.context = context;
    }

    public ToastUtil setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public ToastUtil create() {
        // The Toast is built from the application context rather than the context given to the
        // constructor. Text set after this call is not shown until create runs again.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        return this;
    }

    public void show() {
        if (toast == null) {
            create();
        }
        toast.show();
    }
}
