/*
 * Gives one device UUID per process, read from private SharedPreferences or generated and written
 * there on first use, and shared by every instance through a static field.
 */
package com.baijiayun.playback.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识，首次生成后保存在 SharedPreferences 中。
 */
public class LPDeviceUuidFactory {

    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static volatile UUID uuid;

    public LPDeviceUuidFactory(Context context) {
        // Double-checked locking on the volatile field means only the first construction reads the
        // preferences.
        if (uuid == null) {
            synchronized (LPDeviceUuidFactory.class) {
                if (uuid == null) {
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id == null) {
                        id = UUID.randomUUID().toString();
                        // apply writes in the background; the new id is already in the field for
                        // this process either way.
                        prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
                    }
                    uuid = UUID.fromString(id);
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
