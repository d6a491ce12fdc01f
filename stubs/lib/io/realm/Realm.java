/*
 * Stand-in for Realm (stubs/): a small object store. Each stored class is a table of its objects
 * in insertion order, keyed by its @PrimaryKey field, and kept as JSON in the app's files so that
 * it survives a restart. The objects a query returns are the stored ones (a change made to them in
 * a transaction is kept at commit); copyFromRealm gives a detached copy. Results are live.
 * getDefaultInstance counts its opens and close its closes; after the last close the instance is
 * closed, and the next getDefaultInstance reads the store again.
 */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm {

    private static final Gson GSON = new Gson();
    private static File dir;
    private static Realm defaultInstance;

    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    private int openCount;
    private boolean closed;
    private boolean inTransaction;

    public static synchronized void init(Context context) {
        dir = new File(context.getFilesDir(), "realm");
        defaultInstance = null;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static synchronized Realm getDefaultInstance() {
        if (dir == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
        defaultInstance.openCount++;
        return defaultInstance;
    }

    public void close() {
        synchronized (Realm.class) {
            if (closed) {
                return;
            }
            if (--openCount == 0) {
                closed = true;
                if (defaultInstance == this) {
                    defaultInstance = null;
                }
            }
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        inTransaction = true;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /**
     * Drops the changes of the open transaction: the tables are read from disk again.
     */
    public synchronized void cancelTransaction() {
        checkOpen();
        inTransaction = false;
        tables.clear();
    }

    /**
     * Writes every table to disk and tells the live results' listeners.
     */
    public void commitTransaction() {
        checkOpen();
        inTransaction = false;
        synchronized (this) {
            dir.mkdirs();
            for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
                File file = new File(dir, table.getKey().getName() + ".json");
                try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
                    GSON.toJson(table.getValue(), out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (Runnable listener : changeListeners) {
            listener.run();
        }
    }

    /**
     * Stores a copy of the object, or copies its fields onto the stored object with the same
     * primary key; returns the stored object.
     */
    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        List<Object> table = table(object.getClass());
        Field key = primaryKey(object.getClass());
        Object keyValue = read(key, object);
        for (Object stored : table) {
            if (keyValue != null && keyValue.equals(read(key, stored))) {
                copyFields(object, stored);
                return (E) stored;
            }
        }
        E copy = copyFromRealm(object);
        table.add(copy);
        return copy;
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    /**
     * A copy that no longer belongs to the store.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        return (E) GSON.fromJson(GSON.toJson(object), object.getClass());
    }

    synchronized List<Object> table(Class<?> clazz) {
        List<Object> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            File file = new File(dir, clazz.getName() + ".json");
            if (file.exists()) {
                try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                    JsonArray rows = new JsonParser().parse(in).getAsJsonArray();
                    for (JsonElement row : rows) {
                        table.add(GSON.fromJson(row, clazz));
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            tables.put(clazz, table);
        }
        return table;
    }

    synchronized void remove(Class<?> clazz, List<?> objects) {
        List<Object> table = table(clazz);
        for (Object object : objects) {
            for (int i = table.size() - 1; i >= 0; i--) {
                if (table.get(i) == object) {
                    table.remove(i);
                }
            }
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
        }
        return null;
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + clazz.getName());
    }

    static Object read(Field field, Object object) {
        if (field == null) {
            return null;
        }
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copyFields(Object from, Object to) {
        for (Class<?> c = from.getClass(); c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(to, field.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
