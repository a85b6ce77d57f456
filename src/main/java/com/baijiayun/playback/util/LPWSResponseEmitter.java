/*
 * Turns LPWSServer responses for one key into an Observable source that several subscribers can
 * share. Each subscription adds its emitter to a shared list and registers a listener that
 * delivers every response or error to all emitters in the list. Cancelling removes the emitter,
 * and when the list becomes empty the key is unsubscribed from the server. With
 * supportSmallBlackboard, the s_-prefixed key is subscribed and unsubscribed alongside it.
 */
package com.baijiayun.playback.util;

import com.baijiayun.playback.mockserver.LPWSServer;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

public class LPWSResponseEmitter<T> implements ObservableOnSubscribe<T> {
    private LPWSServer server;
    private String responseKey;
    private boolean supportSmallBlackboard;
    private Class<T> clazz;
    private ArrayList<ObservableEmitter<T>> observableEmitterList;


    public LPWSResponseEmitter(LPWSServer server, Class<T> clazz, String responseKey) {
        this(server, clazz, responseKey, false);
    }

    public LPWSResponseEmitter(LPWSServer server, Class<T> clazz, String responseKey, boolean supportSmallBlackboard) {
        this.server = server;
        this.responseKey = responseKey;
        this.clazz = clazz;
        this.supportSmallBlackboard = supportSmallBlackboard;
        observableEmitterList = new ArrayList<>();
    }

    @Override
    public void subscribe(ObservableEmitter<T> emitter) throws Exception {
        observableEmitterList.add(emitter);

        LPWSServer.OnResponseModelListener<T> listener = new LPWSServer.OnResponseModelListener<T>() {
            @Override
            public void onResponseModel(T data) {
                // Looping over a copy keeps delivery from failing when a cancellation removes an
                // emitter from the list during the loop.
                for (ObservableEmitter<T> tObservableEmitter : new ArrayList<>(observableEmitterList)) {
                    tObservableEmitter.onNext(data);
                }
            }

            @Override
            public void onError(Exception exception) {
                for (ObservableEmitter<T> tObservableEmitter : new ArrayList<>(observableEmitterList)) {
                    tObservableEmitter.onError(exception);
                }
            }
        };

        // Registration happens on every subscribe, but unsubscribe works by key, so it is done
        // only once the last emitter has left.
        server.subscribe(clazz, listener, responseKey);
        if (supportSmallBlackboard) {
            server.subscribe(clazz, listener, "s_" + responseKey);
        }

        emitter.setCancellable(() -> {
            emitter.onComplete();
            observableEmitterList.remove(emitter);

            // Only the last subscriber to leave unsubscribes, so earlier cancellations keep the
            // server feeding the remaining emitters.
            if (observableEmitterList.isEmpty()) {
                server.unsubscribe(responseKey);
                if (supportSmallBlackboard) {
                    server.unsubscribe("s_" + responseKey);
                }
            }
        });
    }

}
