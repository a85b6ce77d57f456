// Stand-in for Tencent MMKV (com.tencent.mmkv.MMKV): the served 1.2.14 keeps its store in a native
// library that cannot load on the JVM. This key-value store does the same work in Java: one
// store per id, shared by every instance with that id, written through to a properties file under
// the app's files/mmkv (where MMKV keeps its files) so values survive a new process. The crypt key is accepted and not used.
// Called members only.
package com.tencent.mmkv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {

    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(String id) {
        file = new File(rootDir(), id + ".properties");
        if (file.exists()) {
            try (InputStream input = new FileInputStream(file)) {
                values.load(input);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static File rootDir() {
        try {
            // the running app, as MMKV.initialize(context) would give it
            android.content.Context app = (android.content.Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return new File(app.getFilesDir(), "mmkv");
        } catch (ReflectiveOperationException | RuntimeException e) {
            return new File(System.getProperty("java.io.tmpdir"), "mmkv");
        }
    }

    /**
     * This works without MMKV.initialize. If no app can be found, it falls back to the temp
     * directory. The library throws IllegalStateException when initialize has not been called.
     */
    public static MMKV mmkvWithID(String mmapID) {
        synchronized (instances) {
            MMKV kv = instances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(mmapID);
                instances.put(mmapID, kv);
            }
            return kv;
        }
    }

    public static MMKV mmkvWithID(String mmapID, String cryptKey) {
        return mmkvWithID(mmapID);
    }

    private synchronized boolean put(String key, String typedValue) {
        values.setProperty(key, typedValue);
        return save();
    }

    private boolean save() {
        file.getParentFile().mkdirs();
        try (OutputStream output = new FileOutputStream(file)) {
            values.store(output, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private synchronized String get(String key, char type) {
        String value = values.getProperty(key);
        // Every value is stored with a type letter, so a value read as another type comes back as
        // missing: after encode("n", 5), decodeBool("n", true) gives true. MMKV stores no type
        // with a value.
        return value != null && value.length() >= 2 && value.charAt(0) == type ? value.substring(2) : null;
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            remove(key);
            return true;
        }
        return put(key, "s:" + value);
    }

    public boolean encode(String key, int value) {
        return put(key, "i:" + value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, "b:" + value);
    }

    public String decodeString(String key) {
        return get(key, 's');
    }

    public String decodeString(String key, String defaultValue) {
        String value = get(key, 's');
        return value == null ? defaultValue : value;
    }

    public int decodeInt(String key) {
        String value = get(key, 'i');
        return value == null ? 0 : Integer.parseInt(value);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String value = get(key, 'b');
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public String getString(String key, String defValue) {
        String value = get(key, 's');
        return value == null ? defValue : value;
    }

    /**
     * Every key in the store, or null when it holds none.
     */
    public synchronized String[] allKeys() {
        if (values.isEmpty()) {
            return null;
        }
        return values.stringPropertyNames().toArray(new String[0]);
    }

    public synchronized void remove(String key) {
        if (values.remove(key) != null) {
            save();
        }
    }
}
