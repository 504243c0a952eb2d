/*
 * Builds the app's media database on Room at schema version 6. createOpenHelper hands Room a
 * delegate that creates seven tables and Room's master row, drops them on destructive migration,
 * relays lifecycle events to registered callbacks and, after migrations, checks that each table
 * exists. The TABLES array is the one list shared by dropping, validation, the invalidation
 * tracker and clearAllTables, so it must match the tables createAllTables makes. onOpen has to run
 * before any query, since it stores the open database and starts the tracker. The DAO is built
 * once per database instance, on first request.
 */
package com.fenvaro.photos.gallery.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;

import app.gallery.media2.MediaDao;
import app.gallery.media2.MediaDao_Impl;

/**
 * The Room implementation of AppMediaDatabase, written by hand in the form Room's compiler gives
 * (no annotation processing runs in this build): the version-6 tables that the migrations produce,
 * and the DAO.
 */
public final class AppMediaDatabase_Impl extends AppMediaDatabase {
    /**
     * Stored in room_master_table when the file is created and passed to RoomOpenHelper as both
     * the identity and the legacy hash; Room compares the stored value with these when opening an
     * existing file and throws on a mismatch.
     */
    private static final String IDENTITY_HASH = "c9a3f0d2e6b14a7f8e5d3c2b1a098765";
    /**
     * A table made in createAllTables but left out of this array would not be dropped, validated,
     * observed for changes or cleared.
     */
    private static final String[] TABLES = {"ImageItem", "VideoItem", "FeaturedImageItem", "FeaturedVideoItem", "CacheImageItem", "CacheVideoItem", "TopAlbum"};
    /**
     * Volatile so the unlocked first check in getMediaDao sees a fully built DAO published by
     * another thread.
     */
    private volatile MediaDao mediaDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
        // When an existing file has a lower version, Room runs the configured migrations and then
        // onValidateSchema; a new file goes through createAllTables and onCreate instead.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // Image tables end with orientation; video tables end with duration and
                // resolution; the Featured tables add featuredYear. Primitive fields are NOT NULL,
                // while text columns may hold null.
                db.execSQL("CREATE TABLE IF NOT EXISTS 'ImageItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'label' TEXT,'mediaYear' TEXT,'mediaMonth' TEXT,'mediaDay' TEXT,'mediaTimelineMonth' TEXT,'orientation' INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS 'VideoItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'label' TEXT,'mediaYear' TEXT,'mediaMonth' TEXT,'mediaDay' TEXT,'mediaTimelineMonth' TEXT,'duration' INTEGER NOT NULL,'resolution' TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS 'FeaturedImageItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'label' TEXT,'mediaYear' TEXT,'mediaMonth' TEXT,'mediaDay' TEXT,'mediaTimelineMonth' TEXT,'orientation' INTEGER NOT NULL,'featuredYear' TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS 'FeaturedVideoItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'label' TEXT,'mediaYear' TEXT,'mediaMonth' TEXT,'mediaDay' TEXT,'mediaTimelineMonth' TEXT,'duration' INTEGER NOT NULL,'resolution' TEXT,'featuredYear' TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS 'CacheImageItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'label' TEXT,'mediaYear' TEXT,'mediaMonth' TEXT,'mediaDay' TEXT,'mediaTimelineMonth' TEXT,'orientation' INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS 'CacheVideoItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'label' TEXT,'mediaYear' TEXT,'mediaMonth' TEXT,'mediaDay' TEXT,'mediaTimelineMonth' TEXT,'duration' INTEGER NOT NULL,'resolution' TEXT)");
                // Keyed by bucket id, so one album can be pinned at most once; inserting the same
                // bucket id again conflicts with the existing row.
                db.execSQL("CREATE TABLE IF NOT EXISTS 'TopAlbum' ('bucket_id' INTEGER PRIMARY KEY NOT NULL DEFAULT 0,'_data' TEXT,'add_time' INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room reads the identity from row 42; INSERT OR REPLACE keeps that row unique if
                // creation runs more than once.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                // Only the listed tables are dropped, so room_master_table survives; callbacks
                // hear of the destructive migration after the drops.
                for (String table : TABLES) db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) callback.onDestructiveMigration(db);
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) callback.onCreate(db);
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Set before the tracker and callbacks run, so both work against the database that
                // has just opened.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) callback.onOpen(db);
                }
            }

            // No work is needed before migrations run.
            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            // No work is needed after migrations run; validation follows in onValidateSchema.
            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            /** Every table of the schema must exist after a migration. */
            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Only each table's presence is checked, by name in sqlite_master; columns are not
                // compared with createAllTables.
                for (String table : TABLES) {
                    try (android.database.Cursor c = db.query("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new Object[]{table})) {
                        // The first absent table fails validation, and its name goes into the
                        // message Room reports.
                        if (!c.moveToFirst()) return new RoomOpenHelper.ValidationResult(false, "missing table " + table);
                    }
                }
                // Every table in TABLES was found.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // The file name comes from the database configuration, and openHelper receives the SQLite
        // create, upgrade and open events.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps mean no shadow tables and no views, so the tracker observes exactly the
        // names in TABLES.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Room refuses this call on the main thread unless main-thread queries were allowed when
        // the database was built.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            // Rows are deleted but the tables stay; SQLite's AUTOINCREMENT counters are kept, so
            // new ids continue past the deleted ones.
            for (String table : TABLES) db.execSQL("DELETE FROM `" + table + "`");
            setTransactionSuccessful();
        } finally {
            // Runs even when a delete throws, so the transaction is never left open by this
            // method.
            endTransaction();
            // A full checkpoint moves WAL pages into the main file before VACUUM shrinks it.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction; when this method runs inside an outer
            // transaction, endTransaction leaves it open and the vacuum is skipped.
            if (!db.inTransaction()) db.execSQL("VACUUM");
        }
    }

    @NonNull
    @Override
    public MediaDao getMediaDao() {
        // First check without the lock keeps calls cheap once the DAO exists; the second check
        // inside the lock stops two threads each building one.
        if (mediaDao == null) {
            synchronized (this) {
                if (mediaDao == null) mediaDao = new MediaDao_Impl(this);
            }
        }
        return mediaDao;
    }
}
