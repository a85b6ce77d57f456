// Stand-in for React Native's bridge: makes the maps that cross to JS, and turns JSON that JS sends
// into them (the bridge's own serialisation is native).
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Arguments {

    /**
     * React Native returns a WritableNativeMap backed by native code; this stub returns a
     * JavaOnlyMap.
     */
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    /** A JSON value as JS hands it to native code: objects become maps, arrays become arrays. */
    public static Object fromJson(Object json) throws JSONException {
        // React Native's Arguments has no fromJson or toJson.
        if (json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            JavaOnlyMap map = new JavaOnlyMap();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            JavaOnlyArray list = new JavaOnlyArray();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return json;
    }

    /** A value that native code hands to JS, as JSON. */
    public static Object toJson(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof JavaOnlyMap) {
            value = ((JavaOnlyMap) value).toHashMap();
        } else if (value instanceof JavaOnlyArray) {
            value = ((JavaOnlyArray) value).toArrayList();
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof List || value instanceof Object[]) {
            JSONArray array = new JSONArray();
            Iterable<?> items = value instanceof List ? (List<?>) value : java.util.Arrays.asList((Object[]) value);
            for (Object item : items) {
                array.put(toJson(item));
            }
            return array;
        }
        if (value instanceof Throwable) {
            return value.toString();
        }
        return value;
    }
}
