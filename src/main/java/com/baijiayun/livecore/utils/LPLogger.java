/*
 * Wraps the Logger library behind static methods that do nothing unless enable is true. The static
 * block installs one pretty-printing adapter at class load, showing thread info and ten stack
 * frames. Logger.t sets the tag for the next message only.
 */
package com.baijiayun.livecore.utils;

import android.text.TextUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

/*
一个封装了程序员所需要的Log Api的日志
 */
public class LPLogger {
    private final static String TAG = "LivePlayerCore";
    /**
     * Checked both by each method here and by the adapter's isLoggable. Setting it false therefore
     * silences any Logger output routed through this adapter.
     */
    public static boolean enable;

    static {
        final PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .methodCount(10)
                .tag("baijiayun")   // (Optional) Global tag for every log. Default PRETTY_LOGGER
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return enable;
            }
        });
    }

    public static void d(String message) {
        if (enable) Logger.t(TAG).d(message);
    }

    public static void d(String tag, String message) {
        // An empty or null tag falls back to the default TAG.
        if (enable) Logger.t(TextUtils.isEmpty(tag)?TAG:tag).d(message);
    }

    public static void e(String message) {
        if (enable) Logger.t(TAG).e(message);
    }

    public static void e(String tag, String message) {
        if (enable) Logger.t(TextUtils.isEmpty(tag)?TAG:tag).e(message);
    }

    public static void e(Exception exception) {
        // Logs the message together with the exception's full stack trace.
        if (enable) Logger.t(TAG).e(exception, "%s", exception.getMessage());
    }

    public static void e(String tag, Exception exception) {
        if (enable) Logger.t(TAG).e(tag, exception);
    }

    public static void w(String message) {
        if (enable) Logger.t(TAG).w(message);
    }

    public static void w(String tag, String message) {
        // No fallback here: the tag is passed to Logger.t exactly as given.
        if (enable) Logger.t(tag).w(message);
    }

    public static void i(String message) {
        if (enable) Logger.t(TAG).i(message);
    }

    public static void v(String message) {
        if (enable) Logger.t(TAG).v(message);
    }

    public static void wtf(String message) {
        if (enable) Logger.t(TAG).wtf(message);
    }

    public static void json(String tag, String json) {
        // Logger's json call formats the JSON text before printing it.
        if (enable) Logger.t(tag).json(json);
    }

}
