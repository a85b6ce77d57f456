/*
 * Builds a fragment through its no-argument constructor and stores one string under KEY_DATA in
 * its arguments.
 */
package com.dranevia.helper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 创建 Fragment，并把一个字符串参数放进 arguments
 */
public class FragmentCreateHelper {

    public static final String KEY_DATA = "key_fragment_data";

    public static <T extends Fragment> T newInstance(String data, Class<T> clazz) {
        T fragment;
        try {
            // A class that cannot be instantiated this way turns the checked error into a
            // RuntimeException. Null data is stored as is.
            fragment = clazz.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new RuntimeException(e);
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }
}
