/*
 * Reaches the manager through the static application set in MainApplication.onCreate, so a call
 * made before that throws NullPointerException.
 */
package com.dranevia;

import com.facebook.react.ReactInstanceManager;

/**
 * Hands out the application's one React instance, for code that is not a module (helpers that send
 * events to JS).
 */
public class ReactInstanceCache {

    public static ReactInstanceManager getReactInstanceManager() {
        return MainApplication.getApplication().getReactNativeHost().getReactInstanceManager();
    }
}
