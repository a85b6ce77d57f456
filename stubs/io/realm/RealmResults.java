// Stand-in for Realm's RealmResults: the records that a query found, as a list. Found on the looper of
// the thread that opened the Realm, and found again after every commit while that Realm stays open;
// asFlowable sends the results when subscribed and after each finding.
package io.realm;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    final Realm realm;
    private final RealmQuery<E> query;
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private List<E> items = Collections.emptyList();
    private boolean loaded;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    void refresh() {
        if (realm.isClosed()) {
            return;
        }
        items = query.find();
        loaded = true;
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * get and size keep serving the last found list after the Realm closes, whereas Realm's own
     * results throw IllegalStateException once their Realm is closed.
     */
    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public Flowable<RealmResults<E>> asFlowable() {
        return Flowable.create(emitter -> {
            Runnable listener = () -> emitter.onNext(this);
            listeners.add(listener);
            emitter.setCancellable(() -> listeners.remove(listener));
            emitter.onNext(this);
        }, BackpressureStrategy.LATEST);
    }
}
