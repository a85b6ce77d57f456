/*
 * Nothing is actually pooled: every obtain call builds a new Bundle. Each overload puts its single
 * value under bool_data, int_data or string_data, so a listener must read the key that matches the
 * overload used.
 */
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

/**
 * 事件参数 Bundle 的来源。每次取出一个新的空 Bundle，监听方用完后可以清空它。
 */
public class BundlePool {

    public static Bundle obtain() {
        return new Bundle();
    }

    public static Bundle obtain(boolean value) {
        Bundle bundle = obtain();
        bundle.putBoolean("bool_data", value);
        return bundle;
    }

    public static Bundle obtain(int value) {
        Bundle bundle = obtain();
        bundle.putInt("int_data", value);
        return bundle;
    }

    public static Bundle obtain(String value) {
        Bundle bundle = obtain();
        bundle.putString("string_data", value);
        return bundle;
    }
}
