/*
 * Declares the hub that layers, windows and presenters share in the group class room. Callers
 * reach the live room, ask for the replaying subject tied to an EventKey or the publish subject
 * tied to an EventCode, and push or read values through them. Plain values, queues, sets, lists
 * and maps are stored under the same keys, apart from the subjects. OnlineUserPresenter, for
 * example, publishes UserStatus.Close on the DisplayUserList subject and a waiting user on the
 * UserWhenFullActiveAdd code.
 */
package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * What the room's layers and windows share: the live room, one subject per {@link EventKey}, one
 * publish subject per {@link EventCode}, and plain values stored under event keys.
 */
public interface IRouter {

    /**
     * The room every presenter reads from; OnlineUserPresenter.subscribe checks it for null before
     * it subscribes to anything.
     */
    LiveRoom getLiveRoom();

    <T> BehaviorSubject<T> getSubjectByKey(EventKey<T> key);

    <T> PublishSubject<T> getPublishSubjectByKey(EventCode<T> code);

    /**
     * The current value of the key's subject, or null when it has none or holds another type.
     */
    <T> T getSubjectValueByKey(EventKey<?> key, Class<T> clazz);

    <T> T getSubjectValueByKey(EventKey<?> key, Class<T> clazz, T defaultValue);

    /**
     * Stores a plain value under the key; a null value removes it. Stored values are apart from
     * the key's subject.
     */
    void setObjectByKey(EventKey<?> key, Object value);

    <T> T getValueByKey(EventKey<?> key, Class<T> clazz);

    <T> T getValueByKey(EventKey<?> key, Class<T> clazz, T defaultValue);

    /**
     * The queue stored under the key, created and stored when there is none.
     */
    <T> ConcurrentLinkedQueue<T> getQueueByKey(EventKey<?> key, Class<T> clazz);

    /**
     * The set stored under the key, or null when there is none.
     */
    <T> Set<T> getSetByKey(EventKey<?> key, Class<T> clazz);

    <T> List<T> getListByKey(EventKey<?> key, Class<T> clazz);

    /**
     * The map stored under the key, created and stored when there is none.
     */
    <K, V> Map<K, V> getMapValueByKey(EventKey<?> key, Class<K> keyClass, Class<V> valueClass);
}
