/*
 * Room database implementation for two tables, MusicItem and LikeData, at schema version 3.
 * createOpenHelper wires a RoomOpenHelper whose delegate creates, drops and validates those tables
 * and forwards lifecycle events to mCallbacks. The resulting helper is what the DAOs and
 * clearAllTables work through. The invalidation tracker watches the same two table names, so a
 * table added to the schema must appear in the create statements, the validation and the tracker
 * alike. The DAO accessors each build one instance lazily and share it for the life of this
 * object.
 */
package com.fenvaro.template.editor.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Cached DAO instance; volatile so the unlocked fast-path read in musicDao() sees a fully
    // published object created by another thread.
    private volatile MusicDao _musicDao;

    // Same lazy, volatile caching as _musicDao, used by likeDao().
    private volatile LikeDao _likeDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // The 3 passed to the delegate is the schema version; of the two strings closing this
        // call, the first must match the value written into room_master_table below.
        final RoomOpenHelper openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // These column lists must agree with the expected columns built in
                // onValidateSchema, or validation fails on the next open. path is the sole primary
                // key, so there is one row per path.
                db.execSQL("CREATE TABLE IF NOT EXISTS `MusicItem` (`path` TEXT NOT NULL, `title` TEXT NOT NULL, `duration` TEXT NOT NULL, `size` TEXT NOT NULL, `albumId` INTEGER NOT NULL, `isFromVideo` INTEGER NOT NULL, PRIMARY KEY(`path`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `LikeData` (`id` INTEGER NOT NULL, `dateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // The master row with id 42 holds the identity hash; INSERT OR REPLACE keeps a
                // single row however often this runs.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1c4e6721b7f6eb426b8919a05aa2b7d7')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Only the entity tables are dropped; room_master_table is left in place.
                db.execSQL("DROP TABLE IF EXISTS `MusicItem`");
                db.execSQL("DROP TABLE IF EXISTS `LikeData`");
                // mCallbacks may be null when none were registered, so each loop is guarded; the
                // size is read once before iterating.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // The database is stored before the tracker is initialised, and the registered
                // callbacks are notified last, after both steps.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    final SupportSQLiteDatabase db) {
                // Expected shape of MusicItem: path is the only column with 1 in the fourth
                // argument, mirroring its PRIMARY KEY, and no foreign keys or indices are
                // expected.
                final HashMap<String, TableInfo.Column> _columnsMusicItem = new HashMap<String, TableInfo.Column>(6);
                _columnsMusicItem.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, 1));
                _columnsMusicItem.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsMusicItem.put("duration", new TableInfo.Column("duration", "TEXT", true, 0, null, 1));
                _columnsMusicItem.put("size", new TableInfo.Column("size", "TEXT", true, 0, null, 1));
                _columnsMusicItem.put("albumId", new TableInfo.Column("albumId", "INTEGER", true, 0, null, 1));
                _columnsMusicItem.put("isFromVideo", new TableInfo.Column("isFromVideo", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysMusicItem = new HashSet(0);
                final HashSet _indicesMusicItem = new HashSet(0);
                final TableInfo _infoMusicItem = new TableInfo("MusicItem", _columnsMusicItem, _foreignKeysMusicItem, _indicesMusicItem);
                final TableInfo _existingMusicItem = TableInfo.read(db, "MusicItem");
                // On a mismatch the check stops here and returns both the expected and found
                // descriptions; LikeData is then never checked, so only the first bad table is
                // reported.
                if (!_infoMusicItem.equals(_existingMusicItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "MusicItem(com.fenvaro.template.editor.data.MusicItem).\n"
                            + " Expected:\n" + _infoMusicItem + "\n"
                            + " Found:\n" + _existingMusicItem);
                }
                // Expected shape of LikeData, with id marked as the key column the same way path
                // is above.
                final HashMap<String, TableInfo.Column> _columnsLikeData = new HashMap<String, TableInfo.Column>(2);
                _columnsLikeData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLikeData.put("dateTime", new TableInfo.Column("dateTime", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysLikeData = new HashSet(0);
                final HashSet _indicesLikeData = new HashSet(0);
                final TableInfo _infoLikeData = new TableInfo("LikeData", _columnsLikeData, _foreignKeysLikeData, _indicesLikeData);
                final TableInfo _existingLikeData = TableInfo.read(db, "LikeData");
                if (!_infoLikeData.equals(_existingLikeData)) {
                    return new RoomOpenHelper.ValidationResult(false, "LikeData(com.fenvaro.template.editor.data.LikeData).\n"
                            + " Expected:\n" + _infoLikeData + "\n"
                            + " Found:\n" + _existingLikeData);
                }
                // Reached only when both tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "1c4e6721b7f6eb426b8919a05aa2b7d7", "0a44d2f4d577efd5173d876e1e1d0981");
        // The builder receives config.a, config.b and openCallback, and config.c turns the built
        // configuration into the helper that is returned.
        final SupportSQLiteOpenHelper.Configuration _helperConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_helperConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: the schema has no shadow tables and no views, so only the two named
        // tables are tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MusicItem","LikeData");
    }

    @Override
    public void clearAllTables() {
        // Clearing runs blocking statements, so calls on the main thread are rejected.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction; if either throws, setTransactionSuccessful is
            // skipped and endTransaction in the finally block ends it without committing, leaving
            // both tables as they were.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `MusicItem`");
            _db.execSQL("DELETE FROM `LikeData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM runs only when inTransaction() returns false.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Both DAOs report empty converter lists, so the map holds two keys that each point to an
        // empty list.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(MusicDao.class, MusicDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(LikeDao.class, LikeDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // There are no auto-migration specs and no auto-migrations, so this method and
        // getAutoMigrations return fresh empty collections.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    public MusicDao musicDao() {
        // Double-checked locking: the unlocked read serves every call after the first, and the
        // second null check inside the lock stops two threads from each building a DAO. Both
        // accessors lock on this, so they never build at the same time.
        if (_musicDao != null) {
            return _musicDao;
        } else {
            synchronized(this) {
                if(_musicDao == null) {
                    _musicDao = new MusicDao_Impl(this);
                }
                return _musicDao;
            }
        }
    }

    @Override
    public LikeDao likeDao() {
        // Same pattern as musicDao(), on the same monitor.
        if (_likeDao != null) {
            return _likeDao;
        } else {
            synchronized(this) {
                if(_likeDao == null) {
                    _likeDao = new LikeDao_Impl(this);
                }
                return _likeDao;
            }
        }
    }
}
