/*
 * Reads typed values from a React Native ReadableMap, falling back to a default when the map is
 * null or lacks the key, and copies a String map into a WritableMap.
 */
package com.dranevia.helper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class DataChangeHelper {
    public static String getStringVal(ReadableMap mMap, String key){
        if (null != mMap && mMap.hasKey(key)){
            return mMap.getString(key);
        }
        return null;
    }

    public static int getIntVal(ReadableMap mMap, String key){
        if (null != mMap && mMap.hasKey(key)){
            return mMap.getInt(key);
        }
        return 0;
    }

    /**
     * It returns a boxed Double but defaults to 0.0, not null, so a missing key looks the same as
     * a stored zero.
     */
    public static Double getDoubleVal(ReadableMap mMap, String key){
        if (null != mMap && mMap.hasKey(key)){
            return mMap.getDouble(key);
        }
        return 0.0;
    }

    public static boolean getBooleanVal(ReadableMap mMap, String key){
        if (null != mMap && mMap.hasKey(key)){
            return mMap.getBoolean(key);
        }
        return false;
    }

    public static WritableMap mapToWriteMap(Map<String, String> map){
        WritableMap mMap = Arguments.createMap();
        // Null input gives an empty map instead of null, and each entry is copied as a string
        // value.
        if (null == map) return mMap;
        for (String key: map.keySet()) {
            mMap.putString(key, map.get(key));
        }
        return mMap;
    }
}
