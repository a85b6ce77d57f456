/*
 * Builds a LiveRoom out of dynamic proxies so room-activity tests can script the core without a
 * server. Every proxy call except Object's own methods appends its name and arguments to two
 * parallel lists. The call then returns the scripted answer for its method name, or an empty
 * default for its return type. Nested core interfaces get further proxies that share the same map
 * and lists, so one script and one log cover the room and its view models.
 */
package com.baijiayun.groupclassui;

import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.livecore.context.LiveRoom;

import org.robolectric.Robolectric;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;

/**
 * Test helper: a room of the core's interfaces answered by a map of method name to value. Methods
 * not in the map answer nothing: no value, false, zero, empty collections and streams that never
 * emit; interfaces of the core (view models) are answered by a stand-in of their own, and every
 * call is recorded.
 */
final class RoomStandIn {
    /**
     * Keyed by method name alone, so overloads share one answer. The value is returned as is,
     * whatever the method's return type.
     */
    final Map<String, Object> answers = new HashMap<>();
    final List<String> calls = new ArrayList<>();
    /**
     * Holds each call's arguments at the same index as its name in calls; calls without arguments
     * get an empty array.
     */
    final List<Object[]> callArgs = new ArrayList<>();

    static LiveRoom room(RoomStandIn standIn) {
        return standIn.of(LiveRoom.class);
    }

    /**
     * The room activity opened the way the app opens it, with this stand-in room put in place of
     * the one the core enters.
     */
    GroupClassActivity activity() throws Exception {
        GroupClassActivity activity = Robolectric.buildActivity(GroupClassActivity.class).create().get();
        Field field = GroupClassActivity.class.getDeclaredField("liveRoom");
        field.setAccessible(true);
        // Replaces the room only after create has run, so whatever create did used the activity's
        // own liveRoom.
        field.set(activity, room(this));
        return activity;
    }

    @SuppressWarnings("unchecked")
    <T> T of(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            // equals, hashCode and toString are answered here and never recorded, so collections
            // and logging leave the call log untouched.
            if (method.getDeclaringClass() == Object.class) {
                return objectMethod(proxy, method, args);
            }
            calls.add(method.getName());
            callArgs.add(args == null ? new Object[0] : args);
            // containsKey lets a null answer be scripted, distinct from the default.
            if (answers.containsKey(method.getName())) {
                return answers.get(method.getName());
            }
            return nothing(method.getReturnType());
        });
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                // Equality is identity, so each proxy equals only itself.
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return "stand-in";
        }
    }

    private Object nothing(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == Observable.class) return Observable.never();
        if (type == Flowable.class) return Flowable.never();
        if (type == List.class) return new ArrayList<>();
        if (type == Set.class) return new HashSet<>();
        if (type == Map.class) return new HashMap<>();
        // Each call builds a new proxy, so two calls to the same view-model getter return
        // different objects that still log into the same lists.
        if (type.isInterface() && type.getName().startsWith("com.baijiayun.livecore")) return of(type);
        return null;
    }
}
