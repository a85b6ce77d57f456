/*
 * Static wrappers over android.util.Log that always write under the tag Logger.
 */
package com.nj.baijiayun.logger.log;

import android.util.Log;

/**
 * 日志输出，统一使用同一个tag
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void d(String message) {
        // String.valueOf turns a null message into the text null.
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
