/*
 * Both public calls go through show(), which returns on a null context or message and picks the
 * application context. It then builds the toast at once on the main thread, or in a Runnable
 * posted to a shared main-thread Handler from any other thread.
 */
package com.baijiayun.livecore.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows toasts from any thread: off the main thread the toast is posted to it.
 */
public class ToastCompat {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, String message, int duration) {
        show(context, message, duration, false);
    }

    public static void showToastCenter(Context context, String message, int duration) {
        show(context, message, duration, true);
    }

    private static void show(Context context, String message, int duration, boolean center) {
        if (context == null || message == null) {
            return;
        }
        // The application context is used whenever it exists, so the Runnable, which may run
        // later, does not keep the caller's Activity reachable; otherwise the given context is
        // used.
        final Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        Runnable show = () -> {
            Toast toast = Toast.makeText(appContext, message, duration);
            if (center) {
                // Gravity.CENTER with zero offsets centres the toast on screen; without it the
                // platform's default position applies.
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN_HANDLER.post(show);
        }
    }
}
