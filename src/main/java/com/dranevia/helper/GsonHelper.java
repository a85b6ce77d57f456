/*
 * Shares one default-configured Gson instance across all callers.
 */
package com.dranevia.helper;

import com.google.gson.Gson;

public class GsonHelper {

    private static final Gson gson = new Gson();

    public static Gson getGsonInstance() {
        return gson;
    }
}
