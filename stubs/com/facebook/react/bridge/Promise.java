// Stand-in for React Native's bridge: a JS promise handed to a native method as its last argument.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(Throwable throwable);
}
