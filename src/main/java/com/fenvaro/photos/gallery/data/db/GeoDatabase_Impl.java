/*
 * Room database implementation for a single GeoEntity table. createOpenHelper builds a
 * RoomOpenHelper whose delegate creates or drops the table, forwards lifecycle events to
 * registered callbacks, and checks the on-disk schema against the expected columns; the configured
 * factory then wraps it. The invalidation tracker watches only GeoEntity. getGeoDao creates one
 * GeoDaoImpl lazily under double-checked locking, and clearAllTables empties the table off the
 * main thread.
 */
package com.fenvaro.photos.gallery.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import dao.GeoDao;
import dao.GeoDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class GeoDatabase_Impl extends GeoDatabase {
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1; RoomOpenHelper compares the hash stored in room_master_table with the
        // two trailing strings on open to detect a schema change.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // IF NOT EXISTS makes a repeated run harmless; numeric columns are NOT NULL, the
                // address text columns may be null, and id is the sole primary key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `GeoEntity` (`id` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `isVideo` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `noGpsInfo` INTEGER NOT NULL, `address` TEXT, `countryName` TEXT, `areaAdmin` TEXT, `areaSubAdmin` TEXT, `locality` TEXT, `subLocality` TEXT, `thoroughfare` TEXT, `subThoroughfare` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed row id keeps a single identity row, overwriting
                // any earlier hash.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '996d5959e95bd2b1e7666131a41936cf')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // The table is dropped first and callbacks are told afterwards, so they see the
                // destructive migration already applied.
                db.execSQL("DROP TABLE IF EXISTS `GeoEntity`");
                // mCallbacks is null when none were registered, so each loop here and below is
                // guarded.
                List callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                List callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is stored and the invalidation tracker is set up on it before
                // user callbacks run, so onOpen callbacks see a ready database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                List callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes full-text-search sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each Column gives name, type, not-null flag, primary-key position, default value
                // and origin; only id has position 1, and the not-null flags match the CREATE
                // statement.
                HashMap columns = new HashMap<>(14);
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                columns.put("lastModify", new TableInfo.Column("lastModify", "INTEGER", true, 0, null, 1));
                columns.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", true, 0, null, 1));
                columns.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
                columns.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, 1));
                columns.put("noGpsInfo", new TableInfo.Column("noGpsInfo", "INTEGER", true, 0, null, 1));
                columns.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
                columns.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
                columns.put("areaAdmin", new TableInfo.Column("areaAdmin", "TEXT", false, 0, null, 1));
                columns.put("areaSubAdmin", new TableInfo.Column("areaSubAdmin", "TEXT", false, 0, null, 1));
                columns.put("locality", new TableInfo.Column("locality", "TEXT", false, 0, null, 1));
                columns.put("subLocality", new TableInfo.Column("subLocality", "TEXT", false, 0, null, 1));
                columns.put("thoroughfare", new TableInfo.Column("thoroughfare", "TEXT", false, 0, null, 1));
                columns.put("subThoroughfare", new TableInfo.Column("subThoroughfare", "TEXT", false, 0, null, 1));
                // Empty expected sets, so a foreign key or index found on disk would make
                // validation fail.
                HashSet foreignKeys = new HashSet<>(0);
                HashSet indices = new HashSet<>(0);
                TableInfo expected = new TableInfo("GeoEntity", columns, foreignKeys, indices);
                TableInfo existing = TableInfo.read(db, "GeoEntity");
                // A mismatch returns a failed result that holds both table descriptions, which
                // RoomOpenHelper reports as a failed migration.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "GeoEntity(com.fenvaro.photos.gallery.data.db.entities.GeoEntity).\n Expected:\n" + expected
                            + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "996d5959e95bd2b1e7666131a41936cf", "4823a0f6175289e4bd1c9de510c799b4");
        // The helper is named and given a context from the Room configuration, with openHelper as
        // the callback that receives create, open and migrate events.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Empty shadow-table and view maps, so GeoEntity is the only table whose changes are
        // tracked.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "GeoEntity");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletion and VACUUM below block.
        assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside a transaction, and the finally block ends the transaction
            // even if it throws.
            beginTransaction();
            db.execSQL("DELETE FROM `GeoEntity`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // After the transaction ends, a full WAL checkpoint runs, then VACUUM only when no
            // outer transaction is open, since SQLite refuses VACUUM inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        // No auto-migrations are declared, so version changes rely on manual migrations or
        // destructive recreation.
        return new ArrayList();
    }

    @Override
    public Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap<>();
        // Maps the DAO interface to the converter classes its implementation needs.
        hashMap.put(GeoDao.class, GeoDaoImpl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    /**
     * Volatile so the double-checked lock in getGeoDao publishes a fully constructed instance to
     * other threads.
     */
    private volatile GeoDao geoDao;

    @Override
    public GeoDao getGeoDao() {
        // The outer check avoids locking once the dao exists; the inner check stops two threads
        // that both saw null from creating two instances.
        if (geoDao == null) {
            synchronized (this) {
                if (geoDao == null) geoDao = new GeoDaoImpl(this);
            }
        }
        return geoDao;
    }
}
