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

import o2.g_2;
import o2.h_2;

public final class GeoDatabase_Impl extends GeoDatabase {
    @Override
    public h_2 createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1. The identity hash passed after this delegate must equal the one
        // written to room_master_table below, or Room rejects the database on open.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(g_2 db) {
                // Must match onValidateSchema column for column: id is the only primary key, the
                // numeric columns are NOT NULL, and the TEXT columns accept null.
                db.O("CREATE TABLE IF NOT EXISTS `GeoEntity` (`id` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `isVideo` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `noGpsInfo` INTEGER NOT NULL, `address` TEXT, `countryName` TEXT, `areaAdmin` TEXT, `areaSubAdmin` TEXT, `locality` TEXT, `subLocality` TEXT, `thoroughfare` TEXT, `subThoroughfare` TEXT, PRIMARY KEY(`id`))");
                db.O("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 with INSERT OR REPLACE keeps a single row, overwritten on every
                // create.
                db.O("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '996d5959e95bd2b1e7666131a41936cf')");
            }

            @Override
            public void dropAllTables(g_2 db) {
                db.O("DROP TABLE IF EXISTS `GeoEntity`");
                // Callbacks learn of the destructive migration only after the table is already
                // gone.
                List callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(g_2 db) {
                List callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(g_2 db) {
                // mDatabase is set and the invalidation tracker started before any callback's
                // onOpen runs, so callbacks find both in place.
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
            public void onPostMigrate(g_2 db) {
            }

            @Override
            public void onPreMigrate(g_2 db) {
                l2.b_2.b(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(g_2 db) {
                // Capacity 14 equals the column count, and the entries must mirror
                // createAllTables.
                HashMap columns = new HashMap<>(14);
                columns.put("id", new l2.f_2.a_2("id", "INTEGER", true, 1, null, 1));
                columns.put("lastModify", new l2.f_2.a_2("lastModify", "INTEGER", true, 0, null, 1));
                columns.put("isVideo", new l2.f_2.a_2("isVideo", "INTEGER", true, 0, null, 1));
                columns.put("lat", new l2.f_2.a_2("lat", "REAL", true, 0, null, 1));
                columns.put("lng", new l2.f_2.a_2("lng", "REAL", true, 0, null, 1));
                columns.put("noGpsInfo", new l2.f_2.a_2("noGpsInfo", "INTEGER", true, 0, null, 1));
                columns.put("address", new l2.f_2.a_2("address", "TEXT", false, 0, null, 1));
                columns.put("countryName", new l2.f_2.a_2("countryName", "TEXT", false, 0, null, 1));
                columns.put("areaAdmin", new l2.f_2.a_2("areaAdmin", "TEXT", false, 0, null, 1));
                columns.put("areaSubAdmin", new l2.f_2.a_2("areaSubAdmin", "TEXT", false, 0, null, 1));
                columns.put("locality", new l2.f_2.a_2("locality", "TEXT", false, 0, null, 1));
                columns.put("subLocality", new l2.f_2.a_2("subLocality", "TEXT", false, 0, null, 1));
                columns.put("thoroughfare", new l2.f_2.a_2("thoroughfare", "TEXT", false, 0, null, 1));
                columns.put("subThoroughfare", new l2.f_2.a_2("subThoroughfare", "TEXT", false, 0, null, 1));
                HashSet foreignKeys = new HashSet<>(0);
                HashSet indices = new HashSet<>(0);
                l2.f_2 expected = new l2.f_2("GeoEntity", columns, foreignKeys, indices);
                l2.f_2 existing = l2.f_2.a(db, "GeoEntity");
                // A false result carries both schema descriptions and stops Room from opening the
                // database.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "GeoEntity(com.fenvaro.photos.gallery.data.db.entities.GeoEntity).\n Expected:\n" + expected
                            + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "996d5959e95bd2b1e7666131a41936cf", "4823a0f6175289e4bd1c9de510c799b4");
        h_2.b_2 helperConfiguration = h_2.b_2.a(configuration.context).d(configuration.name).c(openHelper).b();
        return configuration.sqliteOpenHelperFactory.a(helperConfiguration);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // Only GeoEntity is observed; there are no shadow tables or views to map.
        return new InvalidationTracker(this, hashMap, hashMap2, "GeoEntity");
    }

    @Override
    public void clearAllTables() {
        // Must be called off the main thread.
        assertNotMainThread();
        g_2 db = super.getOpenHelper().f1();
        try {
            beginTransaction();
            db.O("DELETE FROM `GeoEntity`");
            setTransactionSuccessful();
        } finally {
            // endTransaction runs even if the DELETE throws. The checkpoint and VACUUM follow it
            // because SQLite refuses VACUUM inside a transaction.
            endTransaction();
            db.j1("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.t1()) {
                db.O("VACUUM");
            }
        }
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        // No automatic migrations, so a schema change needs an explicit migration or a destructive
        // fallback.
        return new ArrayList();
    }

    @Override
    public Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap<>();
        hashMap.put(GeoDao.class, GeoDaoImpl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }
}
