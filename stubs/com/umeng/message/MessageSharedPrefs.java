// Stand-in for the push SDK's stored settings (com.umeng.message): keeps the device token that push
// registration gave, in the app's shared preferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class MessageSharedPrefs {

    private static final String KEY_DEVICE_TOKEN = "device_token";

    private static MessageSharedPrefs instance;

    private final SharedPreferences preferences;

    private MessageSharedPrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("umeng_message", Context.MODE_PRIVATE);
    }

    public static synchronized MessageSharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new MessageSharedPrefs(context);
        }
        return instance;
    }

    public void setDeviceTokenSync(String deviceToken) {
        preferences.edit().putString(KEY_DEVICE_TOKEN, deviceToken).commit();
    }

    String getDeviceToken() {
        return preferences.getString(KEY_DEVICE_TOKEN, null);
    }
}
