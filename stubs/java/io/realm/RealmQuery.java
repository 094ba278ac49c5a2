/*
 * Stand-in for io.realm.RealmQuery (Realm Java); see Realm.java in this folder. Conditions are
 * joined by AND unless or() stands between them; beginGroup()/endGroup() bracket a
 * sub-condition. equalTo compares the named field of each stored object (read by reflection).
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Unlike Realm, whose findAll() results are live views that follow later writes, the results built
 * at 365 have their membership fixed when findAll() runs. Objects created afterwards, or changed
 * to match, are not added, and matches changed so they no longer match stay in the list.
 */
public class RealmQuery<E extends RealmObject> {

    /** A condition on one object. */
    private interface Condition {
        boolean test(Object object);
    }

    /** Alternatives (OR) of conjunctions (AND). */
    private static class Group implements Condition {
        final List<List<Condition>> alternatives = new ArrayList<List<Condition>>();

        Group() {
            alternatives.add(new ArrayList<Condition>());
        }

        void add(Condition condition) {
            alternatives.get(alternatives.size() - 1).add(condition);
        }

        public boolean test(Object object) {
            for (List<Condition> all : alternatives) {
                boolean match = true;
                for (Condition condition : all) {
                    if (!condition.test(object)) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Group> groups = new ArrayList<Group>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.add(new Group());
    }

    private Group current() {
        return groups.get(groups.size() - 1);
    }

    public RealmQuery<E> beginGroup() {
        Group group = new Group();
        current().add(group);
        groups.add(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        groups.remove(groups.size() - 1);
        return this;
    }

    public RealmQuery<E> or() {
        current().alternatives.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        final Field field = findField(fieldName);
        current().add(new Condition() {
            public boolean test(Object object) {
                try {
                    return Objects.equals(field.get(object), value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return this;
    }

    private Field findField(String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in " + clazz.getName());
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<Object> stored = realm.objects(clazz);
        List<E> matches = new ArrayList<E>();
        synchronized (stored) {
            for (Object object : stored) {
                if (groups.get(0).test(object)) {
                    matches.add((E) object);
                }
            }
        }
        return new RealmResults<E>(stored, matches);
    }
}
