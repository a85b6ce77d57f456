package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.network.LPWSServer;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Flowable form of LPWSResponseEmitter, with the same sharing of one server subscription.
 */
public class LPWSResponseEmitterFlowable<T> implements FlowableOnSubscribe<T> {
    private final LPWSServer server;
    private final Class<T> clazz;
    private final String responseKey;
    private final boolean supportSmallBlackboard;
    private final List<FlowableEmitter<T>> emitterList = new CopyOnWriteArrayList<>();

    public LPWSResponseEmitterFlowable(LPWSServer server, Class<T> clazz, String responseKey) {
        this(server, clazz, responseKey, false);
    }

    public LPWSResponseEmitterFlowable(LPWSServer server, Class<T> clazz, String responseKey, boolean supportSmallBlackboard) {
        this.server = server;
        this.clazz = clazz;
        this.responseKey = responseKey;
        this.supportSmallBlackboard = supportSmallBlackboard;
    }

    @Override
    public void subscribe(FlowableEmitter<T> emitter) {
        emitterList.add(emitter);
        LPWSServer.OnResponseModelListener<T> listener = new LPWSServer.OnResponseModelListener<T>() {
            @Override
            public void onResponseModel(T model) {
                for (FlowableEmitter<T> e : emitterList) {
                    if (!e.isCancelled()) {
                        e.onNext(model);
                    }
                }
            }

            @Override
            public void onError(Exception exception) {
                for (FlowableEmitter<T> e : emitterList) {
                    if (!e.isCancelled()) {
                        e.onError(exception);
                    }
                }
            }
        };
        server.subscribe(clazz, listener, responseKey);
        if (supportSmallBlackboard) {
            server.subscribe(clazz, listener, "s_" + responseKey);
        }
        emitter.setCancellable(() -> {
            emitterList.remove(emitter);
            if (emitterList.isEmpty()) {
                server.unsubscribe(responseKey);
                if (supportSmallBlackboard) {
                    server.unsubscribe("s_" + responseKey);
                }
            }
        });
    }
}
