/*
 * Stand-in for io.realm.RealmConfiguration (Realm Java). Realm needs native libraries that
 * cannot load on this JVM; see Realm.java in this folder. Only the name matters here: it selects
 * the in-memory store. The store starts empty in every process, so there is never a schema to
 * migrate and the schema settings are accepted without effect.
 */
package io.realm;

public class RealmConfiguration {

    static final String DEFAULT_NAME = "default.realm";

    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {

        private String name = DEFAULT_NAME;

        public Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
