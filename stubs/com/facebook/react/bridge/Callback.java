// Stand-in for React Native's bridge: a JS function handed to a native method, called back once.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
