/*
 * The Flowable counterpart of LPWSResponseEmitter: each subscription joins a shared emitter list
 * and registers a listener that delivers server responses or errors for one key to every emitter
 * in it. Cancelling removes the emitter, and when the list becomes empty the key, plus its
 * s_-prefixed twin when supportSmallBlackboard is set, is unsubscribed. The backpressure strategy
 * is chosen by whoever passes this to Flowable.create.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.mockserver.LPWSServer;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;

public class LPWSResponseEmitterFlowable<T> implements FlowableOnSubscribe<T> {
    private LPWSServer server;
    private String responseKey;
    private boolean supportSmallBlackboard;
    /**
     * Raw Class, so the response type is not checked against T here.
     */
    private Class clazz;


    private ArrayList<FlowableEmitter<T>> flowableEmitterList;

    public LPWSResponseEmitterFlowable(LPWSServer server, Class clazz, String responseKey) {
        this(server, clazz, responseKey, false);
    }

    public LPWSResponseEmitterFlowable(LPWSServer server, Class clazz, String responseKey, boolean supportSmallBlackboard) {
        this.server = server;
        this.responseKey = responseKey;
        this.clazz = clazz;
        this.supportSmallBlackboard = supportSmallBlackboard;
        flowableEmitterList = new ArrayList<>();
    }

    @Override
    public void subscribe(FlowableEmitter<T> emitter) {
        flowableEmitterList.add(emitter);

        LPWSServer.OnResponseModelListener<T> listener = new LPWSServer.OnResponseModelListener<T>() {
            @Override
            public void onResponseModel(T data) {
                // Looping over a copy keeps delivery from failing when a cancellation removes an
                // emitter from the list during the loop.
                for (FlowableEmitter<T> tFlowableEmitter : new ArrayList<>(flowableEmitterList)) {
                    tFlowableEmitter.onNext(data);
                }
            }

            @Override
            public void onError(Exception exception) {
                for (FlowableEmitter<T> tFlowableEmitter : new ArrayList<>(flowableEmitterList)) {
                    tFlowableEmitter.onError(exception);
                }
            }
        };

        server.subscribe(clazz, listener, responseKey);
        if (supportSmallBlackboard) {
            server.subscribe(clazz, listener, "s_" + responseKey);
        }

        emitter.setCancellable(() -> {
            emitter.onComplete();
            flowableEmitterList.remove(emitter);

            // Unsubscribing by key is left to the last subscriber, since an earlier one would cut
            // off the emitters that remain.
            if (flowableEmitterList.isEmpty()) {
                server.unsubscribe(responseKey);
                if (supportSmallBlackboard) {
                    server.unsubscribe("s_" + responseKey);
                }
            }
        });
    }
}
