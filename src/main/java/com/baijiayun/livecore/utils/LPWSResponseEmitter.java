/*
 * Bridges LPWSServer's listener callbacks into RxJava. Every subscribe adds its emitter to a
 * shared list and registers a new listener under the response key, and that listener pushes each
 * model to every live emitter in the list. Cancelling an emitter removes it, and the last cancel
 * unsubscribes the key from the server.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.network.LPWSServer;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Feeds the messages of one message type of a signalling server into an Observable. All
 * subscribers of one instance share its emitter list, so each of them gets every message; the
 * server subscription is dropped when the last subscriber leaves. With supportSmallBlackboard the
 * small-blackboard twin of the type ("s_" + type) feeds the same subscribers.
 */
public class LPWSResponseEmitter<T> implements ObservableOnSubscribe<T> {
    private final LPWSServer server;
    private final Class<T> clazz;
    private final String responseKey;
    private final boolean supportSmallBlackboard;
    /**
     * Shared by every listener this instance registers; copy-on-write, so the callbacks iterate
     * over a fixed snapshot while subscribe or cancel changes the list.
     */
    private final List<ObservableEmitter<T>> emitterList = new CopyOnWriteArrayList<>();

    public LPWSResponseEmitter(LPWSServer server, Class<T> clazz, String responseKey) {
        this(server, clazz, responseKey, false);
    }

    public LPWSResponseEmitter(LPWSServer server, Class<T> clazz, String responseKey, boolean supportSmallBlackboard) {
        this.server = server;
        this.clazz = clazz;
        this.responseKey = responseKey;
        this.supportSmallBlackboard = supportSmallBlackboard;
    }

    @Override
    public void subscribe(ObservableEmitter<T> emitter) {
        emitterList.add(emitter);
        // Each listener sends to every emitter in the list, not only to the one whose subscribe
        // created it.
        LPWSServer.OnResponseModelListener<T> listener = new LPWSServer.OnResponseModelListener<T>() {
            @Override
            public void onResponseModel(T model) {
                for (ObservableEmitter<T> e : emitterList) {
                    // Disposed emitters are skipped here; they leave the list only when their
                    // cancellable runs.
                    if (!e.isDisposed()) {
                        e.onNext(model);
                    }
                }
            }

            @Override
            public void onError(Exception exception) {
                for (ObservableEmitter<T> e : emitterList) {
                    if (!e.isDisposed()) {
                        // An error goes to every live emitter, ending all their streams together.
                        e.onError(exception);
                    }
                }
            }
        };
        server.subscribe(clazz, listener, responseKey);
        if (supportSmallBlackboard) {
            // The "s_" key is registered with the same listener, so subscribers cannot tell which
            // of the two keys a message came from.
            server.subscribe(clazz, listener, "s_" + responseKey);
        }
        emitter.setCancellable(() -> {
            emitterList.remove(emitter);
            // Only the last subscriber's cancel unsubscribes; earlier cancels just drop their own
            // emitter.
            if (emitterList.isEmpty()) {
                server.unsubscribe(responseKey);
                if (supportSmallBlackboard) {
                    server.unsubscribe("s_" + responseKey);
                }
            }
        });
    }
}
