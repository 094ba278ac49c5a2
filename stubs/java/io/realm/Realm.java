/*
 * Stand-in for io.realm.Realm (Realm Java). Realm needs its native library (librealm-jni), an
 * annotation processor and a bytecode transformer, none of which load on this JVM. This is a
 * small in-memory replacement with the members the app calls: objects are kept per
 * configuration name and class for the life of the process, shared by every instance opened on
 * the same configuration; queries filter by field value; RealmResults.deleteAllFromRealm() deletes;
 * createObject with a primary key value keeps that key unique.
 * Writes apply at once; cancelTransaction() takes back the objects created since
 * beginTransaction() (changes to fields of older objects stay).
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<String, Map<Class<?>, List<Object>>> STORES =
            new HashMap<String, Map<Class<?>, List<Object>>>();
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, List<Object>> store;
    private List<Object> created;

    private Realm(RealmConfiguration configuration) {
        synchronized (STORES) {
            Map<Class<?>, List<Object>> existing = STORES.get(configuration.name);
            if (existing == null) {
                existing = new HashMap<Class<?>, List<Object>>();
                STORES.put(configuration.name, existing);
            }
            this.store = existing;
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance()");
        }
        return new Realm(defaultConfiguration);
    }

    /** The live list of stored objects of one class; callers synchronize on it. */
    List<Object> objects(Class<?> clazz) {
        synchronized (store) {
            List<Object> list = store.get(clazz);
            if (list == null) {
                list = new ArrayList<Object>();
                store.put(clazz, list);
            }
            return list;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
        List<Object> list = objects(clazz);
        synchronized (list) {
            list.add(object);
        }
        if (created != null) {
            created.add(object);
        }
        return object;
    }

    /**
     * Creates an object whose primary key field (marked @PrimaryKey) holds the given value; a
     * second object with the same key is refused, as Realm refuses it.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        java.lang.reflect.Field key = null;
        for (java.lang.reflect.Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                key = field;
            }
        }
        if (key == null) {
            throw new IllegalStateException(clazz.getName() + " has no primary key");
        }
        key.setAccessible(true);
        List<Object> list = objects(clazz);
        synchronized (list) {
            try {
                for (Object object : list) {
                    if (java.util.Objects.equals(key.get(object), primaryKeyValue)) {
                        throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
                    }
                }
                E object = clazz.getDeclaredConstructor().newInstance();
                key.set(object, primaryKeyValue);
                list.add(object);
                if (created != null) {
                    created.add(object);
                }
                return object;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
            }
        }
    }

    public void beginTransaction() {
        created = new ArrayList<Object>();
    }

    public void commitTransaction() {
        created = null;
    }

    public void cancelTransaction() {
        if (created != null) {
            for (Object object : created) {
                List<Object> list = objects(object.getClass());
                synchronized (list) {
                    list.remove(object);
                }
            }
        }
        created = null;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    /** Stored objects stay in the shared store for other instances. */
    public void close() {
    }
}
