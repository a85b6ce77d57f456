/*
 * Static wrappers over android.util.Log that default the tag to BJYPlayer. d and v log only while
 * BJYPlayerSDK.IS_DEVELOP_MODE is true, whereas w and e always log. Every message goes through
 * String.valueOf, so a null message is logged as the text null.
 */
package com.baijiayun.videoplayer.log;

import android.util.Log;

import com.baijiayun.BJYPlayerSDK;

/**
 * 播放器日志。调试日志只在开发模式下输出。
 */
public class BJLog {

    private static final String TAG = "BJYPlayer";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (BJYPlayerSDK.IS_DEVELOP_MODE) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (BJYPlayerSDK.IS_DEVELOP_MODE) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
