// Stand-in for React Native's bridge: a JS-side module that native code calls through
// ReactContext.getJSModule; the stand-in hands each call to the context's JSCallListener.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
