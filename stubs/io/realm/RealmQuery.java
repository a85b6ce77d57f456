// Stand-in for Realm's RealmQuery: conditions on the records' fields by name, an order, and the first
// or all records of the store that match.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<RealmObject>> conditions = new ArrayList<>();
    private Comparator<E> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = field(clazz, fieldName);
        // A field of another type just never matches here; Realm throws IllegalArgumentException
        // for the type mismatch.
        conditions.add(object -> Objects.equals(value(field, object), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        Field field = field(clazz, fieldName);
        conditions.add(object -> sameNumber(value(field, object), value));
        return this;
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        Field field = field(clazz, fieldName);
        conditions.add(object -> {
            for (Integer value : values) {
                if (sameNumber(value(field, object), value)) {
                    return true;
                }
            }
            return false;
        });
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = field(clazz, fieldName);
        Comparator<E> ascending = Comparator.comparing(object -> (Comparable) value(field, object),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.ASCENDING ? ascending : ascending.reversed();
        return this;
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The results are found on the looper of the thread that opened the Realm, as after each commit.
     */
    public RealmResults<E> findAllAsync() {
        if (realm.handler == null) {
            throw new IllegalStateException("Async queries need a thread with a Looper");
        }
        RealmResults<E> results = new RealmResults<>(realm, this);
        realm.store.liveResults.add(results);
        realm.handler.post(results::refresh);
        return results;
    }

    List<E> find() {
        List<E> found = new ArrayList<>();
        realm.store.lock.lock();
        try {
            for (RealmObject object : realm.store.table(clazz)) {
                if (conditions.stream().allMatch(condition -> condition.test(object))) {
                    found.add(clazz.cast(object));
                }
            }
        } finally {
            realm.store.lock.unlock();
        }
        if (order != null) {
            found.sort(order);
        }
        return found;
    }

    private static boolean sameNumber(Object actual, Number expected) {
        if (actual == null || expected == null) {
            return actual == expected;
        }
        // A field that holds no number throws ClassCastException here, and only when the query
        // runs; Realm rejects such a type mismatch with IllegalArgumentException as the condition
        // is added.
        return ((Number) actual).longValue() == expected.longValue();
    }

    static Field field(Class<?> clazz, String fieldName) {
        for (Class<?> type = clazz; type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No field '" + fieldName + "' in " + clazz.getName());
    }

    static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
