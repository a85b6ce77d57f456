// Stand-in for React Native's bridge (native on a device, not runnable on the JVM): a native module
// that JS reaches by the name getName returns.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
