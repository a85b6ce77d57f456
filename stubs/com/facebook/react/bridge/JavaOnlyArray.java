// Stand-in for React Native's bridge: the list behind ReadableArray, a Java ArrayList.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * React Native's JavaOnlyArray is also a WritableArray with public push methods; here only package
 * code adds values, through add.
 */
public class JavaOnlyArray implements ReadableArray {

    private final List<Object> values = new ArrayList<>();

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public String getString(int index) {
        return (String) values.get(index);
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) values.get(index);
    }

    void add(Object value) {
        values.add(value);
    }

    ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : values) {
            if (value instanceof JavaOnlyMap) {
                value = ((JavaOnlyMap) value).toHashMap();
            } else if (value instanceof JavaOnlyArray) {
                value = ((JavaOnlyArray) value).toArrayList();
            }
            list.add(value);
        }
        return list;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
