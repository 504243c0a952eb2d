/*
 * Saves and loads library items as Gson JSON rows through SQLiteOpenHelper, and libraryDao hands
 * out the one LibraryStore built over it. write copies the lookup columns out of a BaseItem or
 * CategoryItem and gives id-less items the next id of their kind. query filters on one column and
 * decodes data back into the requested class. Multi-row writes run in one transaction, and every
 * write then calls changed so that the listeners run.
 */
package app.data.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import model.BaseItem;
import model.CategoryItem;

/**
 * The photo library's database (shop groups, stickers, backgrounds, fonts, mosaics, ... and their
 * download state). One table holds every kind of item: a row carries the item's kind (its class),
 * id, name, group, download path and position for the lookups, and the whole item as JSON.
 * Listeners hear of every write, so the lists that observe a query refresh.
 */
public class LibraryDatabase extends SQLiteOpenHelper {

    /** Schema version; the shop's config names the version it needs (RepositoryProvider.databaseVersion). */
    public static final int VERSION = 1;
    static final String NAME = "photo_library.db";
    static final String TABLE = "library_item";

    /**
     * volatile so that the double-checked getInstance sees a fully built instance without taking
     * the lock.
     */
    private static volatile LibraryDatabase instance;

    private final Gson gson = new Gson();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private final LibraryStore dao = new LibraryStore(this);

    /**
     * Double-checked: the lock is taken only while no instance exists, and the second check stops
     * two threads from both creating one. The application context is kept, so the helper holds no
     * activity.
     */
    public static LibraryDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        LibraryDatabase db = instance;
        if (db == null) {
            synchronized (LibraryDatabase.class) {
                db = instance;
                if (db == null) {
                    db = new LibraryDatabase(app);
                    instance = db;
                }
            }
        }
        return db;
    }

    /** Closes and forgets the shared instance (a new application starts with a fresh one). */
    public static synchronized void reset() {
        // A static synchronized method locks LibraryDatabase.class, the same lock getInstance
        // takes while creating, and the next getInstance then builds a new helper.
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    private final Context appContext;

    LibraryDatabase(Context context) {
        super(context, NAME, null, VERSION);
        appContext = context;
    }

    public LibraryDao libraryDao() {
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key (kind, id) lets items of different kinds share ids; the two indexes
        // serve the lookups by download path and by group within one kind.
        db.execSQL("CREATE TABLE " + TABLE + " (kind TEXT NOT NULL, id INTEGER NOT NULL, name TEXT, "
                + "group_name TEXT, download_path TEXT, position INTEGER NOT NULL DEFAULT 0, data TEXT NOT NULL, "
                + "PRIMARY KEY (kind, id))");
        db.execSQL("CREATE INDEX library_item_path ON " + TABLE + " (kind, download_path)");
        db.execSQL("CREATE INDEX library_item_group ON " + TABLE + " (kind, group_name)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with every saved item and rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    // ---- rows ----

    static String kind(Class<?> type) {
        // The runtime class's simple name, so an instance of a subclass is stored and found under
        // the subclass's name.
        return type.getSimpleName();
    }

    /** Inserts or replaces the item's row; an item without id gets the next id of its kind. */
    void save(Object item) {
        // Null is ignored; changed runs after endTransaction, outside the transaction, and is not
        // reached if write throws.
        if (item == null) return;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            write(db, item);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed();
    }

    void saveAll(List<?> items) {
        // A null or empty list returns before the database is opened, so no listener runs; null
        // entries inside the list are skipped.
        if (items == null || items.isEmpty()) return;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object item : items) {
                if (item != null) write(db, item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed();
    }

    /**
     * An id of 0 means unsaved: nextId assigns one and it is set on the object before serializing,
     * so the JSON and the id column agree. A CategoryItem has no path or position, so it is stored
     * with a NULL path and position 0; any other type throws.
     */
    private void write(SQLiteDatabase db, Object item) {
        String kind = kind(item.getClass());
        long id;
        String name;
        String group;
        String path = null;
        int position = 0;
        if (item instanceof BaseItem) {
            BaseItem b = (BaseItem) item;
            id = b.getId();
            if (id == 0) {
                id = nextId(db, kind);
                b.setId(id);
            }
            name = b.getName();
            group = b.getGroupName();
            path = b.getDownloadPath();
            position = b.getPosition();
        } else if (item instanceof CategoryItem) {
            CategoryItem c = (CategoryItem) item;
            id = c.getId();
            if (id == 0) {
                id = nextId(db, kind);
                c.setId(id);
            }
            name = c.getName();
            group = c.getGroupName();
        } else {
            throw new IllegalArgumentException("not a library item: " + item.getClass().getName());
        }
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("id", id);
        values.put("name", name);
        values.put("group_name", group);
        values.put("download_path", path);
        values.put("position", position);
        values.put("data", gson.toJson(item));
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * One more than the highest id of the kind: with ids 3 and 7 it returns 8, and with no rows
     * IFNULL turns the missing MAX into 0 and it returns 1.
     */
    private static long nextId(SQLiteDatabase db, String kind) {
        try (Cursor c = db.rawQuery("SELECT IFNULL(MAX(id), 0) + 1 FROM " + TABLE + " WHERE kind = ?", new String[]{kind})) {
            return c.moveToFirst() ? c.getLong(0) : 1;
        }
    }

    void delete(Object item) {
        if (item == null) return;
        // An object that is not a BaseItem is cast to CategoryItem, so any other type throws
        // ClassCastException.
        long id = item instanceof BaseItem ? ((BaseItem) item).getId() : ((CategoryItem) item).getId();
        getWritableDatabase().delete(TABLE, "kind = ? AND id = ?", new String[]{kind(item.getClass()), String.valueOf(id)});
        changed();
    }

    void deleteAll(List<?> items) {
        if (items == null || items.isEmpty()) return;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object item : items) {
                if (item == null) continue;
                long id = item instanceof BaseItem ? ((BaseItem) item).getId() : ((CategoryItem) item).getId();
                db.delete(TABLE, "kind = ? AND id = ?", new String[]{kind(item.getClass()), String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed();
    }

    void deleteWhere(Class<?> type, String column, String value) {
        // column goes into the SQL as a name and only value is bound; changed runs even when no
        // row matched.
        getWritableDatabase().delete(TABLE, "kind = ? AND " + column + " = ?", new String[]{kind(type), value});
        changed();
    }

    /** Rows of one kind, optionally where column = value, by position then id. */
    <T> List<T> query(Class<T> type, String column, String value) {
        // A null column selects every row of the kind; otherwise only rows whose column equals
        // value.
        String where = "kind = ?" + (column != null ? " AND " + column + " = ?" : "");
        String[] args = column != null ? new String[]{kind(type), value} : new String[]{kind(type)};
        List<T> out = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"data"}, where, args, null, null, "position, id")) {
            while (c.moveToNext()) {
                out.add(gson.fromJson(c.getString(0), type));
            }
        }
        return out;
    }

    <T> T first(Class<T> type, String column, String value) {
        // A null value returns null without a query, since column = NULL would match nothing.
        if (value == null) return null;
        List<T> rows = query(type, column, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    int count(Class<?> type) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE kind = ?", new String[]{kind(type)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    // ---- change listeners (the observed queries) ----

    void addListener(Runnable listener) {
        listeners.add(listener);
    }

    void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    /**
     * Runs on the writing thread; the copy-on-write list lets a listener add or remove listeners
     * while this loop runs.
     */
    private void changed() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
