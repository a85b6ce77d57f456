/*
 * Overloads that open a private preferences file by name on every call and read or write one typed
 * key. Writes use apply, which updates memory at once and writes to disk in the background, so a
 * read right after a write sees the new value. Reads return the given default when the key is
 * absent.
 */
package com.nj.baijiayun.basic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，按文件名和 key 存取
 */
public class SharedPrefsUtil {

    private static SharedPreferences getSp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String spName, String key, boolean value) {
        getSp(context, spName).edit().putBoolean(key, value).apply();
    }

    public static void putValue(Context context, String spName, String key, int value) {
        getSp(context, spName).edit().putInt(key, value).apply();
    }

    public static void putValue(Context context, String spName, String key, String value) {
        getSp(context, spName).edit().putString(key, value).apply();
    }

    /**
     * Reading a key that was stored with a different type throws ClassCastException instead of
     * returning the default.
     */
    public static boolean getValue(Context context, String spName, String key, boolean defValue) {
        return getSp(context, spName).getBoolean(key, defValue);
    }

    public static int getValue(Context context, String spName, String key, int defValue) {
        return getSp(context, spName).getInt(key, defValue);
    }

    public static String getValue(Context context, String spName, String key, String defValue) {
        return getSp(context, spName).getString(key, defValue);
    }
}
