// Stand-in for React Native: the React instance. No JS engine runs on the JVM; the JS side is
// whoever calls callNativeMethod and createView and listens on the context (JSCallListener).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {

    private final Application application;
    private final List<ReactPackage> packages;
    private ReactApplicationContext currentReactContext;
    private NativeModuleRegistry registry;
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    /** Makes the React context and the packages' modules and view managers (once). */
    public synchronized void createReactContextInBackground() {
        // React Native builds the context on a background thread; this stub builds it on the
        // caller's thread, and repeat calls return at once.
        if (currentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
        registry = new NativeModuleRegistry(context, modules);
        currentReactContext = context;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void onHostResume(Activity activity) {
        // React Native's onHostResume does not build the context; here it does, so the context
        // exists before the activity is stored.
        createReactContextInBackground();
        currentReactContext.onHostResume(activity);
    }

    /** No module here listens for the host's pause; the current activity stays until destroy. */
    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        if (currentReactContext != null && currentReactContext.getCurrentActivity() == activity) {
            currentReactContext.onHostDestroy();
        }
    }

    /** A JS call of a native module's method, with its arguments as JSON. */
    public Object callNativeMethod(String moduleName, String methodName, JSONArray args) throws Exception {
        // React Native's ReactInstanceManager has no callNativeMethod, getViewManager or
        // createView; there JS reaches modules and views through the bridge and the UI manager.
        createReactContextInBackground();
        return registry.call(moduleName, methodName, args);
    }

    /** The view manager that JS names (its commands and children go through it). */
    public ViewManager getViewManager(String managerName) {
        createReactContextInBackground();
        return viewManagers.get(managerName);
    }

    /** A JS component of a view manager, made in the current activity with its props as JSON. */
    public View createView(String managerName, JSONObject props) throws Exception {
        createReactContextInBackground();
        ViewManager manager = viewManagers.get(managerName);
        if (manager == null) {
            throw new IllegalArgumentException("No view manager " + managerName);
        }
        Activity activity = currentReactContext.getCurrentActivity();
        ThemedReactContext themed = new ThemedReactContext(currentReactContext,
                activity != null ? activity : application);
        return manager.createView(themed, (ReadableMap) Arguments.fromJson(props));
    }
}
