/*
 * Stand-in for the Realm database (no served Realm runs on the JVM): each model class is kept as a
 * JSON array under the app's files folder.
 */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the Realm database (no served Realm runs on the JVM): each model class is kept as
 * a JSON array in {@code <files>/<realm name>/<class>.json}. insertOrUpdate replaces the stored
 * object with the same {@link PrimaryKey} field, or appends it; where(...).findAll() reads the
 * stored objects back as fresh copies. Writes are synchronised on the class, so instances on
 * several threads see one store.
 */
public class Realm {

    /** Runs inside {@link #executeTransaction}. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static Context appContext;
    private static RealmConfiguration defaultConfiguration;
    private static final Gson GSON = new Gson();

    private final File dir;

    private Realm(File dir) {
        this.dir = dir;
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * This builds a new instance on each call, where Realm hands back one cached,
     * reference-counted instance per thread.
     */
    public static synchronized Realm getDefaultInstance() {
        if (appContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        String name = defaultConfiguration != null ? defaultConfiguration.getRealmFileName() : "default.realm";
        return new Realm(new File(appContext.getFilesDir(), name));
    }

    /**
     * Nothing is rolled back here: each insertOrUpdate or delete writes its file at once, so after
     * an exception the earlier writes stay, unlike Realm, which cancels the whole transaction.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (Realm.class) {
            transaction.execute(this);
        }
    }

    /** Stores each object, replacing the stored one with the same primary key. */
    public <E> void insertOrUpdate(Collection<E> objects) {
        // This stub accepts calls made outside executeTransaction, which Realm rejects with an
        // IllegalStateException.
        synchronized (Realm.class) {
            for (E object : objects) {
                Class<?> type = object.getClass();
                List<Object> stored = new ArrayList<>(read(type));
                Object key = primaryKey(object);
                int at = -1;
                for (int i = 0; i < stored.size() && key != null; i++) {
                    if (key.equals(primaryKey(stored.get(i)))) {
                        at = i;
                    }
                }
                if (at >= 0) {
                    stored.set(at, object);
                } else {
                    stored.add(object);
                }
                write(type, stored);
            }
        }
    }

    /** Removes the stored objects having the primary keys of the given ones. */
    <E> void delete(Class<E> type, Collection<E> objects) {
        synchronized (Realm.class) {
            List<Object> keys = new ArrayList<>();
            for (E object : objects) {
                keys.add(primaryKey(object));
            }
            List<Object> stored = new ArrayList<>(read(type));
            stored.removeIf(object -> keys.contains(primaryKey(object)));
            write(type, stored);
        }
    }

    static Object fieldValue(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    public <E> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    /**
     * This does nothing here, while Realm's close releases this thread's reference-counted
     * instance.
     */
    public void close() {
    }

    <E> List<E> read(Class<E> type) {
        File file = file(type);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        synchronized (Realm.class) {
            try (Reader reader = new FileReader(file)) {
                List<E> list = GSON.fromJson(reader, TypeToken.getParameterized(List.class, type).getType());
                return list != null ? list : new ArrayList<>();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    private void write(Class<?> type, List<Object> objects) {
        File file = file(type);
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            GSON.toJson(objects, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private File file(Class<?> type) {
        return new File(dir, type.getName() + ".json");
    }

    private static Object primaryKey(Object object) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    try {
                        field.setAccessible(true);
                        return field.get(object);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return null;
    }
}
