/*
 * Stand-in for io.realm.internal.RealmObjectProxy (Realm Java). With real Realm, managed objects
 * are generated proxy subclasses implementing this interface; the in-memory replacement in
 * io.realm stores the plain objects, so nothing implements it.
 */
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
