/*
 * Builds one shared Gson lazily and sends every conversion through it. Each call runs init first,
 * so callers need no setup.
 */
package com.baijiayun.download;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 下载记录的 JSON 读写。
 */
public class JsonUtils {

    /**
     * Created only once, inside the synchronized init.
     */
    private static Gson gson;

    public static synchronized void init() {
        if (gson == null) {
            // serializeSpecialFloatingPointValues writes NaN and infinite floating-point fields
            // instead of throwing.
            gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        }
    }

    public static String toJson(Object object) {
        init();
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        init();
        return gson.fromJson(json, clazz);
    }
}
