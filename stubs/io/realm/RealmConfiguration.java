/*
 * Stand-in for the Realm database (no served Realm runs on the JVM): the configuration that names
 * the store.
 */
package io.realm;

/**
 * Stand-in for Realm's configuration (see {@link Realm}): only the file name is used; schema
 * version, UI-thread writes and migration deletion are recorded and have no effect on the files.
 */
public class RealmConfiguration {

    private final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public String getRealmFileName() {
        return name;
    }

    /** Builds a configuration; the default file name is "default.realm". */
    public static class Builder {
        private String name = "default.realm";
        long schemaVersion;
        boolean allowWritesOnUiThread;
        boolean deleteRealmIfMigrationNeeded;

        /**
         * A null or empty name is kept here, unlike Realm, which throws IllegalArgumentException
         * for it.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            this.allowWritesOnUiThread = allow;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
