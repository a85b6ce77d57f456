/*
 * Holds one value, notifies registered listeners when it is set, and exposes those changes as an
 * RxJava Flowable. Each subscription registers a listener that forwards values to its emitter and
 * unregisters it when the subscription is cancelled. The Flowable keeps only a weak reference to
 * the subject. It emits no initial value, only values from later setParameter calls.
 */
package com.baijiayun.livecore.utils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LPKVOSubject<T> {

    public interface OnParameterChangedListener<T> {
        void onParameterChanged(T parameter);
    }

    public static class LPKVOFlowableOnSubscribe<T> implements FlowableOnSubscribe<T> {

        /**
         * Weak, so a live subscription does not keep the subject reachable. If the subject has
         * been collected before subscribe runs, the stream neither emits nor completes.
         */
        WeakReference<LPKVOSubject> mParameter;

        LPKVOFlowableOnSubscribe(LPKVOSubject parameter) {
            mParameter = new WeakReference<>(parameter);
        }

        @Override
        public void subscribe(FlowableEmitter<T> emitter) {
            final LPKVOSubject LPKVOSubject = mParameter.get();
            if (LPKVOSubject == null) {
                return;
            }
            // The method reference is kept in a local so the same instance can be removed on
            // cancel.
            OnParameterChangedListener<T> onParameterChangedListener = emitter::onNext;
            LPKVOSubject.registerParameterChangedListener(onParameterChangedListener);
            emitter.setCancellable(() -> {
                if (mParameter == null) {
                    return;
                }
                final LPKVOSubject LPKVOSubject1 = mParameter.get();
                if (LPKVOSubject1 == null) {
                    return;
                }
                LPKVOSubject1.unregisterParameterChangedListener(onParameterChangedListener);
            });
        }
    }

    T parameter;
    /**
     * Created lazily on the first registration. The concurrent queue lets listeners be added or
     * removed while a notification loop is iterating.
     */
    private ConcurrentLinkedQueue<OnParameterChangedListener<T>> mParameterChangedListeners;

    public LPKVOSubject() {
        this(null);
    }

    public LPKVOSubject(T parameter) {
        this.parameter = parameter;
    }

    public void setParameter(T parameter) {
        this.parameter = parameter;
        notifyParameterChanged();
    }

    public void setParameterWithoutNotify(T parameter) {
        this.parameter = parameter;
    }

    public T getParameter() {
        return parameter;
    }

    public Flowable<T> newObservableOfParameterChanged() {
        // LATEST keeps only the newest undelivered value when a subscriber falls behind.
        return Flowable.create(new LPKVOFlowableOnSubscribe<T>(this), BackpressureStrategy.LATEST);
    }

    void notifyParameterChanged() {
        if (mParameterChangedListeners == null || mParameterChangedListeners.size() <= 0) {
            return;
        }
        // Runs synchronously on the caller's thread, since no scheduler is applied. Each listener
        // receives the value current at call time.
        Flowable
                .fromIterable(mParameterChangedListeners)
                .subscribe(onParameterChangedListener -> onParameterChangedListener.onParameterChanged(getParameter()));
    }

    protected void registerParameterChangedListener(OnParameterChangedListener<T> onParameterChangedListener) {
        if (mParameterChangedListeners == null) {
            mParameterChangedListeners = new ConcurrentLinkedQueue<>();
        }
        if (onParameterChangedListener != null) {
            // Duplicate registrations are allowed; remove drops one occurrence per call.
            mParameterChangedListeners.add(onParameterChangedListener);
        }
    }

    protected void unregisterParameterChangedListener(OnParameterChangedListener<T> onParameterChangedListener) {
        if (mParameterChangedListeners != null) {
            mParameterChangedListeners.remove(onParameterChangedListener);
        }
    }
}
