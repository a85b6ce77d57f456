/*
 * Keeps a cloned copy of a CloneableObservable and per-owner subscriptions, each naming the fields
 * its owner watches. setContent swaps in a new clone and, for each subscription, compares the old
 * and new values of the watched fields by reflection, calling the listener only when one differs.
 */
package com.dranevia.helper;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 持有一个对象的副本；setContent 时比较订阅者关心的字段，有变化才通知该订阅者。
 * 每个 owner 只保留最后一次订阅
 */
public class ObservableWrapper<T extends CloneableObservable> {

    private T content;
    /**
     * Keyed by owner, so subscribing again with the same owner replaces its listener and fields.
     * The LinkedHashMap notifies in order of each owner's first subscription.
     */
    private final Map<Object, Subscription<T>> subscriptions = new LinkedHashMap<>();

    ObservableWrapper(T content) {
        this.content = copy(content);
    }

    public T getContent() {
        return content;
    }

    public void setContent(T newContent) {
        T oldContent = content;
        content = copy(newContent);
        Subscription<T>[] current;
        synchronized (subscriptions) {
            // Listeners run over a snapshot, outside the lock, so a listener can subscribe without
            // a deadlock or a concurrent-modification error.
            current = subscriptions.values().toArray(new Subscription[0]);
        }
        for (Subscription<T> subscription : current) {
            if (isChanged(oldContent, content, subscription.fields)) {
                subscription.listener.onChange(this);
            }
        }
    }

    public void subscribe(Object owner, OnContentChangeListener<T> listener, String[] fields) {
        synchronized (subscriptions) {
            subscriptions.put(owner, new Subscription<>(listener, fields));
        }
    }

    @SuppressWarnings("unchecked")
    private T copy(T source) {
        if (source == null) {
            return null;
        }
        try {
            return (T) source.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the original object is kept, so later outside changes to it also
            // change the stored content.
            return source;
        }
    }

    private static boolean isChanged(Object oldContent, Object newContent, String[] fields) {
        if (oldContent == null || newContent == null) {
            // A null on either side counts as a change unless both are null, whatever fields are
            // watched. For example, logging out sets the content to null and notifies every
            // subscriber.
            return oldContent != newContent;
        }
        for (String field : fields) {
            Object oldValue = readField(oldContent, field);
            Object newValue = readField(newContent, field);
            if (oldValue == null ? newValue != null : !oldValue.equals(newValue)) {
                return true;
            }
        }
        return false;
    }

    private static Object readField(Object target, String name) {
        // Walks up the superclasses, so inherited fields can be watched. A name found nowhere
        // reads as null on both sides and never triggers a change.
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // 在父类中继续查找
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    public interface OnContentChangeListener<T extends CloneableObservable> {
        void onChange(ObservableWrapper<T> wrapper);
    }

    private static class Subscription<T extends CloneableObservable> {
        final OnContentChangeListener<T> listener;
        final String[] fields;

        Subscription(OnContentChangeListener<T> listener, String[] fields) {
            this.listener = listener;
            this.fields = fields;
        }
    }
}
