/*
 * Stand-in for the Realm database (no served Realm runs on the JVM): the list a query returns.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Realm's query results (see {@link Realm}): a copy of the stored objects;
 * deleteAllFromRealm removes them from the store.
 */
public class RealmResults<E> extends ArrayList<E> {

    private final Realm realm;
    private final Class<E> type;

    RealmResults(Realm realm, Class<E> type, Collection<E> objects) {
        super(objects);
        this.realm = realm;
        this.type = type;
    }

    /** Removes these objects (matched by primary key) from the store. */
    public boolean deleteAllFromRealm() {
        realm.delete(type, this);
        boolean any = !isEmpty();
        clear();
        return any;
    }
}
