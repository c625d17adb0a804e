/*
 * Stand-in for the Realm database (no served Realm runs on the JVM): a query over the stored
 * objects of one model class.
 */
package io.realm;

/**
 * Stand-in for Realm's query (see {@link Realm}): findAll returns the stored objects of the class,
 * or those matching equalTo.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> type;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    private String field;
    private Object value;

    /** Keeps only objects whose field equals the value (one condition). */
    public RealmQuery<E> equalTo(String field, String value) {
        // A second call replaces the earlier condition, unlike Realm, where each equalTo adds
        // another required condition.
        this.field = field;
        this.value = value;
        return this;
    }

    public RealmResults<E> findAll() {
        java.util.List<E> all = realm.read(type);
        if (field != null) {
            all.removeIf(object -> !java.util.Objects.equals(value, Realm.fieldValue(object, field)));
        }
        return new RealmResults<>(realm, type, all);
    }
}
