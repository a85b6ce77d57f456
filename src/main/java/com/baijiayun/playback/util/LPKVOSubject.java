/*
 * Holds a value and notifies listeners when it is set, either through registered listeners or as a
 * Flowable. newObservableOfParameterChanged gives each subscriber its own listener, which forwards
 * changes to onNext and is unregistered on cancel. The subscription holds the subject only through
 * a weak reference. setParameter notifies, setParameterWithoutNotify does not, and
 * notifyParameterChanged can push the current value again.
 */
package com.baijiayun.playback.util;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LPKVOSubject<T> {

    /**
     * 数据
     */
    public T parameter;
    /**
     * 数据更新监听器
     */
    private ConcurrentLinkedQueue<OnParameterChangedListener<T>> mParameterChangedListeners;


    public LPKVOSubject() {
        this(null);
    }

    public LPKVOSubject(T parameter) {
        this.parameter = parameter;
    }

    public T getParameter() {
        return parameter;
    }

    /**
     * 注册更新事件，得到一个Flowable Observer可以去订阅
     */
    public Flowable<T> newObservableOfParameterChanged() {
        // Nothing is emitted at subscription, only later changes, and under LATEST a slow
        // subscriber sees only the newest one.
        return Flowable.create(new LPKVOFlowableOnSubscribe<>(this), BackpressureStrategy.LATEST);
    }

    public void notifyParameterChanged() {
        if (mParameterChangedListeners != null && mParameterChangedListeners.size() > 0) {
            // Listeners run one after another on the calling thread, each receiving getParameter()
            // as read at that moment. The concurrent queue tolerates registering or removing a
            // listener while this loop runs.
            Flowable.fromIterable(mParameterChangedListeners).subscribe(tOnParameterChangedListener -> tOnParameterChangedListener.onParameterChanged(getParameter()));
        }
    }

    public void registerParameterChangedListener(OnParameterChangedListener<T> listener) {
        // The queue is created on first registration, and null listeners are ignored.
        if (mParameterChangedListeners == null)
            mParameterChangedListeners = new ConcurrentLinkedQueue<>();
        if (listener != null)
            mParameterChangedListeners.add(listener);
    }

    public void setParameter(T parameter) {
        this.parameter = parameter;
        notifyParameterChanged();
    }

    public void unregisterParameterChangedListener(OnParameterChangedListener<T> listener) {
        if (mParameterChangedListeners != null) {
            mParameterChangedListeners.remove(listener);
        }
    }

    public void setParameterWithoutNotify(T parameter) {
        this.parameter = parameter;
    }

    public interface OnParameterChangedListener<T> {
        void onParameterChanged(T data);
    }

    public static class LPKVOFlowableOnSubscribe<T> implements FlowableOnSubscribe<T> {

        public WeakReference<LPKVOSubject> mParameter;

        public LPKVOFlowableOnSubscribe(LPKVOSubject parameter) {
            this.mParameter = new WeakReference<>(parameter);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void subscribe(FlowableEmitter<T> e) {
            // If the subject has already been garbage-collected, the subscriber gets no events and
            // no completion.
            LPKVOSubject parameter = mParameter.get();
            if (parameter == null)
                return;
            // Each subscriber gets a fresh listener, so the cancel action below removes exactly
            // this subscriber's listener.
            OnParameterChangedListener<T> listener = e::onNext;
            parameter.registerParameterChangedListener(listener);
            e.setCancellable(() -> {
                if (mParameter == null)
                    return;
                LPKVOSubject parameter1 = mParameter.get();
                if (parameter1 == null)
                    return;
                parameter1.unregisterParameterChangedListener(listener);
            });
        }
    }
}
