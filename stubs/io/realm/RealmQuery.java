package io.realm;

/**
 * Stand-in for Realm's query (see {@link Realm}): findAll returns every stored object of the class.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> type;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm.read(type));
    }
}
