// Stand-in for Realm (io.realm.Realm): the served realm-android-library keeps its records in a native
// library that cannot load on the JVM. This store does the same work in Java: one store per file,
// shared by every Realm opened on it; the records are the model objects themselves, written as JSON
// to the configured file in the app's files at each commit and read back when a new process opens
// it. A transaction holds the store's lock; after its commit the live results are found again and
// their listeners called on the looper of the thread that opened their Realm. Called members only.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

    static File directory;
    private static final Map<File, Store> stores = new HashMap<>();
    private static final Gson gson = new Gson();

    final Store store;
    final Handler handler;
    private volatile boolean closed;

    private Realm(Store store) {
        this.store = store;
        Looper looper = Looper.myLooper();
        handler = looper == null ? null : new Handler(looper);
    }

    public static void init(Context context) {
        directory = context.getFilesDir();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (stores) {
            Store store = stores.get(configuration.file);
            if (store == null) {
                store = new Store(configuration);
                stores.put(configuration.file, store);
            }
            // Each call returns a new Realm here, with no reference count; Realm instead hands
            // back one cached, counted instance per thread and configuration.
            return new Realm(store);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        store.lock.lock();
        try {
            // If the transaction throws, its changes stay in the in-memory records and are written
            // by the next commit; Realm cancels the transaction and drops them.
            transaction.execute(this);
            store.save();
        } finally {
            store.lock.unlock();
        }
        for (RealmResults<?> results : store.liveResults) {
            results.realm.handler.post(results::refresh);
        }
    }

    /**
     * No transaction or lock is needed here; Realm throws IllegalStateException when objects are
     * created outside a write transaction.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        Field key = null;
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                key = RealmQuery.field(clazz, field.getName());
            }
        }
        List<RealmObject> table = store.table(clazz);
        for (RealmObject object : table) {
            if (Objects.equals(RealmQuery.value(key, object), primaryKeyValue)) {
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
            }
        }
        E object = newObject(clazz);
        set(key, object, primaryKeyValue);
        table.add(object);
        return object;
    }

    public <E extends RealmObject> E createEmbeddedObject(Class<E> clazz, RealmObject parentObject, String parentProperty) {
        E object = newObject(clazz);
        set(RealmQuery.field(parentObject.getClass(), parentProperty), parentObject, object);
        return object;
    }

    private <E extends RealmObject> E newObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            object.store = store;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // Only isClosed and the live results notice this; queries and transactions still run on a
        // closed Realm here, where Realm throws IllegalStateException.
        closed = true;
        store.liveResults.removeIf(results -> results.realm == this);
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * The records of one file, by model class, in the order they were created.
     */
    static class Store {
        final ReentrantLock lock = new ReentrantLock();
        final List<RealmResults<?>> liveResults = new CopyOnWriteArrayList<>();
        private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
        private final File file;
        private final long schemaVersion;

        Store(RealmConfiguration configuration) {
            file = configuration.file;
            schemaVersion = configuration.schemaVersion;
            if (!file.exists()) {
                return;
            }
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                JsonObject saved = gson.fromJson(reader, JsonObject.class);
                // Only the saved version number is compared; Realm also requires a migration when
                // the model classes change at the same version, and throws
                // RealmMigrationNeededException.
                if (saved.get("schemaVersion").getAsLong() != schemaVersion) {
                    if (configuration.deleteRealmIfMigrationNeeded) {
                        return;
                    }
                    throw new IllegalStateException("Migration is required: " + file + " has schema version " + saved.get("schemaVersion"));
                }
                for (Map.Entry<String, JsonElement> entry : saved.getAsJsonObject("tables").entrySet()) {
                    Class<?> clazz = Class.forName(entry.getKey());
                    List<RealmObject> table = table(clazz);
                    for (JsonElement record : entry.getValue().getAsJsonArray()) {
                        RealmObject object = (RealmObject) gson.fromJson(record, clazz);
                        object.store = this;
                        table.add(object);
                    }
                }
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot open " + file, e);
            }
        }

        List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            return table;
        }

        void save() {
            JsonObject saved = new JsonObject();
            saved.addProperty("schemaVersion", schemaVersion);
            JsonObject tablesJson = new JsonObject();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                JsonArray records = new JsonArray();
                for (RealmObject object : entry.getValue()) {
                    records.add(gson.toJsonTree(object));
                }
                tablesJson.add(entry.getKey().getName(), records);
            }
            saved.add("tables", tablesJson);
            file.getParentFile().mkdirs();
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                gson.toJson(saved, writer);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
        }
    }
}
