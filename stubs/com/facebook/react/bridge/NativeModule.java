// Stand-in for React Native's bridge (native on a device, not runnable on the JVM): a native module
// that JS reaches by the name getName returns.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    /** Called by the host once every module of the instance is made. */
    default void initialize() {
    }

    default boolean canOverrideExistingModule() {
        return false;
    }

    /** Called when the instance goes away (the stand-in's instance lives as long as the process). */
    default void onCatalystInstanceDestroy() {
    }
}
