// Stand-in for Realm's RealmObject: the base of the stored model classes. A stored record is the
// object itself; the store it belongs to is kept beside its fields and not written with them.
package io.realm;

public abstract class RealmObject {

    transient Realm.Store store;

    /**
     * Needs no transaction, unlike Realm.
     */
    public final void deleteFromRealm() {
        store.table(getClass()).remove(this);
    }
}
