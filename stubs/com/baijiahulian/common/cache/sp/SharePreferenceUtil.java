// Stand-in for the maker's common key-value cache (cache.sp): own code on Android SharedPreferences.
package com.baijiahulian.common.cache.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
    private static final String DEFAULT_NAME = "bj_common_sp";

    private final SharedPreferences preferences;

    public SharePreferenceUtil(Context context) {
        this(context, DEFAULT_NAME);
    }

    public SharePreferenceUtil(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getStringValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
