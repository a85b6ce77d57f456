/*
 * Adapts LPWSResponseEmitter to a Flowable: each instance creates one Observable, and each
 * Flowable subscriber subscribes to it and forwards items and errors to its FlowableEmitter.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.network.LPWSServer;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * The Flowable form of LPWSResponseEmitter: all subscribers of one instance share one
 * LPWSResponseEmitter, so they share its server subscription too.
 */
public class LPWSResponseEmitterFlowable<T> implements FlowableOnSubscribe<T> {
    private final Observable<T> source;

    public LPWSResponseEmitterFlowable(LPWSServer server, Class<T> clazz, String responseKey) {
        this(server, clazz, responseKey, false);
    }

    public LPWSResponseEmitterFlowable(LPWSServer server, Class<T> clazz, String responseKey, boolean supportSmallBlackboard) {
        source = Observable.create(new LPWSResponseEmitter<>(server, clazz, responseKey, supportSmallBlackboard));
    }

    @Override
    public void subscribe(FlowableEmitter<T> emitter) {
        // Only onNext and onError are forwarded. Disposing the Flowable subscription disposes this
        // Observable subscription, which runs LPWSResponseEmitter's cancellable and may
        // unsubscribe the key.
        Disposable disposable = source.subscribe(emitter::onNext, emitter::onError);
        emitter.setCancellable(disposable::dispose);
    }
}
