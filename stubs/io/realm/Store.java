/*
 * Stand-in for Realm's storage engine (Realm's native library does not load on the JVM): one
 * in-memory store per process, shared by every Realm instance and thread, holding the model
 * objects themselves. One write transaction at a time; a cancel puts back every field, list and
 * table as it was at its start; until it commits, queries on other threads see the tables and
 * field values as they were at its start; listeners are told of each commit on their own looper.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class Store {

    static final ReentrantLock writeLock = new ReentrantLock();
    private static final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private static final Map<Class<?>, List<Field>> fieldCache = new HashMap<>();
    private static final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private static volatile long version;

    private static Map<Class<?>, List<RealmObject>> tablesBackup;
    private static Map<Object, Object[]> fieldsBackup;
    private static Map<RealmList<?>, List<Object>> listsBackup;

    static final class Registration {
        final Handler handler;
        final Runnable action;

        Registration(Runnable action) {
            Looper looper = Looper.myLooper();
            this.handler = looper == null ? null : new Handler(looper);
            this.action = action;
        }

        void fire() {
            // Without a looper, the action runs at once on the committing thread; Realm instead
            // refuses change listeners on a thread with no looper.
            if (handler == null) action.run();
            else handler.post(action);
        }
    }

    private Store() {
    }

    static long version() {
        return version;
    }

    static Registration register(Runnable action) {
        Registration registration = new Registration(action);
        registrations.add(registration);
        return registration;
    }

    static void unregister(Registration registration) {
        registrations.remove(registration);
    }

    /** True while another thread's transaction is open: this thread reads what was committed. */
    private static boolean readsCommitted() {
        return tablesBackup != null && !writeLock.isHeldByCurrentThread();
    }

    static synchronized <E> List<E> all(Class<E> type) {
        List<E> result = new ArrayList<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : (readsCommitted() ? tablesBackup : tables).entrySet()) {
            if (type.isAssignableFrom(table.getKey())) {
                for (RealmObject object : table.getValue()) result.add(type.cast(object));
            }
        }
        return result;
    }

    static void checkWrite() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    static synchronized <E extends RealmModel> E create(Class<E> type, Object primaryKey, boolean withKey) {
        checkWrite();
        E object;
        try {
            object = type.getDeclaredConstructor().newInstance();
            for (Field field : fields(type)) {
                if (field.getType() == RealmList.class) field.set(object, new RealmList<>());
                if (withKey && field.isAnnotationPresent(PrimaryKey.class)) {
                    for (Object other : all(type)) {
                        Object key = field.get(other);
                        if (key != null && key.equals(primaryKey)) {
                            throw new IllegalArgumentException("Primary key value already exists: " + primaryKey);
                        }
                    }
                    field.set(object, primaryKey);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        tables.computeIfAbsent(type, k -> new ArrayList<>()).add((RealmObject) object);
        ((RealmObject) object).managed = true;
        version++;
        return object;
    }

    /** Removes the objects and every link to them, as Realm does on a delete. */
    static synchronized void delete(List<? extends RealmObject> objects) {
        checkWrite();
        for (RealmObject object : objects) {
            List<RealmObject> table = tables.get(object.getClass());
            // An object in no table is only marked invalid, whereas Realm's deleteFromRealm throws
            // for an unmanaged object.
            if (table != null) table.remove(object);
            object.valid = false;
        }
        try {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject holder : table) {
                    for (Field field : fields(holder.getClass())) {
                        Object value = field.get(holder);
                        if (value instanceof RealmList) ((RealmList<?>) value).removeAll(objects);
                        else if (value != null && objects.contains(value)) field.set(holder, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        version++;
    }

    static void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        synchronized (Store.class) {
            tablesBackup = new LinkedHashMap<>();
            fieldsBackup = new IdentityHashMap<>();
            listsBackup = new IdentityHashMap<>();
            try {
                for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                    tablesBackup.put(table.getKey(), new ArrayList<>(table.getValue()));
                    for (RealmObject object : table.getValue()) {
                        List<Field> fields = fields(object.getClass());
                        Object[] values = new Object[fields.size()];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = fields.get(i).get(object);
                            if (values[i] instanceof RealmList) {
                                listsBackup.put((RealmList<?>) values[i], new ArrayList<Object>((RealmList<?>) values[i]));
                            }
                        }
                        fieldsBackup.put(object, values);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void commit() {
        checkWrite();
        synchronized (Store.class) {
            tablesBackup = null;
            fieldsBackup = null;
            listsBackup = null;
            version++;
        }
        writeLock.unlock();
        for (Registration registration : registrations) registration.fire();
    }

    @SuppressWarnings("unchecked")
    static void cancel() {
        checkWrite();
        synchronized (Store.class) {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject object : table) object.valid = false;
            }
            tables.clear();
            tables.putAll(tablesBackup);
            try {
                for (Map.Entry<Object, Object[]> entry : fieldsBackup.entrySet()) {
                    ((RealmObject) entry.getKey()).valid = true;
                    List<Field> fields = fields(entry.getKey().getClass());
                    for (int i = 0; i < fields.size(); i++) fields.get(i).set(entry.getKey(), entry.getValue()[i]);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            for (Map.Entry<RealmList<?>, List<Object>> entry : listsBackup.entrySet()) {
                RealmList<Object> list = (RealmList<Object>) entry.getKey();
                list.clear();
                list.addAll(entry.getValue());
            }
            tablesBackup = null;
            fieldsBackup = null;
            listsBackup = null;
            version++;
        }
        writeLock.unlock();
    }

    /** The model's own fields, from its class up to RealmObject. */
    static synchronized List<Field> fields(Class<?> type) {
        List<Field> fields = fieldCache.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Every non-static field counts, @Ignore ones too, so cancel restores them;
                    // Realm, which stores no @Ignore field, would not.
                    if (Modifier.isStatic(field.getModifiers())) continue;
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            fieldCache.put(type, fields);
        }
        return fields;
    }

    /** The value at a field name or dotted path through links ("message.id"); null past a null link. */
    static Object value(Object object, String path) {
        Object current = object;
        try {
            for (String name : path.split("\\.")) {
                if (current == null) return null;
                List<Field> fields = fields(current.getClass());
                int found = -1;
                for (int i = 0; i < fields.size(); i++) {
                    if (fields.get(i).getName().equals(name)) found = i;
                }
                // A path through a RealmList field ends here, because the list has no such field,
                // whereas Realm matches when any element of the list does.
                if (found < 0) throw new IllegalArgumentException("No field " + name + " in " + current.getClass().getName());
                current = read(current, fields.get(found), found);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return current;
    }

    private static synchronized Object read(Object object, Field field, int index) throws IllegalAccessException {
        Object[] committed = readsCommitted() ? fieldsBackup.get(object) : null;
        return committed != null ? committed[index] : field.get(object);
    }
}
