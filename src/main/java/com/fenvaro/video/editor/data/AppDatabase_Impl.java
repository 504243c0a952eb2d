/*
 * Builds, upgrades and checks the SQLite schema behind AppDatabase, and hands out its DAO objects.
 * createOpenHelper wraps a RoomOpenHelper delegate at schema version 10; Room calls that
 * delegate's createAllTables, dropAllTables, onCreate, onOpen and onValidateSchema as the database
 * file is created, migrated or opened. Six DAO getters each build one instance lazily under
 * double-checked locking, passing this database in. The same 11 tables are named in the DDL, in
 * onValidateSchema, in dropAllTables, in createInvalidationTracker and in clearAllTables, so a
 * schema change must be mirrored in every one of those places. getAutoMigrations lists the
 * migration objects Room may chain to bring older files up to version 10.
 */
package com.fenvaro.video.editor.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.AudioDao;
import app.dao.AudioDaoImpl;
import app.dao.BackgroundDaoImpl;
import app.dao.CoBackgroundDao;
import app.dao.CoBaseVideoDao;
import app.dao.CoEffectDao;
import app.dao.CoEffectDao2;
import app.dao.DraftDao;
import app.dao.DraftDaoImpl;
import app.dao.VideoEndingDao;
import migration.AutoMigration1To2;
import migration.AutoMigration2To3;
import migration.AutoMigration3To4;
import migration.AutoMigration4To5;
import migration.AutoMigration5To6;
import migration.AutoMigration6To7;
import migration.AutoMigration8To9;
import migration.AutoMigration9To10;
import com.fenvaro.video.editor.data.livesticker.LiveStickerDao;
import com.fenvaro.video.editor.data.livesticker.LiveStickerDaoImpl;

/**
 * Concrete AppDatabase that Room instantiates. Each DAO is cached in a volatile field so that one
 * DAO object serves every caller of this database instance. The helper returned by
 * createOpenHelper owns the actual connection; mDatabase is set only once onOpen runs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Null until getAudioDao first runs. It is volatile so that a thread taking the lock-free fast
  // path in the getter sees a fully built AudioDaoImpl rather than a half-published reference.
  public volatile AudioDao _audioDao;

  // Holds the CoEffectDao built by getDraftDao as a CoEffectDao2. It is volatile for the same
  // double-checked read as the other cached DAOs.
  public volatile CoEffectDao _draftDao;

  // Holds the CoBackgroundDao that getCoVideoEffectDao builds as a BackgroundDaoImpl. It stays
  // null until that getter's first call.
  public volatile CoBackgroundDao _coVideoEffectDao;

  // Holds the CoBaseVideoDao that getCoVideoBackgroundDao builds as a VideoEndingDao. It is
  // written once under the database lock and read without it afterwards.
  public volatile CoBaseVideoDao _coVideoBackgroundDao;

  // Holds the DraftDao that getBaseVideoEndingDao builds as a DraftDaoImpl. It is lazily created
  // like the other DAO fields.
  public volatile DraftDao _baseVideoEndingDao;

  // Holds the LiveStickerDaoImpl built on the first call to getLiveStickerDao. It is shared by
  // every later caller.
  public volatile LiveStickerDao _liveStickerDao;

  // Room calls this once while building the database. It pairs the schema delegate below with the
  // stored identity hashes, then asks the configured factory for a SupportSQLiteOpenHelper. No
  // connection is opened here; the delegate's callbacks fire only when the helper first opens the
  // file.
  @Override
  public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 10 is the schema version. If a file's stored user_version is lower, Room must find a
    // migration path, or a destructive fallback, to reach it before onOpen runs. If the version is
    // equal, the file is only validated.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(10) {
      // Runs only when the file has no schema yet: first install, or after dropAllTables in a
      // destructive fallback. Every statement uses IF NOT EXISTS, so rerunning it on tables that
      // already exist is harmless. Child tables such as audios are created before the parents they
      // reference; SQLite accepts a foreign key to a table that does not exist yet and checks it
      // only when rows are written.
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Each audio row must point at an existing audio_group id once foreign keys are on. ON
        // UPDATE CASCADE rewrites group_id when a group's id changes, and ON DELETE CASCADE
        // removes the group's audios with it. Only cover_name and cover_md5 may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `audios` (`id` INTEGER NOT NULL, `md5` TEXT NOT NULL, `file_name` TEXT NOT NULL, `title` TEXT NOT NULL, `duration_us` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `group_name` TEXT NOT NULL, `sample_rate` INTEGER NOT NULL, `hot` INTEGER NOT NULL, `file_size` INTEGER NOT NULL, `relative_path` TEXT NOT NULL, `cover_name` TEXT, `cover_md5` TEXT, `download_status` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`group_id`) REFERENCES `audio_group`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // The two non-unique indexes speed lookups by group_id and by group_name. onValidateSchema
        // expects exactly these two names, each with one ascending column.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_audios_group_id` ON `audios` (`group_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_audios_group_name` ON `audios` (`group_name`)");
        // This is the parent table of audios. It has a plain INTEGER PRIMARY KEY, so its id
        // aliases the SQLite rowid and must be unique.
        db.execSQL("CREATE TABLE IF NOT EXISTS `audio_group` (`id` INTEGER NOT NULL, `group_name` TEXT NOT NULL, `group_index` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // These column defaults apply only when an insert omits the column or a migration adds it.
        // For example, scale_mode becomes 2, blend_mode becomes 13, effect_gl becomes -1 and
        // support_version becomes 0. The cover and pag_* paths default to NULL. Rows cascade from
        // co_video_effect_group the same way audios cascade from audio_group.
        db.execSQL("CREATE TABLE IF NOT EXISTS `co_video_effect` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `item_name` TEXT NOT NULL, `group_id` INTEGER NOT NULL, `group_name` TEXT NOT NULL, `hot` INTEGER NOT NULL, `hot_index` INTEGER NOT NULL, `item_index` INTEGER NOT NULL, `only_content` INTEGER NOT NULL, `scale_mode` INTEGER NOT NULL DEFAULT 2, `blend_mode` INTEGER NOT NULL DEFAULT 13, `for_vip` INTEGER NOT NULL, `free_now` INTEGER NOT NULL DEFAULT False, `for_sell` INTEGER NOT NULL, `price` REAL NOT NULL, `request_ad` INTEGER NOT NULL, `relative_path` TEXT NOT NULL, `cover` TEXT DEFAULT NULL, `cover_md5` TEXT DEFAULT NULL, `cover_thumb` TEXT DEFAULT NULL, `cover_thumb_md5` TEXT DEFAULT NULL, `effect_mode` INTEGER NOT NULL, `effect_gl` INTEGER NOT NULL DEFAULT -1, `pag_s` TEXT DEFAULT NULL, `pag_s_md5` TEXT DEFAULT NULL, `pag_h` TEXT DEFAULT NULL, `pag_h_md5` TEXT DEFAULT NULL, `pag_v` TEXT DEFAULT NULL, `pag_v_md5` TEXT DEFAULT NULL, `support_version` INTEGER NOT NULL DEFAULT 0, `download_status` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `is_favourite` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`group_id`) REFERENCES `co_video_effect_group`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_co_video_effect_group_id` ON `co_video_effect` (`group_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_co_video_effect_group_name` ON `co_video_effect` (`group_name`)");
        // This is the parent table for co_video_effect, with group_cover and cover_md5 nullable
        // and defaulting to NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `co_video_effect_group` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `group_name` TEXT NOT NULL, `group_index` INTEGER NOT NULL, `group_cover` TEXT DEFAULT NULL, `cover_md5` TEXT DEFAULT NULL, PRIMARY KEY(`id`))");
        // Unlike co_video_effect, this table has background_type, the color and gradient_color_0
        // to gradient_color_4 text columns, img_path and pag_path assets, and last_use_time with a
        // default of -1. The color and img columns have no DEFAULT clause, so onValidateSchema
        // expects a Java null default for them and not the text "NULL".
        db.execSQL("CREATE TABLE IF NOT EXISTS `co_video_background` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `item_name` TEXT NOT NULL, `group_id` INTEGER NOT NULL, `group_name` TEXT NOT NULL, `background_type` INTEGER NOT NULL, `hot` INTEGER NOT NULL, `hot_index` INTEGER NOT NULL, `item_index` INTEGER NOT NULL, `for_vip` INTEGER NOT NULL, `free_now` INTEGER NOT NULL DEFAULT 0, `for_sell` INTEGER NOT NULL, `price` REAL NOT NULL, `request_ad` INTEGER NOT NULL, `relative_path` TEXT NOT NULL, `cover` TEXT DEFAULT NULL, `cover_md5` TEXT DEFAULT NULL, `cover_thumb` TEXT DEFAULT NULL, `cover_thumb_md5` TEXT DEFAULT NULL, `color` TEXT, `gradient_color_0` TEXT, `gradient_color_1` TEXT, `gradient_color_2` TEXT, `gradient_color_3` TEXT, `gradient_color_4` TEXT, `img_path` TEXT, `img_md5` TEXT, `pag_path` TEXT DEFAULT NULL, `pag_md5` TEXT DEFAULT NULL, `support_version` INTEGER NOT NULL DEFAULT 0, `download_status` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `is_favourite` INTEGER NOT NULL, `last_use_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`id`), FOREIGN KEY(`group_id`) REFERENCES `co_video_background_group`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_co_video_background_group_id` ON `co_video_background` (`group_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_co_video_background_group_name` ON `co_video_background` (`group_name`)");
        // group_type here is the one column that the other *_group tables lack. Both group_cover
        // and cover_md5 default to NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `co_video_background_group` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `group_name` TEXT NOT NULL, `group_index` INTEGER NOT NULL, `group_type` INTEGER NOT NULL, `group_cover` TEXT DEFAULT NULL, `cover_md5` TEXT DEFAULT NULL, PRIMARY KEY(`id`))");
        // Rows in base_video_ending reference co_base_video_ending_group, not a table named after
        // base_video_ending, and cascade on update and delete from it. Its pag_text_* and
        // pag_logo_* paths default to NULL, and last_use_time defaults to -1.
        db.execSQL("CREATE TABLE IF NOT EXISTS `base_video_ending` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `item_name` TEXT NOT NULL, `group_id` INTEGER NOT NULL, `group_name` TEXT NOT NULL, `hot` INTEGER NOT NULL, `hot_index` INTEGER NOT NULL, `item_index` INTEGER NOT NULL, `for_vip` INTEGER NOT NULL, `free_now` INTEGER NOT NULL DEFAULT 0, `for_sell` INTEGER NOT NULL, `price` REAL NOT NULL, `request_ad` INTEGER NOT NULL, `relative_path` TEXT NOT NULL, `cover` TEXT DEFAULT NULL, `cover_md5` TEXT DEFAULT NULL, `cover_thumb` TEXT DEFAULT NULL, `cover_thumb_md5` TEXT DEFAULT NULL, `pag_text_path` TEXT DEFAULT NULL, `pag_text_md5` TEXT DEFAULT NULL, `pag_logo_path` TEXT DEFAULT NULL, `pag_logo_md5` TEXT DEFAULT NULL, `support_version` INTEGER NOT NULL DEFAULT 0, `download_status` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `is_favourite` INTEGER NOT NULL, `last_use_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`id`), FOREIGN KEY(`group_id`) REFERENCES `co_base_video_ending_group`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_base_video_ending_group_id` ON `base_video_ending` (`group_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_base_video_ending_group_name` ON `base_video_ending` (`group_name`)");
        // This is the parent table referenced by base_video_ending.group_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `co_base_video_ending_group` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `group_name` TEXT NOT NULL, `group_index` INTEGER NOT NULL, `group_cover` TEXT DEFAULT NULL, `cover_md5` TEXT DEFAULT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT makes SQLite track the largest id ever used in sqlite_sequence, so the id
        // of a deleted draft is never handed out again. Inserting with id 0 or null lets SQLite
        // assign the next value. This table has no foreign keys or indexes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `draft` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `draft_path` TEXT NOT NULL, `first_media_path` TEXT DEFAULT NULL, `cover` TEXT DEFAULT NULL, `latest_time` INTEGER NOT NULL, `out_put_uri` TEXT DEFAULT NULL, `version` INTEGER NOT NULL)");
        // The live sticker tables use camelCase column names, and groupId is the key that
        // live_stickers references.
        db.execSQL("CREATE TABLE IF NOT EXISTS `live_sticker_groups` (`groupId` INTEGER NOT NULL, `title` TEXT NOT NULL, `groupName` TEXT NOT NULL, `groupCover` TEXT, `groupCoverMD5` TEXT, `groupIcon` TEXT NOT NULL, `groupIconMd5` TEXT, `groupIndex` INTEGER NOT NULL, `configureType` TEXT NOT NULL, `dateAdded` INTEGER NOT NULL, `dateModified` INTEGER NOT NULL, PRIMARY KEY(`groupId`))");
        // Deleting a group cascades to its stickers. Updates use NO ACTION, so changing the
        // groupId of a group that still has stickers breaks the constraint and the statement
        // fails. The price column is INTEGER here, while the other catalogue tables store a REAL
        // price. iconDownloadStatus defaults to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `live_stickers` (`liveStickerId` INTEGER NOT NULL, `title` TEXT NOT NULL, `fileName` TEXT NOT NULL, `md5` TEXT, `iconFileName` TEXT, `iconMD5` TEXT, `groupId` INTEGER NOT NULL, `groupName` TEXT NOT NULL, `isHot` INTEGER NOT NULL, `hotIndex` INTEGER NOT NULL, `listIndex` INTEGER NOT NULL, `isVip` INTEGER NOT NULL, `isFreeNow` INTEGER NOT NULL, `isForSell` INTEGER NOT NULL, `price` INTEGER NOT NULL, `isADRequired` INTEGER NOT NULL, `dateAdded` TEXT NOT NULL, `dateModified` TEXT NOT NULL, `downloadState` INTEGER NOT NULL, `iconDownloadStatus` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`liveStickerId`), FOREIGN KEY(`groupId`) REFERENCES `live_sticker_groups`(`groupId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Room keeps the schema identity here and reads it back on each open to detect a file
        // written by a different schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed key. Its hash must equal the first
        // hash passed to RoomOpenHelper below, or Room treats the file as foreign and refuses to
        // open it.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '23a6b87a9fd525e6a8fbf1156e703f31')");
      }

      // Room calls this when it falls back to a destructive migration, and then calls
      // createAllTables. All 11 tables are dropped, and every row is lost. IF EXISTS lets a file
      // that is missing some tables still be reset.
      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `audios`");
        db.execSQL("DROP TABLE IF EXISTS `audio_group`");
        db.execSQL("DROP TABLE IF EXISTS `co_video_effect`");
        db.execSQL("DROP TABLE IF EXISTS `co_video_effect_group`");
        db.execSQL("DROP TABLE IF EXISTS `co_video_background`");
        db.execSQL("DROP TABLE IF EXISTS `co_video_background_group`");
        db.execSQL("DROP TABLE IF EXISTS `base_video_ending`");
        db.execSQL("DROP TABLE IF EXISTS `co_base_video_ending_group`");
        db.execSQL("DROP TABLE IF EXISTS `draft`");
        db.execSQL("DROP TABLE IF EXISTS `live_sticker_groups`");
        db.execSQL("DROP TABLE IF EXISTS `live_stickers`");
        // The callback list is read into a local once, so the null check and the loop both see the
        // same list. When no callbacks were registered, the list is null and nothing is notified.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Called after createAllTables on a brand-new file. It only forwards the event to the
      // registered callbacks and adds no work of its own.
      @Override
      public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs on every open, after any create or migration, and before callers get the database.
      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // From this point on, RoomDatabase's own helpers use this connection.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // This sets up the invalidation tracker's triggers on this connection. Observers of the
        // tables then hear about writes, and it happens before user callbacks can run queries.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Run before any migration step. It drops the sync triggers Room keeps for FTS tables, and
      // this schema declares no FTS tables, as the empty shadow table map in
      // createInvalidationTracker shows.
      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing needs to run after migrations finish, so this is left empty.
      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
      }

      // Called after creation or migration to confirm that the file matches the version 10 schema.
      // For each table in turn, it builds the expected TableInfo from literals, reads the actual
      // one with TableInfo.read, and compares them with equals. The first mismatch returns failure
      // at once. Room then throws an IllegalStateException that carries this message, so a
      // migration that forgets a column stops the app at open time rather than corrupting data.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
        // Each Column is built as name, declared type, not-null flag, position in the primary key
        // (1 for id, 0 for columns outside it), default value text, and a marker saying the
        // definition comes from the entity. The map is sized at 15, one slot for each column
        // created for audios.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsAudios = new HashMap<String, androidx.room.util.TableInfo.Column>(15);
        _columnsAudios.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAudios.put("md5", new androidx.room.util.TableInfo.Column("md5", "TEXT", true, 0, null, 1));
        _columnsAudios.put("file_name", new androidx.room.util.TableInfo.Column("file_name", "TEXT", true, 0, null, 1));
        _columnsAudios.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsAudios.put("duration_us", new androidx.room.util.TableInfo.Column("duration_us", "INTEGER", true, 0, null, 1));
        _columnsAudios.put("group_id", new androidx.room.util.TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
        _columnsAudios.put("group_name", new androidx.room.util.TableInfo.Column("group_name", "TEXT", true, 0, null, 1));
        _columnsAudios.put("sample_rate", new androidx.room.util.TableInfo.Column("sample_rate", "INTEGER", true, 0, null, 1));
        _columnsAudios.put("hot", new androidx.room.util.TableInfo.Column("hot", "INTEGER", true, 0, null, 1));
        _columnsAudios.put("file_size", new androidx.room.util.TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
        _columnsAudios.put("relative_path", new androidx.room.util.TableInfo.Column("relative_path", "TEXT", true, 0, null, 1));
        _columnsAudios.put("cover_name", new androidx.room.util.TableInfo.Column("cover_name", "TEXT", false, 0, null, 1));
        _columnsAudios.put("cover_md5", new androidx.room.util.TableInfo.Column("cover_md5", "TEXT", false, 0, null, 1));
        _columnsAudios.put("download_status", new androidx.room.util.TableInfo.Column("download_status", "INTEGER", true, 0, null, 1));
        _columnsAudios.put("is_deleted", new androidx.room.util.TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
        // The ForeignKey arguments are, in order, the parent table, the ON DELETE action, the ON
        // UPDATE action, the child columns and the parent columns. For audios, both actions are
        // CASCADE.
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysAudios = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        _foreignKeysAudios.add(new androidx.room.util.TableInfo.ForeignKey("audio_group", "CASCADE", "CASCADE", Arrays.asList("group_id"), Arrays.asList("id")));
        // Index arguments are the name, the unique flag, the columns and the sort orders. Both
        // indexes are non-unique, with a single ascending column each.
        final HashSet<androidx.room.util.TableInfo.Index> _indicesAudios = new HashSet<androidx.room.util.TableInfo.Index>(2);
        _indicesAudios.add(new androidx.room.util.TableInfo.Index("index_audios_group_id", false, Arrays.asList("group_id"), Arrays.asList("ASC")));
        _indicesAudios.add(new androidx.room.util.TableInfo.Index("index_audios_group_name", false, Arrays.asList("group_name"), Arrays.asList("ASC")));
        final androidx.room.util.TableInfo _infoAudios = new androidx.room.util.TableInfo("audios", _columnsAudios, _foreignKeysAudios, _indicesAudios);
        final androidx.room.util.TableInfo _existingAudios = androidx.room.util.TableInfo.read(db, "audios");
        // equals compares name, columns, foreign keys and, when both sides report them, indexes.
        // One extra, missing or retyped column is enough to fail. For example, a file whose audios
        // table lacks is_deleted has 14 columns against 15 expected.
        if (!_infoAudios.equals(_existingAudios)) {
          // The failure text names the table and its entity class, then prints the expected and
          // found definitions in full, so a failed migration shows exactly which column or key
          // differs.
          return new RoomOpenHelper.ValidationResult(false, "audios(com.fenvaro.video.editor.data.bean.remote.Audio).\n"
                  + " Expected:\n" + _infoAudios + "\n"
                  + " Found:\n" + _existingAudios);
        }
        // audio_group has three columns, no foreign keys and no indexes. The two empty sets must
        // match an empty reading from the file.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsAudioGroup = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsAudioGroup.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAudioGroup.put("group_name", new androidx.room.util.TableInfo.Column("group_name", "TEXT", true, 0, null, 1));
        _columnsAudioGroup.put("group_index", new androidx.room.util.TableInfo.Column("group_index", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysAudioGroup = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesAudioGroup = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoAudioGroup = new androidx.room.util.TableInfo("audio_group", _columnsAudioGroup, _foreignKeysAudioGroup, _indicesAudioGroup);
        final androidx.room.util.TableInfo _existingAudioGroup = androidx.room.util.TableInfo.read(db, "audio_group");
        if (!_infoAudioGroup.equals(_existingAudioGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "audio_group(com.fenvaro.video.editor.data.bean.remote.AudioGroup).\n"
                  + " Expected:\n" + _infoAudioGroup + "\n"
                  + " Found:\n" + _existingAudioGroup);
        }
        // Sized for 33 columns. The order of put calls does not matter because columns are matched
        // by name.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCoVideoEffect = new HashMap<String, androidx.room.util.TableInfo.Column>(33);
        _columnsCoVideoEffect.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCoVideoEffect.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsCoVideoEffect.put("item_name", new androidx.room.util.TableInfo.Column("item_name", "TEXT", true, 0, null, 1));
        _columnsCoVideoEffect.put("group_id", new androidx.room.util.TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
        _columnsCoVideoEffect.put("group_name", new androidx.room.util.TableInfo.Column("group_name", "TEXT", true, 0, null, 1));
        _columnsCoVideoEffect.put("hot", new androidx.room.util.TableInfo.Column("hot", "INTEGER", true, 0, null, 1));
        _columnsCoVideoEffect.put("hot_index", new androidx.room.util.TableInfo.Column("hot_index", "INTEGER", true, 0, null, 1));
        _columnsCoVideoEffect.put("item_index", new androidx.room.util.TableInfo.Column("item_index", "INTEGER", true, 0, null, 1));
        _columnsCoVideoEffect.put("only_content", new androidx.room.util.TableInfo.Column("only_content", "INTEGER", true, 0, null, 1));
        // Defaults are compared as the text of the SQL DEFAULT clause. For example, scale_mode
        // expects "2" and blend_mode expects "13", exactly as written in createAllTables.
        _columnsCoVideoEffect.put("scale_mode", new androidx.room.util.TableInfo.Column("scale_mode", "INTEGER", true, 0, "2", 1));
        _columnsCoVideoEffect.put("blend_mode", new androidx.room.util.TableInfo.Column("blend_mode", "INTEGER", true, 0, "13", 1));
        _columnsCoVideoEffect.put("for_vip", new androidx.room.util.TableInfo.Column("for_vip", "INTEGER", true, 0, null, 1));
        // The expected default here is the literal text "False", copied from the CREATE statement,
        // so the DDL and this entry must change together.
        _columnsCoVideoEffect.put("free_now", new androidx.room.util.TableInfo.Column("free_now", "INTEGER", true, 0, "False", 1));
        _columnsCoVideoEffect.put("for_sell", new androidx.room.util.TableInfo.Column("for_sell", "INTEGER", true, 0, null, 1));
        _columnsCoVideoEffect.put("price", new androidx.room.util.TableInfo.Column("price", "REAL", true, 0, null, 1));
        _columnsCoVideoEffect.put("request_ad", new androidx.room.util.TableInfo.Column("request_ad", "INTEGER", true, 0, null, 1));
        _columnsCoVideoEffect.put("relative_path", new androidx.room.util.TableInfo.Column("relative_path", "TEXT", true, 0, null, 1));
        // A column declared DEFAULT NULL is recorded with the text "NULL" as its default. A
        // nullable column with no DEFAULT clause, such as audios.cover_name, is recorded with Java
        // null. The two forms are not interchangeable.
        _columnsCoVideoEffect.put("cover", new androidx.room.util.TableInfo.Column("cover", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoEffect.put("cover_md5", new androidx.room.util.TableInfo.Column("cover_md5", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoEffect.put("cover_thumb", new androidx.room.util.TableInfo.Column("cover_thumb", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoEffect.put("cover_thumb_md5", new androidx.room.util.TableInfo.Column("cover_thumb_md5", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoEffect.put("effect_mode", new androidx.room.util.TableInfo.Column("effect_mode", "INTEGER", true, 0, null, 1));
        _columnsCoVideoEffect.put("effect_gl", new androidx.room.util.TableInfo.Column("effect_gl", "INTEGER", true, 0, "-1", 1));
        _columnsCoVideoEffect.put("pag_s", new androidx.room.util.TableInfo.Column("pag_s", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoEffect.put("pag_s_md5", new androidx.room.util.TableInfo.Column("pag_s_md5", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoEffect.put("pag_h", new androidx.room.util.TableInfo.Column("pag_h", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoEffect.put("pag_h_md5", new androidx.room.util.TableInfo.Column("pag_h_md5", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoEffect.put("pag_v", new androidx.room.util.TableInfo.Column("pag_v", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoEffect.put("pag_v_md5", new androidx.room.util.TableInfo.Column("pag_v_md5", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoEffect.put("support_version", new androidx.room.util.TableInfo.Column("support_version", "INTEGER", true, 0, "0", 1));
        _columnsCoVideoEffect.put("download_status", new androidx.room.util.TableInfo.Column("download_status", "INTEGER", true, 0, null, 1));
        _columnsCoVideoEffect.put("is_deleted", new androidx.room.util.TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
        _columnsCoVideoEffect.put("is_favourite", new androidx.room.util.TableInfo.Column("is_favourite", "INTEGER", true, 0, null, 1));
        // effect rows depend on co_video_effect_group, with CASCADE for both delete and update,
        // matching the statement in createAllTables.
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCoVideoEffect = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        _foreignKeysCoVideoEffect.add(new androidx.room.util.TableInfo.ForeignKey("co_video_effect_group", "CASCADE", "CASCADE", Arrays.asList("group_id"), Arrays.asList("id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesCoVideoEffect = new HashSet<androidx.room.util.TableInfo.Index>(2);
        _indicesCoVideoEffect.add(new androidx.room.util.TableInfo.Index("index_co_video_effect_group_id", false, Arrays.asList("group_id"), Arrays.asList("ASC")));
        _indicesCoVideoEffect.add(new androidx.room.util.TableInfo.Index("index_co_video_effect_group_name", false, Arrays.asList("group_name"), Arrays.asList("ASC")));
        final androidx.room.util.TableInfo _infoCoVideoEffect = new androidx.room.util.TableInfo("co_video_effect", _columnsCoVideoEffect, _foreignKeysCoVideoEffect, _indicesCoVideoEffect);
        final androidx.room.util.TableInfo _existingCoVideoEffect = androidx.room.util.TableInfo.read(db, "co_video_effect");
        if (!_infoCoVideoEffect.equals(_existingCoVideoEffect)) {
          return new RoomOpenHelper.ValidationResult(false, "co_video_effect(com.fenvaro.video.editor.data.bean.remote.CoEffect).\n"
                  + " Expected:\n" + _infoCoVideoEffect + "\n"
                  + " Found:\n" + _existingCoVideoEffect);
        }
        // There are six group columns, and the two cover columns carry the text default "NULL".
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCoVideoEffectGroup = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsCoVideoEffectGroup.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCoVideoEffectGroup.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsCoVideoEffectGroup.put("group_name", new androidx.room.util.TableInfo.Column("group_name", "TEXT", true, 0, null, 1));
        _columnsCoVideoEffectGroup.put("group_index", new androidx.room.util.TableInfo.Column("group_index", "INTEGER", true, 0, null, 1));
        _columnsCoVideoEffectGroup.put("group_cover", new androidx.room.util.TableInfo.Column("group_cover", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoEffectGroup.put("cover_md5", new androidx.room.util.TableInfo.Column("cover_md5", "TEXT", false, 0, "NULL", 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCoVideoEffectGroup = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesCoVideoEffectGroup = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoCoVideoEffectGroup = new androidx.room.util.TableInfo("co_video_effect_group", _columnsCoVideoEffectGroup, _foreignKeysCoVideoEffectGroup, _indicesCoVideoEffectGroup);
        final androidx.room.util.TableInfo _existingCoVideoEffectGroup = androidx.room.util.TableInfo.read(db, "co_video_effect_group");
        if (!_infoCoVideoEffectGroup.equals(_existingCoVideoEffectGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "co_video_effect_group(com.fenvaro.video.editor.data.bean.remote.CoEffectGroup).\n"
                  + " Expected:\n" + _infoCoVideoEffectGroup + "\n"
                  + " Found:\n" + _existingCoVideoEffectGroup);
        }
        // Sized for the 34 columns of co_video_background, the widest table in the schema.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCoVideoBackground = new HashMap<String, androidx.room.util.TableInfo.Column>(34);
        _columnsCoVideoBackground.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCoVideoBackground.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsCoVideoBackground.put("item_name", new androidx.room.util.TableInfo.Column("item_name", "TEXT", true, 0, null, 1));
        _columnsCoVideoBackground.put("group_id", new androidx.room.util.TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
        _columnsCoVideoBackground.put("group_name", new androidx.room.util.TableInfo.Column("group_name", "TEXT", true, 0, null, 1));
        _columnsCoVideoBackground.put("background_type", new androidx.room.util.TableInfo.Column("background_type", "INTEGER", true, 0, null, 1));
        _columnsCoVideoBackground.put("hot", new androidx.room.util.TableInfo.Column("hot", "INTEGER", true, 0, null, 1));
        _columnsCoVideoBackground.put("hot_index", new androidx.room.util.TableInfo.Column("hot_index", "INTEGER", true, 0, null, 1));
        _columnsCoVideoBackground.put("item_index", new androidx.room.util.TableInfo.Column("item_index", "INTEGER", true, 0, null, 1));
        _columnsCoVideoBackground.put("for_vip", new androidx.room.util.TableInfo.Column("for_vip", "INTEGER", true, 0, null, 1));
        // free_now expects "0" here, and base_video_ending also uses "0", while co_video_effect
        // expects "False". Each entry must mirror its own CREATE statement.
        _columnsCoVideoBackground.put("free_now", new androidx.room.util.TableInfo.Column("free_now", "INTEGER", true, 0, "0", 1));
        _columnsCoVideoBackground.put("for_sell", new androidx.room.util.TableInfo.Column("for_sell", "INTEGER", true, 0, null, 1));
        _columnsCoVideoBackground.put("price", new androidx.room.util.TableInfo.Column("price", "REAL", true, 0, null, 1));
        _columnsCoVideoBackground.put("request_ad", new androidx.room.util.TableInfo.Column("request_ad", "INTEGER", true, 0, null, 1));
        _columnsCoVideoBackground.put("relative_path", new androidx.room.util.TableInfo.Column("relative_path", "TEXT", true, 0, null, 1));
        _columnsCoVideoBackground.put("cover", new androidx.room.util.TableInfo.Column("cover", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoBackground.put("cover_md5", new androidx.room.util.TableInfo.Column("cover_md5", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoBackground.put("cover_thumb", new androidx.room.util.TableInfo.Column("cover_thumb", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoBackground.put("cover_thumb_md5", new androidx.room.util.TableInfo.Column("cover_thumb_md5", "TEXT", false, 0, "NULL", 1));
        // The color, gradient and img columns are nullable with no DEFAULT clause, so their
        // expected default is Java null rather than "NULL".
        _columnsCoVideoBackground.put("color", new androidx.room.util.TableInfo.Column("color", "TEXT", false, 0, null, 1));
        _columnsCoVideoBackground.put("gradient_color_0", new androidx.room.util.TableInfo.Column("gradient_color_0", "TEXT", false, 0, null, 1));
        _columnsCoVideoBackground.put("gradient_color_1", new androidx.room.util.TableInfo.Column("gradient_color_1", "TEXT", false, 0, null, 1));
        _columnsCoVideoBackground.put("gradient_color_2", new androidx.room.util.TableInfo.Column("gradient_color_2", "TEXT", false, 0, null, 1));
        _columnsCoVideoBackground.put("gradient_color_3", new androidx.room.util.TableInfo.Column("gradient_color_3", "TEXT", false, 0, null, 1));
        _columnsCoVideoBackground.put("gradient_color_4", new androidx.room.util.TableInfo.Column("gradient_color_4", "TEXT", false, 0, null, 1));
        _columnsCoVideoBackground.put("img_path", new androidx.room.util.TableInfo.Column("img_path", "TEXT", false, 0, null, 1));
        _columnsCoVideoBackground.put("img_md5", new androidx.room.util.TableInfo.Column("img_md5", "TEXT", false, 0, null, 1));
        _columnsCoVideoBackground.put("pag_path", new androidx.room.util.TableInfo.Column("pag_path", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoBackground.put("pag_md5", new androidx.room.util.TableInfo.Column("pag_md5", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoBackground.put("support_version", new androidx.room.util.TableInfo.Column("support_version", "INTEGER", true, 0, "0", 1));
        _columnsCoVideoBackground.put("download_status", new androidx.room.util.TableInfo.Column("download_status", "INTEGER", true, 0, null, 1));
        _columnsCoVideoBackground.put("is_deleted", new androidx.room.util.TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
        _columnsCoVideoBackground.put("is_favourite", new androidx.room.util.TableInfo.Column("is_favourite", "INTEGER", true, 0, null, 1));
        // last_use_time is NOT NULL with a default of -1. A migration that adds it to existing
        // rows fills them with -1.
        _columnsCoVideoBackground.put("last_use_time", new androidx.room.util.TableInfo.Column("last_use_time", "INTEGER", true, 0, "-1", 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCoVideoBackground = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        _foreignKeysCoVideoBackground.add(new androidx.room.util.TableInfo.ForeignKey("co_video_background_group", "CASCADE", "CASCADE", Arrays.asList("group_id"), Arrays.asList("id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesCoVideoBackground = new HashSet<androidx.room.util.TableInfo.Index>(2);
        _indicesCoVideoBackground.add(new androidx.room.util.TableInfo.Index("index_co_video_background_group_id", false, Arrays.asList("group_id"), Arrays.asList("ASC")));
        _indicesCoVideoBackground.add(new androidx.room.util.TableInfo.Index("index_co_video_background_group_name", false, Arrays.asList("group_name"), Arrays.asList("ASC")));
        final androidx.room.util.TableInfo _infoCoVideoBackground = new androidx.room.util.TableInfo("co_video_background", _columnsCoVideoBackground, _foreignKeysCoVideoBackground, _indicesCoVideoBackground);
        final androidx.room.util.TableInfo _existingCoVideoBackground = androidx.room.util.TableInfo.read(db, "co_video_background");
        if (!_infoCoVideoBackground.equals(_existingCoVideoBackground)) {
          return new RoomOpenHelper.ValidationResult(false, "co_video_background(com.fenvaro.video.editor.data.bean.remote.CoBackground).\n"
                  + " Expected:\n" + _infoCoVideoBackground + "\n"
                  + " Found:\n" + _existingCoVideoBackground);
        }
        // There are seven columns, including group_type, which only this group table has.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCoVideoBackgroundGroup = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsCoVideoBackgroundGroup.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCoVideoBackgroundGroup.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsCoVideoBackgroundGroup.put("group_name", new androidx.room.util.TableInfo.Column("group_name", "TEXT", true, 0, null, 1));
        _columnsCoVideoBackgroundGroup.put("group_index", new androidx.room.util.TableInfo.Column("group_index", "INTEGER", true, 0, null, 1));
        _columnsCoVideoBackgroundGroup.put("group_type", new androidx.room.util.TableInfo.Column("group_type", "INTEGER", true, 0, null, 1));
        _columnsCoVideoBackgroundGroup.put("group_cover", new androidx.room.util.TableInfo.Column("group_cover", "TEXT", false, 0, "NULL", 1));
        _columnsCoVideoBackgroundGroup.put("cover_md5", new androidx.room.util.TableInfo.Column("cover_md5", "TEXT", false, 0, "NULL", 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCoVideoBackgroundGroup = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesCoVideoBackgroundGroup = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoCoVideoBackgroundGroup = new androidx.room.util.TableInfo("co_video_background_group", _columnsCoVideoBackgroundGroup, _foreignKeysCoVideoBackgroundGroup, _indicesCoVideoBackgroundGroup);
        final androidx.room.util.TableInfo _existingCoVideoBackgroundGroup = androidx.room.util.TableInfo.read(db, "co_video_background_group");
        if (!_infoCoVideoBackgroundGroup.equals(_existingCoVideoBackgroundGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "co_video_background_group(com.fenvaro.video.editor.data.bean.remote.CoBackgroundGroup).\n"
                  + " Expected:\n" + _infoCoVideoBackgroundGroup + "\n"
                  + " Found:\n" + _existingCoVideoBackgroundGroup);
        }
        // There are 27 columns for base_video_ending. Its foreign key points at
        // co_base_video_ending_group.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsBaseVideoEnding = new HashMap<String, androidx.room.util.TableInfo.Column>(27);
        _columnsBaseVideoEnding.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBaseVideoEnding.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsBaseVideoEnding.put("item_name", new androidx.room.util.TableInfo.Column("item_name", "TEXT", true, 0, null, 1));
        _columnsBaseVideoEnding.put("group_id", new androidx.room.util.TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
        _columnsBaseVideoEnding.put("group_name", new androidx.room.util.TableInfo.Column("group_name", "TEXT", true, 0, null, 1));
        _columnsBaseVideoEnding.put("hot", new androidx.room.util.TableInfo.Column("hot", "INTEGER", true, 0, null, 1));
        _columnsBaseVideoEnding.put("hot_index", new androidx.room.util.TableInfo.Column("hot_index", "INTEGER", true, 0, null, 1));
        _columnsBaseVideoEnding.put("item_index", new androidx.room.util.TableInfo.Column("item_index", "INTEGER", true, 0, null, 1));
        _columnsBaseVideoEnding.put("for_vip", new androidx.room.util.TableInfo.Column("for_vip", "INTEGER", true, 0, null, 1));
        _columnsBaseVideoEnding.put("free_now", new androidx.room.util.TableInfo.Column("free_now", "INTEGER", true, 0, "0", 1));
        _columnsBaseVideoEnding.put("for_sell", new androidx.room.util.TableInfo.Column("for_sell", "INTEGER", true, 0, null, 1));
        _columnsBaseVideoEnding.put("price", new androidx.room.util.TableInfo.Column("price", "REAL", true, 0, null, 1));
        _columnsBaseVideoEnding.put("request_ad", new androidx.room.util.TableInfo.Column("request_ad", "INTEGER", true, 0, null, 1));
        _columnsBaseVideoEnding.put("relative_path", new androidx.room.util.TableInfo.Column("relative_path", "TEXT", true, 0, null, 1));
        _columnsBaseVideoEnding.put("cover", new androidx.room.util.TableInfo.Column("cover", "TEXT", false, 0, "NULL", 1));
        _columnsBaseVideoEnding.put("cover_md5", new androidx.room.util.TableInfo.Column("cover_md5", "TEXT", false, 0, "NULL", 1));
        _columnsBaseVideoEnding.put("cover_thumb", new androidx.room.util.TableInfo.Column("cover_thumb", "TEXT", false, 0, "NULL", 1));
        _columnsBaseVideoEnding.put("cover_thumb_md5", new androidx.room.util.TableInfo.Column("cover_thumb_md5", "TEXT", false, 0, "NULL", 1));
        _columnsBaseVideoEnding.put("pag_text_path", new androidx.room.util.TableInfo.Column("pag_text_path", "TEXT", false, 0, "NULL", 1));
        _columnsBaseVideoEnding.put("pag_text_md5", new androidx.room.util.TableInfo.Column("pag_text_md5", "TEXT", false, 0, "NULL", 1));
        _columnsBaseVideoEnding.put("pag_logo_path", new androidx.room.util.TableInfo.Column("pag_logo_path", "TEXT", false, 0, "NULL", 1));
        _columnsBaseVideoEnding.put("pag_logo_md5", new androidx.room.util.TableInfo.Column("pag_logo_md5", "TEXT", false, 0, "NULL", 1));
        _columnsBaseVideoEnding.put("support_version", new androidx.room.util.TableInfo.Column("support_version", "INTEGER", true, 0, "0", 1));
        _columnsBaseVideoEnding.put("download_status", new androidx.room.util.TableInfo.Column("download_status", "INTEGER", true, 0, null, 1));
        _columnsBaseVideoEnding.put("is_deleted", new androidx.room.util.TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
        _columnsBaseVideoEnding.put("is_favourite", new androidx.room.util.TableInfo.Column("is_favourite", "INTEGER", true, 0, null, 1));
        _columnsBaseVideoEnding.put("last_use_time", new androidx.room.util.TableInfo.Column("last_use_time", "INTEGER", true, 0, "-1", 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysBaseVideoEnding = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        // The parent named here must stay co_base_video_ending_group, the same table as in the
        // CREATE statement. Otherwise equality fails on every open.
        _foreignKeysBaseVideoEnding.add(new androidx.room.util.TableInfo.ForeignKey("co_base_video_ending_group", "CASCADE", "CASCADE", Arrays.asList("group_id"), Arrays.asList("id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesBaseVideoEnding = new HashSet<androidx.room.util.TableInfo.Index>(2);
        _indicesBaseVideoEnding.add(new androidx.room.util.TableInfo.Index("index_base_video_ending_group_id", false, Arrays.asList("group_id"), Arrays.asList("ASC")));
        _indicesBaseVideoEnding.add(new androidx.room.util.TableInfo.Index("index_base_video_ending_group_name", false, Arrays.asList("group_name"), Arrays.asList("ASC")));
        final androidx.room.util.TableInfo _infoBaseVideoEnding = new androidx.room.util.TableInfo("base_video_ending", _columnsBaseVideoEnding, _foreignKeysBaseVideoEnding, _indicesBaseVideoEnding);
        final androidx.room.util.TableInfo _existingBaseVideoEnding = androidx.room.util.TableInfo.read(db, "base_video_ending");
        if (!_infoBaseVideoEnding.equals(_existingBaseVideoEnding)) {
          return new RoomOpenHelper.ValidationResult(false, "base_video_ending(com.fenvaro.video.editor.data.bean.remote.CoBaseVideoEnding).\n"
                  + " Expected:\n" + _infoBaseVideoEnding + "\n"
                  + " Found:\n" + _existingBaseVideoEnding);
        }
        // There are six columns for the ending group table, laid out the same way as
        // co_video_effect_group.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCoBaseVideoEndingGroup = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsCoBaseVideoEndingGroup.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCoBaseVideoEndingGroup.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsCoBaseVideoEndingGroup.put("group_name", new androidx.room.util.TableInfo.Column("group_name", "TEXT", true, 0, null, 1));
        _columnsCoBaseVideoEndingGroup.put("group_index", new androidx.room.util.TableInfo.Column("group_index", "INTEGER", true, 0, null, 1));
        _columnsCoBaseVideoEndingGroup.put("group_cover", new androidx.room.util.TableInfo.Column("group_cover", "TEXT", false, 0, "NULL", 1));
        _columnsCoBaseVideoEndingGroup.put("cover_md5", new androidx.room.util.TableInfo.Column("cover_md5", "TEXT", false, 0, "NULL", 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCoBaseVideoEndingGroup = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesCoBaseVideoEndingGroup = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoCoBaseVideoEndingGroup = new androidx.room.util.TableInfo("co_base_video_ending_group", _columnsCoBaseVideoEndingGroup, _foreignKeysCoBaseVideoEndingGroup, _indicesCoBaseVideoEndingGroup);
        final androidx.room.util.TableInfo _existingCoBaseVideoEndingGroup = androidx.room.util.TableInfo.read(db, "co_base_video_ending_group");
        if (!_infoCoBaseVideoEndingGroup.equals(_existingCoBaseVideoEndingGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "co_base_video_ending_group(com.fenvaro.video.editor.data.bean.remote.CoBaseVideoEndingGroup).\n"
                  + " Expected:\n" + _infoCoBaseVideoEndingGroup + "\n"
                  + " Found:\n" + _existingCoBaseVideoEndingGroup);
        }
        // There are eight draft columns. The AUTOINCREMENT keyword is not part of the compared
        // column info, so only the type, nullability, primary key position and defaults are
        // checked.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDraft = new HashMap<String, androidx.room.util.TableInfo.Column>(8);
        _columnsDraft.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDraft.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsDraft.put("draft_path", new androidx.room.util.TableInfo.Column("draft_path", "TEXT", true, 0, null, 1));
        _columnsDraft.put("first_media_path", new androidx.room.util.TableInfo.Column("first_media_path", "TEXT", false, 0, "NULL", 1));
        _columnsDraft.put("cover", new androidx.room.util.TableInfo.Column("cover", "TEXT", false, 0, "NULL", 1));
        _columnsDraft.put("latest_time", new androidx.room.util.TableInfo.Column("latest_time", "INTEGER", true, 0, null, 1));
        _columnsDraft.put("out_put_uri", new androidx.room.util.TableInfo.Column("out_put_uri", "TEXT", false, 0, "NULL", 1));
        _columnsDraft.put("version", new androidx.room.util.TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDraft = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDraft = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoDraft = new androidx.room.util.TableInfo("draft", _columnsDraft, _foreignKeysDraft, _indicesDraft);
        final androidx.room.util.TableInfo _existingDraft = androidx.room.util.TableInfo.read(db, "draft");
        if (!_infoDraft.equals(_existingDraft)) {
          return new RoomOpenHelper.ValidationResult(false, "draft(com.fenvaro.video.editor.data.bean.Draft).\n"
                  + " Expected:\n" + _infoDraft + "\n"
                  + " Found:\n" + _existingDraft);
        }
        // There are 11 columns, keyed by groupId. Here dateAdded and dateModified are INTEGER,
        // while live_stickers declares its date columns as TEXT.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsLiveStickerGroups = new HashMap<String, androidx.room.util.TableInfo.Column>(11);
        _columnsLiveStickerGroups.put("groupId", new androidx.room.util.TableInfo.Column("groupId", "INTEGER", true, 1, null, 1));
        _columnsLiveStickerGroups.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsLiveStickerGroups.put("groupName", new androidx.room.util.TableInfo.Column("groupName", "TEXT", true, 0, null, 1));
        _columnsLiveStickerGroups.put("groupCover", new androidx.room.util.TableInfo.Column("groupCover", "TEXT", false, 0, null, 1));
        _columnsLiveStickerGroups.put("groupCoverMD5", new androidx.room.util.TableInfo.Column("groupCoverMD5", "TEXT", false, 0, null, 1));
        _columnsLiveStickerGroups.put("groupIcon", new androidx.room.util.TableInfo.Column("groupIcon", "TEXT", true, 0, null, 1));
        _columnsLiveStickerGroups.put("groupIconMd5", new androidx.room.util.TableInfo.Column("groupIconMd5", "TEXT", false, 0, null, 1));
        _columnsLiveStickerGroups.put("groupIndex", new androidx.room.util.TableInfo.Column("groupIndex", "INTEGER", true, 0, null, 1));
        _columnsLiveStickerGroups.put("configureType", new androidx.room.util.TableInfo.Column("configureType", "TEXT", true, 0, null, 1));
        _columnsLiveStickerGroups.put("dateAdded", new androidx.room.util.TableInfo.Column("dateAdded", "INTEGER", true, 0, null, 1));
        _columnsLiveStickerGroups.put("dateModified", new androidx.room.util.TableInfo.Column("dateModified", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysLiveStickerGroups = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesLiveStickerGroups = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoLiveStickerGroups = new androidx.room.util.TableInfo("live_sticker_groups", _columnsLiveStickerGroups, _foreignKeysLiveStickerGroups, _indicesLiveStickerGroups);
        final androidx.room.util.TableInfo _existingLiveStickerGroups = androidx.room.util.TableInfo.read(db, "live_sticker_groups");
        if (!_infoLiveStickerGroups.equals(_existingLiveStickerGroups)) {
          return new RoomOpenHelper.ValidationResult(false, "live_sticker_groups(com.fenvaro.video.editor.data.livesticker.bean.LiveStickerGroup).\n"
                  + " Expected:\n" + _infoLiveStickerGroups + "\n"
                  + " Found:\n" + _existingLiveStickerGroups);
        }
        // There are 20 columns for live_stickers. The index set below is empty, so the groupId
        // foreign key has no supporting index in this schema.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsLiveStickers = new HashMap<String, androidx.room.util.TableInfo.Column>(20);
        _columnsLiveStickers.put("liveStickerId", new androidx.room.util.TableInfo.Column("liveStickerId", "INTEGER", true, 1, null, 1));
        _columnsLiveStickers.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsLiveStickers.put("fileName", new androidx.room.util.TableInfo.Column("fileName", "TEXT", true, 0, null, 1));
        _columnsLiveStickers.put("md5", new androidx.room.util.TableInfo.Column("md5", "TEXT", false, 0, null, 1));
        _columnsLiveStickers.put("iconFileName", new androidx.room.util.TableInfo.Column("iconFileName", "TEXT", false, 0, null, 1));
        _columnsLiveStickers.put("iconMD5", new androidx.room.util.TableInfo.Column("iconMD5", "TEXT", false, 0, null, 1));
        _columnsLiveStickers.put("groupId", new androidx.room.util.TableInfo.Column("groupId", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("groupName", new androidx.room.util.TableInfo.Column("groupName", "TEXT", true, 0, null, 1));
        _columnsLiveStickers.put("isHot", new androidx.room.util.TableInfo.Column("isHot", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("hotIndex", new androidx.room.util.TableInfo.Column("hotIndex", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("listIndex", new androidx.room.util.TableInfo.Column("listIndex", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("isVip", new androidx.room.util.TableInfo.Column("isVip", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("isFreeNow", new androidx.room.util.TableInfo.Column("isFreeNow", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("isForSell", new androidx.room.util.TableInfo.Column("isForSell", "INTEGER", true, 0, null, 1));
        // price is checked as INTEGER in this table, not REAL, so entities mapped here must store
        // a whole number.
        _columnsLiveStickers.put("price", new androidx.room.util.TableInfo.Column("price", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("isADRequired", new androidx.room.util.TableInfo.Column("isADRequired", "INTEGER", true, 0, null, 1));
        _columnsLiveStickers.put("dateAdded", new androidx.room.util.TableInfo.Column("dateAdded", "TEXT", true, 0, null, 1));
        _columnsLiveStickers.put("dateModified", new androidx.room.util.TableInfo.Column("dateModified", "TEXT", true, 0, null, 1));
        _columnsLiveStickers.put("downloadState", new androidx.room.util.TableInfo.Column("downloadState", "INTEGER", true, 0, null, 1));
        // iconDownloadStatus is the only column in this table with a default, "0". A migration
        // that adds it sets existing rows to 0.
        _columnsLiveStickers.put("iconDownloadStatus", new androidx.room.util.TableInfo.Column("iconDownloadStatus", "INTEGER", true, 0, "0", 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysLiveStickers = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        // The argument order is ON DELETE then ON UPDATE, so "CASCADE", "NO ACTION" matches the
        // DDL clause ON UPDATE NO ACTION ON DELETE CASCADE.
        _foreignKeysLiveStickers.add(new androidx.room.util.TableInfo.ForeignKey("live_sticker_groups", "CASCADE", "NO ACTION", Arrays.asList("groupId"), Arrays.asList("groupId")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesLiveStickers = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoLiveStickers = new androidx.room.util.TableInfo("live_stickers", _columnsLiveStickers, _foreignKeysLiveStickers, _indicesLiveStickers);
        final androidx.room.util.TableInfo _existingLiveStickers = androidx.room.util.TableInfo.read(db, "live_stickers");
        if (!_infoLiveStickers.equals(_existingLiveStickers)) {
          return new RoomOpenHelper.ValidationResult(false, "live_stickers(com.fenvaro.video.editor.data.livesticker.bean.LiveSticker).\n"
                  + " Expected:\n" + _infoLiveStickers + "\n"
                  + " Found:\n" + _existingLiveStickers);
        }
        // This point is reached only when all 11 tables matched, and Room then finishes opening
        // the file.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "23a6b87a9fd525e6a8fbf1156e703f31", "4d4f458f233dedfb92bb65d12b649989");
    // config.name picks the file name. A null name gives an in-memory database, which is lost when
    // the helper closes.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the builder configuration, so the SQLite backend is chosen there and
    // not in this class.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Room calls this once. The tracker watches the listed tables so that observable queries rerun
  // after writes to them.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // The shadow table map is empty because the schema has no FTS tables. The view map is empty
    // because no database views are declared.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracker works on these 11 names in this order. A table left out here would never notify
    // observers of its changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "audios","audio_group","co_video_effect","co_video_effect_group","co_video_background","co_video_background_group","base_video_ending","co_base_video_ending_group","draft","live_sticker_groups","live_stickers");
  }

  // Deletes every row in every table but keeps the schema and the stored version. It then reclaims
  // disk space when that is allowed.
  @Override
  public void clearAllTables() {
    // This throws when called on the main thread, unless the builder allowed main-thread queries,
    // since the deletes and VACUUM can take a long time.
    super.assertNotMainThread();
    // getWritableDatabase opens the file if needed, which runs onOpen first and so turns foreign
    // keys on.
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Wrapping all the deletes in one transaction means a failure part-way rolls every table
      // back, leaving no table cleared while others are not.
      super.beginTransaction();
      // This defers foreign key checks until commit, so the order of the deletes below cannot trip
      // a constraint partway through. The cascading tables end up empty either way.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // audios is cleared before audio_group, but the live sticker tables are cleared parent
      // first. Either order works here because the checks are deferred and the cascades remove
      // child rows too.
      _db.execSQL("DELETE FROM `audios`");
      _db.execSQL("DELETE FROM `audio_group`");
      _db.execSQL("DELETE FROM `co_video_effect`");
      _db.execSQL("DELETE FROM `co_video_effect_group`");
      _db.execSQL("DELETE FROM `co_video_background`");
      _db.execSQL("DELETE FROM `co_video_background_group`");
      _db.execSQL("DELETE FROM `base_video_ending`");
      _db.execSQL("DELETE FROM `co_base_video_ending_group`");
      _db.execSQL("DELETE FROM `draft`");
      _db.execSQL("DELETE FROM `live_sticker_groups`");
      _db.execSQL("DELETE FROM `live_stickers`");
      // The deletes are committed only if every statement above succeeded. Otherwise
      // endTransaction rolls them back.
      super.setTransactionSuccessful();
    } finally {
      // This runs even when a delete threw. If an outer transaction is still open, ending this one
      // does not commit yet.
      super.endTransaction();
      // A FULL checkpoint pushes write-ahead log pages back into the main file before VACUUM
      // rebuilds it. The query's cursor is closed at once because only its side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. So the file is shrunk only when this call was
      // not nested in a caller's transaction, and in that nested case the space stays allocated.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Uses double-checked locking. The first, unlocked read is the fast path once the DAO exists.
  // The second read under the lock stops two threads that both saw null from each building their
  // own AudioDaoImpl.
  @Override
  public AudioDao getAudioDao() {
    if (_audioDao != null) {
      return _audioDao;
    } else {
      // It locks on the database instance itself, so all six getters share one lock, and building
      // one DAO briefly blocks the first call of any other.
      synchronized(this) {
        if(_audioDao == null) {
          _audioDao = new AudioDaoImpl(this);
        }
        return _audioDao;
      }
    }
  }

  // This returns the CoEffectDao, built once as a CoEffectDao2 and cached in _draftDao, with the
  // same locking pattern as getAudioDao.
  @Override
  public CoEffectDao getDraftDao() {
    if (_draftDao != null) {
      return _draftDao;
    } else {
      synchronized(this) {
        if(_draftDao == null) {
          _draftDao = new CoEffectDao2(this);
        }
        return _draftDao;
      }
    }
  }

  // This returns the CoBackgroundDao, built once as a BackgroundDaoImpl and cached in
  // _coVideoEffectDao.
  @Override
  public CoBackgroundDao getCoVideoEffectDao() {
    if (_coVideoEffectDao != null) {
      return _coVideoEffectDao;
    } else {
      synchronized(this) {
        if(_coVideoEffectDao == null) {
          _coVideoEffectDao = new BackgroundDaoImpl(this);
        }
        return _coVideoEffectDao;
      }
    }
  }

  // This returns the CoBaseVideoDao, built once as a VideoEndingDao and cached in
  // _coVideoBackgroundDao.
  @Override
  public CoBaseVideoDao getCoVideoBackgroundDao() {
    if (_coVideoBackgroundDao != null) {
      return _coVideoBackgroundDao;
    } else {
      synchronized(this) {
        if(_coVideoBackgroundDao == null) {
          _coVideoBackgroundDao = new VideoEndingDao(this);
        }
        return _coVideoBackgroundDao;
      }
    }
  }

  // This returns the DraftDao, built once as a DraftDaoImpl and cached in _baseVideoEndingDao.
  @Override
  public DraftDao getBaseVideoEndingDao() {
    if (_baseVideoEndingDao != null) {
      return _baseVideoEndingDao;
    } else {
      synchronized(this) {
        if(_baseVideoEndingDao == null) {
          _baseVideoEndingDao = new DraftDaoImpl(this);
        }
        return _baseVideoEndingDao;
      }
    }
  }

  // This returns the LiveStickerDao. The LiveStickerDaoImpl is created on first use and is reused
  // for every later call.
  @Override
  public LiveStickerDao getLiveStickerDao() {
    if (_liveStickerDao != null) {
      return _liveStickerDao;
    } else {
      synchronized(this) {
        if(_liveStickerDao == null) {
          _liveStickerDao = new LiveStickerDaoImpl(this);
        }
        return _liveStickerDao;
      }
    }
  }

  // Room registers these alongside any manual migrations and chains them by the start and end
  // versions each object declares, not by its place in this list. autoMigrationSpecs is never
  // read, because getRequiredAutoMigrationSpecs asks for none.
  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    List __autoMigrations = new ArrayList<>();
    __autoMigrations.add(new AutoMigration1To2());
    __autoMigrations.add(new AutoMigration2To3());
    __autoMigrations.add(new AutoMigration3To4());
    __autoMigrations.add(new AutoMigration4To5());
    __autoMigrations.add(new AutoMigration5To6());
    __autoMigrations.add(new AutoMigration6To7());
    // VideoEndingMigration sits between AutoMigration6To7 and AutoMigration8To9. A file at an
    // older version upgrades only if the chain has no gap up to 10.
    __autoMigrations.add(new VideoEndingMigration());
    __autoMigrations.add(new AutoMigration8To9());
    __autoMigrations.add(new AutoMigration9To10());
    return __autoMigrations;
  }

  // The empty set tells Room that no migration here needs a spec object, so the builder does not
  // have to supply one.
  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  // Each DAO interface is mapped to the converter classes its implementation reports. Room uses
  // the map to check that the builder provided an instance of any converter that must be supplied
  // by the caller before a DAO is used.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AudioDao.class, AudioDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CoEffectDao.class, CoEffectDao2.getRequiredConverters());
    _typeConvertersMap.put(CoBackgroundDao.class, BackgroundDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CoBaseVideoDao.class, VideoEndingDao.getRequiredConverters());
    _typeConvertersMap.put(DraftDao.class, DraftDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LiveStickerDao.class, LiveStickerDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
