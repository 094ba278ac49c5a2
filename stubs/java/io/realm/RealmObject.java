/*
 * Stand-in for io.realm.RealmObject (Realm Java), the base class of stored models. Realm needs
 * native libraries that cannot load on this JVM; see Realm.java in this folder for the
 * in-memory replacement.
 */
package io.realm;

public abstract class RealmObject {
}
