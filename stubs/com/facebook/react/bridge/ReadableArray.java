// Stand-in for React Native's bridge: a JS array read by native code (backed by a Java list).
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    String getString(int index);

    boolean getBoolean(int index);
}
