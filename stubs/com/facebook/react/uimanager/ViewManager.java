// Stand-in for React Native's UI manager: makes the native view of a JS component, sets its
// @ReactProp props and takes its commands.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    /** Called after a batch of props is set on the view. */
    protected void onAfterUpdateTransaction(T view) {
    }

    public Map getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public T createView(ThemedReactContext reactContext, ReadableMap props) throws Exception {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        if (props != null) {
            updateProperties(view, props);
        }
        return view;
    }

    /** Calls the @ReactProp setter of each prop given; a null prop gets the setter's default. */
    public void updateProperties(T view, ReadableMap props) throws Exception {
        HashMap<String, Object> values = props.toHashMap();
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !values.containsKey(prop.name())) {
                continue;
            }
            Class<?> type = method.getParameterTypes()[1];
            Object value = values.get(prop.name());
            // React Native also applies defaultFloat and defaultDouble to a null prop; here a null
            // float or double prop gets 0 whatever the annotation says.
            if (value == null && type == boolean.class) {
                value = prop.defaultBoolean();
            } else if (value == null && type == int.class) {
                value = prop.defaultInt();
            }
            method.invoke(this, view, NativeModuleRegistry.convert(value, type));
        }
        onAfterUpdateTransaction(view);
    }
}
