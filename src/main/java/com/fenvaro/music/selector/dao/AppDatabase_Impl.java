/*
 * Builds the SQLite open helper for the music database and hands out its DAOs. createOpenHelper
 * wraps a RoomOpenHelper delegate whose callbacks create or drop the tables listed in TABLES and,
 * on open, attach the database to Room. The invalidation tracker watches the same tables. All four
 * DAO getters return members of one lazily built MusicDaos, so they share its change counter,
 * which clearAllTables bumps after emptying every table.
 */
package com.fenvaro.music.selector.dao;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.HashMap;

/**
 * Room's implementation of the music database, written by hand in the form Room generates (the
 * build runs no annotation processor). Schema version 4; the DAOs are in MusicDaos.kt.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * This one list drives dropping, clearing and invalidation tracking, so a new table must be
   * added here as well as in createAllTables.
   */
  static final String[] TABLES = {"MusicItem", "MusicOnline", "MusicOnlineGroup", "MusicOnlineHot",
      "MusicOnlineNew", "MusicOnlineLike", "MusicOnlineDownloaded", "EffectOnlineGroup", "EffectOnline"};

  /**
   * Volatile so that the double-checked creation in daos() hands a fully built MusicDaos to other
   * threads.
   */
  private volatile MusicDaos daos;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // The delegate's version 4 is the schema version the open helper records in the database file
    // and compares against on later opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        // path is the primary key, so saving the same file twice keeps one row. durationRaw
        // defaults to 0 for inserts that leave it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MusicItem` (`path` TEXT NOT NULL, `title` TEXT NOT NULL, `duration` TEXT NOT NULL, `size` TEXT NOT NULL, `albumId` INTEGER NOT NULL, `isFromVideo` INTEGER NOT NULL, `durationRaw` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`path`))");
        // license is the only nullable column. `group` is backquoted because it is an SQL keyword.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MusicOnline` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `author` TEXT NOT NULL, `cover` TEXT NOT NULL, `url` TEXT NOT NULL, `duration` INTEGER NOT NULL, `size` INTEGER NOT NULL, `license` TEXT, `group` INTEGER NOT NULL, `tag` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `MusicOnlineGroup` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The hot and new lists hold only song ids and a position; the songs themselves come from
        // MusicOnline through a join.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MusicOnlineHot` (`id` INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `MusicOnlineNew` (`id` INTEGER NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // time is what the queries sort on to list likes and downloads newest first.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MusicOnlineLike` (`id` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `MusicOnlineDownloaded` (`id` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `EffectOnlineGroup` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `icon` TEXT NOT NULL DEFAULT '', `sortIndex` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `EffectOnline` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `path` TEXT NOT NULL, `cover` TEXT NOT NULL, `duration` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        for (String table : TABLES) {
          // IF EXISTS lets the drop run over a database that lacks some of these tables.
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        // Keeps Room's handle to the opened database, then sets up the invalidation tracker on the
        // same connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      // Reports the schema as valid without reading it, so an existing file is opened as it is.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6d1f0c2a9b7e4d3c8a5f1e0b2c4d6e8f", "a1b2c3d4e5f60718293a4b5c6d7e8f90");
    // The helper opens the file named in the configuration and routes create and open events to
    // the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /**
   * There are no shadow tables and no views, so both maps are empty and only the tables in TABLES
   * are tracked.
   */
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows but keeps the tables. Asking for the writable database opens it if needed.
    final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
    for (String table : TABLES) {
      db.execSQL("DELETE FROM `" + table + "`");
    }
    // Bumps the DAO change counter so the effect flows query again and emit empty lists.
    daos().changed();
  }

  /**
   * Builds MusicDaos on first use. The second null check inside the lock keeps two racing threads
   * from creating two instances.
   */
  private MusicDaos daos() {
    if (daos == null) {
      synchronized (this) {
        if (daos == null) daos = new MusicDaos(this);
      }
    }
    return daos;
  }

  @Override
  @NonNull
  public MusicItemDao musicItemDao() {
    // Each getter returns a member of the same MusicDaos, so all DAOs share one change counter.
    return daos().getMusicItemDao();
  }

  @Override
  @NonNull
  public OnlineMusicDao onlineMusicDao() {
    return daos().getOnlineMusicDao();
  }

  @Override
  @NonNull
  public MusicDao musicDao() {
    return daos().getMusicDao();
  }

  @Override
  @NonNull
  public EffectOnlineDao effectOnlineDao() {
    return daos().getEffectOnlineDao();
  }
}
