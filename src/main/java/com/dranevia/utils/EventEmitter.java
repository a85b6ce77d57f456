/*
 * Emits a named event with its map payload to JavaScript listeners through React Native's device
 * event emitter module on the given context.
 */
package com.dranevia.utils;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 向 RN 侧发送设备事件
 */
public class EventEmitter {

    public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
