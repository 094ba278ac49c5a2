/*
 * Stand-in for io.realm.RealmResults (Realm Java); see Realm.java in this folder. The result of
 * a query as a List (a snapshot taken by findAll()). deleteAllFromRealm() deletes its objects
 * from the store; clear() is refused, as in Realm.
 */
package io.realm;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<Object> stored;
    private final List<E> results;

    RealmResults(List<Object> stored, List<E> results) {
        this.stored = stored;
        this.results = results;
    }

    @Override
    public E get(int index) {
        return results.get(index);
    }

    @Override
    public int size() {
        return results.size();
    }

    /** Deletes every object of these results from the store. */
    public void deleteAllFromRealm() {
        synchronized (stored) {
            for (Iterator<Object> it = stored.iterator(); it.hasNext(); ) {
                Object object = it.next();
                for (E result : results) {
                    if (result == object) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        results.clear();
    }
}
