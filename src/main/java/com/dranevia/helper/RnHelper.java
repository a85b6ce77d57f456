/*
 * Pushes a named event with its payload from native code to JavaScript through the cached React
 * instance's device event emitter.
 */
package com.dranevia.helper;

import com.dranevia.ReactInstanceCache;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class RnHelper {

    public static void sendEvent(String eventName,Object params) {

        ReactInstanceCache.getReactInstanceManager().getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName,params);


    }
}
