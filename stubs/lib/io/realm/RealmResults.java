/*
 * Stand-in for Realm (stubs/): the live result of a query; every read sees the store as it is.
 */
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    final Realm realm;
    private final RealmQuery<E> query;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.rows().get(index);
    }

    @Override
    public int size() {
        return query.rows().size();
    }

    /**
     * Deletes every object of this result from the store.
     */
    public boolean deleteAllFromRealm() {
        java.util.List<E> rows = query.rows();
        realm.remove(query.type(), rows);
        return !rows.isEmpty();
    }
}
