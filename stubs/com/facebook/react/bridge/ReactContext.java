// Stand-in for React Native's bridge: the context that native modules share with the JS side.
// getJSModule hands back a proxy whose calls reach the JSCallListener (the JS side).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;

public class ReactContext extends ContextWrapper {

    private Activity currentActivity;
    private JSCallListener jsCallListener;

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(),
                new Class<?>[]{jsInterface}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    callJS(jsInterface.getSimpleName(), method.getName(),
                            args == null ? new Object[0] : args);
                    return null;
                }));
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * React Native also tells its lifecycle listeners here; this stub only keeps the activity.
     */
    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public void onHostDestroy() {
        currentActivity = null;
    }

    public void setJSCallListener(JSCallListener listener) {
        jsCallListener = listener;
    }

    void callJS(String target, String method, Object[] args) {
        JSCallListener listener = jsCallListener;
        if (listener != null) {
            listener.onJSCall(target, method, args);
        }
    }
}
