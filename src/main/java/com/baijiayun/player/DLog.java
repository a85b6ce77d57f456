/*
 * Wraps Android Log with a static threshold: v, i and w print only when level is at or below their
 * priority, so the default INFO hides v, while e always prints.
 */
package com.baijiayun.player;

import android.util.Log;

/**
 * 播放器内核日志，level 以下的日志不输出。
 */
public class DLog {

    public static int level = Log.INFO;

    public static void v(String tag, String msg) {
        if (level <= Log.VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
