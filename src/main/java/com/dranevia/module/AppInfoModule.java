/*
 * Registers a module named "AppInfoModule" whose single synchronous JavaScript call returns the
 * push SDK's registration id as the device id, the same value AppActionModule.getDeviceId returns.
 */
package com.dranevia.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.umeng.message.PushAgent;

public class AppInfoModule extends ReactContextBaseJavaModule {
    public AppInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AppInfoModule";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDeviceId() {
        PushAgent mPushAgent = PushAgent.getInstance(this.getReactApplicationContext());
        String deviceToken = mPushAgent.getRegistrationId();

        return deviceToken;
    }
}
