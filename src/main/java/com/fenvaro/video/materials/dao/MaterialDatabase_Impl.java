/*
 * Room database implementation holding two tables, MaterialGroup and MaterialModel, at schema
 * version 1. createOpenHelper hands Room a delegate that creates, drops, validates and opens the
 * schema, and on open stores the live connection and starts the invalidation tracker. The
 * invalidation tracker watches both tables, getMaterialDao lazily builds one shared DAO bound to
 * this database, and clearAllTables wipes both tables. The static helpers let the anonymous
 * delegate reach the protected callback list, connection field and tracker setup on the enclosing
 * instance.
 */
package com.fenvaro.video.materials.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import materials.dao.MaterialDao;
import materials.dao.MaterialDaoImpl;

public final class MaterialDatabase_Impl extends MaterialDatabase {
    /**
     * Volatile so that the unlocked null check in getMaterialDao sees a DAO only after another
     * thread has fully built and published it.
     */
    public volatile MaterialDao materialDao;

    /**
     * All three callback accessors return the same mCallbacks list, so create, drop and open
     * events are delivered to the same registered callbacks.
     */
    public static List getCreateCallbacks(MaterialDatabase_Impl materialDatabase_Impl) {
        return materialDatabase_Impl.mCallbacks;
    }

    public static List getDropCallbacks(MaterialDatabase_Impl materialDatabase_Impl) {
        return materialDatabase_Impl.mCallbacks;
    }

    public static List getOpenCallbacks(MaterialDatabase_Impl materialDatabase_Impl) {
        return materialDatabase_Impl.mCallbacks;
    }

    public static void initInvalidationTracker(MaterialDatabase_Impl materialDatabase_Impl, SupportSQLiteDatabase db) {
        materialDatabase_Impl.internalInitInvalidationTracker(db);
    }

    /**
     * Returns the connection it stored, so a caller can assign and use it in one step.
     */
    public static SupportSQLiteDatabase setDatabase(MaterialDatabase_Impl materialDatabase_Impl, SupportSQLiteDatabase db) {
        materialDatabase_Impl.mDatabase = db;
        return db;
    }

    @Override
    public void clearAllTables() {
        // Room throws here when called on the main thread unless main-thread queries were allowed.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        // Both deletes run in one transaction, so either both tables are emptied or, on failure,
        // neither is.
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `MaterialGroup`");
            db.execSQL("DELETE FROM `MaterialModel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends and checkpoints the write-ahead log back into the
            // main file. SQLite cannot VACUUM inside a transaction, so the compaction is skipped
            // when an outer transaction is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean no shadow tables and no views, so only the two named tables
        // trigger invalidation.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "MaterialGroup", "MaterialModel");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's version is 1. The two strings after it are the identity hash and the
        // legacy hash, which Room compares with the value stored in room_master_table to detect a
        // schema mismatch.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `MaterialGroup` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `MaterialModel` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, `path` TEXT NOT NULL, `md5` TEXT NOT NULL, `groupId` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `duration` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash, which must equal the hash passed to
                // RoomOpenHelper below, or the next open treats the schema as changed.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b91a81c72d6c6a1d391693353ecffcd')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `MaterialGroup`");
                db.execSQL("DROP TABLE IF EXISTS `MaterialModel`");
                // Drop callbacks are told of a destructive migration only after both tables are
                // gone.
                List callbacks = MaterialDatabase_Impl.getDropCallbacks(MaterialDatabase_Impl.this);
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                List callbacks = MaterialDatabase_Impl.getCreateCallbacks(MaterialDatabase_Impl.this);
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection must be stored before the tracker starts, because the tracker
                // runs its setup on this connection.
                MaterialDatabase_Impl.setDatabase(MaterialDatabase_Impl.this, db);
                MaterialDatabase_Impl.initInvalidationTracker(MaterialDatabase_Impl.this, db);
                List callbacks = MaterialDatabase_Impl.getOpenCallbacks(MaterialDatabase_Impl.this);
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
                // Room removes its full-text-search sync triggers before a migration runs; this
                // schema has no FTS tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Builds the expected shape of each table and compares it with what TableInfo.read
            // finds on disk. MaterialModel is checked only when MaterialGroup matches, so a
            // failure reports just the first mismatching table.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap hashMap = new HashMap(2);
                // The fourth argument is the column's position in the primary key, so 1 marks id
                // as the only key column and 0 marks the others as non-key. The third argument
                // true means NOT NULL.
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                // The empty sets mean the table is expected to have no foreign keys and no
                // indices; any extra index on disk fails validation.
                TableInfo groupInfo = new TableInfo("MaterialGroup", hashMap, new HashSet(0), new HashSet(0));
                TableInfo groupFound = TableInfo.read(db, "MaterialGroup");
                if (!groupInfo.equals(groupFound)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // The message pairs the expected and found table descriptions, so a mismatch
                    // shows both shapes side by side.
                    stringBuilder.append("MaterialGroup(com.fenvaro.video.materials.data.MaterialGroup).\n Expected:\n");
                    stringBuilder.append(groupInfo);
                    stringBuilder.append("\n Found:\n");
                    stringBuilder.append(groupFound);
                    return new RoomOpenHelper.ValidationResult(false, stringBuilder.toString());
                }
                HashMap hashMap2 = new HashMap(9);
                hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap2.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                hashMap2.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, null, 1));
                hashMap2.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                hashMap2.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, 1));
                hashMap2.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, 1));
                hashMap2.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
                hashMap2.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
                hashMap2.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                TableInfo modelInfo = new TableInfo("MaterialModel", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo modelFound = TableInfo.read(db, "MaterialModel");
                if (modelInfo.equals(modelFound)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("MaterialModel(com.fenvaro.video.materials.data.MaterialModel).\n Expected:\n");
                stringBuilder2.append(modelInfo);
                stringBuilder2.append("\n Found:\n");
                stringBuilder2.append(modelFound);
                return new RoomOpenHelper.ValidationResult(false, stringBuilder2.toString());
            }
        }, "6b91a81c72d6c6a1d391693353ecffcd", "df419600bb202f2191c996567eefef2f")).build());
    }

    /**
     * Double-checked locking: the fast path returns an existing DAO without locking, and the
     * synchronized block rechecks so two threads never build two instances.
     */
    @Override
    public MaterialDao getMaterialDao() {
        MaterialDao materialDao;
        if (this.materialDao != null) {
            return this.materialDao;
        }
        synchronized (this) {
            if (this.materialDao == null) {
                this.materialDao = new MaterialDaoImpl(this);
            }
            materialDao = this.materialDao;
        }
        return materialDao;
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // A new empty list on each call means no auto-migrations are defined, so version changes
        // depend on migrations supplied elsewhere.
        return new ArrayList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps the DAO interface to the type converter classes it needs, which Room checks against
        // the converters given to the builder.
        Map hashMap = new HashMap();
        hashMap.put(MaterialDao.class, MaterialDaoImpl.getEmptyList());
        return hashMap;
    }
}
