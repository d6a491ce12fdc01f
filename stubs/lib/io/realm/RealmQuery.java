/*
 * Stand-in for Realm (stubs/): a query over one stored class, by field values.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Map<Field, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // A second equalTo on one field replaces the first; Realm requires both.
        conditions.put(Realm.field(clazz, fieldName), value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this);
    }

    /**
     * Runs at once on this thread; Realm's version loads in the background.
     */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    /**
     * The first matching stored object, or null.
     */
    public E findFirst() {
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    Class<E> type() {
        return clazz;
    }

    @SuppressWarnings("unchecked")
    List<E> rows() {
        List<E> rows = new ArrayList<>();
        synchronized (realm) {
            for (Object row : realm.table(clazz)) {
                boolean match = true;
                for (Map.Entry<Field, Object> condition : conditions.entrySet()) {
                    Object value = Realm.read(condition.getKey(), row);
                    if (value == null ? condition.getValue() != null : !value.equals(condition.getValue())) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    rows.add((E) row);
                }
            }
        }
        return rows;
    }
}
