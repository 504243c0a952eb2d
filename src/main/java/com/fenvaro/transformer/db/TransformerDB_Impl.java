/*
 * Room database with one table, TransformerRecord, holding non-null input and output file paths
 * and sizes keyed by an auto-incrementing mId. createOpenHelper gives the configured open helper
 * factory a version 1 delegate that creates, drops, validates and opens that schema. The
 * invalidation tracker observes the same table, getTransformerDao lazily builds one shared DAO,
 * and clearAllTables empties the table, then checkpoints and vacuums the file.
 */
package com.fenvaro.transformer.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.TransformerDao;
import dao.TransformerDaoImpl;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class TransformerDB_Impl extends TransformerDB {
    /**
     * Volatile so the double-checked creation in getTransformerDao publishes a fully built DAO to
     * other threads; null until first requested.
     */
    public volatile TransformerDao _transformerDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The strings after the delegate are the identity hash, which createAllTables stores in
        // room_master_table, and a legacy hash; Room compares the stored hash on open to detect a
        // changed schema.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // These column names, types and constraints must match what onValidateSchema
                // expects, or a freshly created table would fail validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `TransformerRecord` (`inputFilePath` TEXT NOT NULL, `inputFileSize` INTEGER NOT NULL, `outputFilePath` TEXT NOT NULL, `outputFileSize` INTEGER NOT NULL, `mId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed primary key keeps a single master row, so
                // recreating the tables overwrites the stored hash instead of adding one.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3b0b958eabd60ae4417b3a1b06de28d9')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the record table is dropped and room_master_table remains; callbacks then
                // learn of the destructive migration in registration order.
                db.execSQL("DROP TABLE IF EXISTS `TransformerRecord`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the tracker is initialised and the callbacks run, so
                // both can use it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each Column gives name, type, not-null, position in the primary key (0 when not
                // part of it), default value and a source flag; only mId has position 1.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTransformerRecord = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
                _columnsTransformerRecord.put("inputFilePath", new androidx.room.util.TableInfo.Column("inputFilePath", "TEXT", true, 0, null, 1));
                _columnsTransformerRecord.put("inputFileSize", new androidx.room.util.TableInfo.Column("inputFileSize", "INTEGER", true, 0, null, 1));
                _columnsTransformerRecord.put("outputFilePath", new androidx.room.util.TableInfo.Column("outputFilePath", "TEXT", true, 0, null, 1));
                _columnsTransformerRecord.put("outputFileSize", new androidx.room.util.TableInfo.Column("outputFileSize", "INTEGER", true, 0, null, 1));
                _columnsTransformerRecord.put("mId", new androidx.room.util.TableInfo.Column("mId", "INTEGER", true, 1, null, 1));
                final HashSet _foreignKeysTransformerRecord = new HashSet(0);
                final HashSet _indicesTransformerRecord = new HashSet(0);
                final androidx.room.util.TableInfo _infoTransformerRecord = new androidx.room.util.TableInfo("TransformerRecord", _columnsTransformerRecord, _foreignKeysTransformerRecord, _indicesTransformerRecord);
                final androidx.room.util.TableInfo _existingTransformerRecord = androidx.room.util.TableInfo.read(db, "TransformerRecord");
                if (! _infoTransformerRecord.equals(_existingTransformerRecord)) {
                    // The message names the table and its entity class and prints both
                    // definitions, so it shows how the found table differs.
                    return new RoomOpenHelper.ValidationResult(false, "TransformerRecord(com.fenvaro.transformer.data.TransformerRecord).\n"
                            + " Expected:\n" + _infoTransformerRecord + "\n"
                            + " Found:\n" + _existingTransformerRecord);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3b0b958eabd60ae4417b3a1b06de28d9", "16fdc464cce87e2e059f2bf852c2cca0");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no shadow tables or views, so only
        // TransformerRecord is tracked for changes.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables,
                "TransformerRecord");
    }

    @Override
    public void clearAllTables() {
        // Rejects main-thread calls unless the builder allowed them, since the delete and VACUUM
        // block on disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The RoomDatabase transaction methods are used instead of the raw database so the
            // invalidation tracker is refreshed when the transaction ends.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `TransformerRecord`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even if the delete throws; a full WAL checkpoint copies logged pages into the
            // main file, and the cursor is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction begun by the caller is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public TransformerDao getTransformerDao() {
        // The unlocked read avoids locking once the DAO exists; the second check under the lock
        // stops two threads building separate instances.
        if (_transformerDao != null) {
            return _transformerDao;
        } else {
            synchronized(this) {
                if(_transformerDao == null) {
                    _transformerDao = new TransformerDaoImpl(this);
                }
                return _transformerDao;
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Lists, per DAO, the type converter classes it needs, so Room can check they were given
        // to the builder.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(TransformerDao.class, TransformerDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // There are no auto-migration specs or auto migrations; each call returns a new empty
        // collection.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }
}
