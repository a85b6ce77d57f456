/*
 * Process-wide registry of one ObservableWrapper per class, guarded by the class lock. init
 * creates or updates a wrapper and getInstance looks one up, so a class has no wrapper to
 * subscribe to until init has run.
 */
package com.dranevia.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * 按类型保存可订阅的对象，每个类型一个 ObservableWrapper
 */
public class ObjectToObservableHelper {

    private static final Map<Class<?>, ObservableWrapper<?>> wrappers = new HashMap<>();

    /**
     * 首次调用创建该类型的 wrapper；再次调用只更新内容，已有订阅保留
     */
    public static synchronized <T extends CloneableObservable> void init(Class<T> clazz, T content) {
        ObservableWrapper<T> wrapper = getInstance(clazz);
        if (wrapper == null) {
            // The wrapper stores its own copy of content.
            wrappers.put(clazz, new ObservableWrapper<>(content));
        } else {
            wrapper.setContent(content);
        }
    }

    /**
     * 未 init 过的类型返回 null
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends CloneableObservable> ObservableWrapper<T> getInstance(Class<T> clazz) {
        return (ObservableWrapper<T>) wrappers.get(clazz);
    }
}
