// Stand-in for React Native's bridge: dispatches a JS call, by module name and method name, to the
// module's @ReactMethod. JSON arguments fill the parameters in order; a Callback or Promise
// parameter gets one that reports to the JS side (JSCallListener) when the module settles it.
package com.facebook.react.bridge;

import org.json.JSONArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NativeModuleRegistry {

    private final ReactApplicationContext context;
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();

    public NativeModuleRegistry(ReactApplicationContext context, List<NativeModule> nativeModules) {
        this.context = context;
        for (NativeModule module : nativeModules) {
            if (modules.containsKey(module.getName()) && !module.canOverrideExistingModule()) {
                throw new IllegalStateException("Native module " + module.getName() + " registered twice");
            }
            modules.put(module.getName(), module);
        }
        for (NativeModule module : modules.values()) {
            module.initialize();
        }
    }

    /** Calls Module.method with the JSON arguments; returns what a synchronous method returns. */
    public Object call(String moduleName, String methodName, JSONArray jsonArgs) throws Exception {
        NativeModule module = modules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        Method method = null;
        // React Native rejects two @ReactMethod methods with one name in a module; here the last
        // one that getMethods lists wins.
        for (Method candidate : module.getClass().getMethods()) {
            if (candidate.getName().equals(methodName) && candidate.isAnnotationPresent(ReactMethod.class)) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName);
        }
        final String caller = moduleName + "." + methodName;
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            // In React Native a Callback parameter uses one JS argument and a Promise uses two;
            // here they use none, so the JSON fills only the other parameters.
            if (types[i] == Callback.class) {
                args[i] = (Callback) values -> context.callJS("Callback " + caller, "invoke", values);
            } else if (types[i] == Promise.class) {
                args[i] = new Promise() {
                    @Override
                    public void resolve(Object value) {
                        context.callJS("Promise " + caller, "resolve", new Object[]{value});
                    }

                    @Override
                    public void reject(String code, String message) {
                        context.callJS("Promise " + caller, "reject", new Object[]{code, message});
                    }

                    @Override
                    public void reject(Throwable throwable) {
                        context.callJS("Promise " + caller, "reject", new Object[]{throwable});
                    }
                };
            } else {
                // React Native throws when the argument count differs from what the method needs;
                // here a missing one becomes null, or zero or false for a primitive, and extras
                // are dropped.
                Object value = next < jsonArgs.length() ? Arguments.fromJson(jsonArgs.get(next)) : null;
                next++;
                args[i] = convert(value, types[i]);
            }
        }
        try {
            return method.invoke(module, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    /** A JS value as the parameter type asks for it: JS numbers are doubles. */
    public static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            } else if (type == double.class || type == Double.class) {
                return number.doubleValue();
            } else if (type == float.class || type == Float.class) {
                return number.floatValue();
            } else if (type == long.class || type == Long.class) {
                return number.longValue();
            }
        }
        if (value == null && type.isPrimitive()) {
            return type == boolean.class ? Boolean.FALSE : convert(0, type);
        }
        return value;
    }
}
