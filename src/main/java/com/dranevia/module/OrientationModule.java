/*
 * React Native native module, registered to JavaScript under the name returned by getName, whose
 * one JS-callable method forces the current Activity into portrait.
 */
package com.dranevia.module;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * 屏幕方向：锁定当前 Activity 为竖屏
 */
public class OrientationModule extends ReactContextBaseJavaModule {

    public OrientationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Orientation";
    }

    @ReactMethod
    public void lockToPortrait() {
        Activity activity = getCurrentActivity();
        // getCurrentActivity can return null, and the call then does nothing.
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
