/*
 * Stores live stickers and their groups in the SQLite tables live_stickers and live_sticker_groups
 * through Room, and reads them back as LiveSticker and LiveStickerGroup objects. The constructor
 * builds each write adapter once, and each adapter pairs an SQL string with a binder that copies
 * entity getters into the ? slots in column order. Suspending writes run those adapters, or shared
 * and one-off statements, inside a transaction via CoroutinesRoom.execute. One-shot reads pass a
 * cancellation signal and release their query in finally, while Flow methods keep their query and
 * re-run it whenever the named table changes. Booleans are stored as 1/0 and ConfigureType as its
 * name text.
 */
package com.fenvaro.video.editor.data.livesticker;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.fenvaro.video.editor.data.livesticker.bean.LiveSticker;
import com.fenvaro.video.editor.data.livesticker.bean.LiveStickerGroup;

import video.sticker.ConfigureType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlinx.coroutines.flow.Flow;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements LiveStickerDao against a single RoomDatabase, and every adapter and shared statement
 * below is tied to that database, so its schema must hold both tables. Methods taking a
 * Continuation are Kotlin suspending functions seen from Java: the returned Object is either the
 * result or the coroutine suspension marker.
 */
@SuppressWarnings("unchecked")
public final class LiveStickerDaoImpl implements LiveStickerDao {
  /**
   * Database that owns the connection, the transactions and the table-change tracking; every
   * adapter, statement and query in this class runs against it.
   */
  public final RoomDatabase __db;

  /**
   * Inserts stickers with INSERT OR ABORT, so a row that breaks a table constraint throws and the
   * calling transaction rolls back. Used by insertStickers, insertSticker and replaceStickers.
   */
  public final EntityInsertionAdapter<LiveSticker> __insertionAdapterOfLiveSticker;

  /**
   * Deletes a group row matched only by its groupId; the other fields of the passed group are
   * ignored.
   */
  public final EntityDeletionOrUpdateAdapter<LiveStickerGroup> __deletionAdapterOfLiveStickerGroup;

  /**
   * Deletes sticker rows matched by liveStickerId alone; deleteStickers runs it once for each list
   * element.
   */
  public final EntityDeletionOrUpdateAdapter<LiveSticker> __deletionAdapterOfLiveSticker;

  /**
   * Rewrites all twenty sticker columns of the row whose liveStickerId equals the entity's id;
   * used by updateSticker and updateStickers.
   */
  public final EntityDeletionOrUpdateAdapter<LiveSticker> __updateAdapterOfLiveSticker;

  /**
   * Shared statement that changes only downloadState of one sticker. Each acquire must be paired
   * with a release so the compiled statement can be reused by the next call.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateDownloadState;

  /**
   * Shared statement that changes only iconDownloadStatus of one sticker, keyed by liveStickerId,
   * built the same way as the download-state statement.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateIconStatus;

  /**
   * Upsert for groups: Room's upsertion adapter first runs the insert half and, when that fails on
   * a unique or primary-key constraint, runs the update half for the same entity.
   */
  public final EntityUpsertionAdapter<LiveStickerGroup> __upsertionAdapterOfLiveStickerGroup;

  /**
   * Builds each adapter and shared statement once, so every DAO call reuses the same statement
   * objects instead of creating new ones.
   */
  public LiveStickerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLiveSticker = new EntityInsertionAdapter<LiveSticker>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the meaning of each ? position, and bind below must follow
        // exactly the same order: groupId is the seventh column, so it is bound at index 7.
        return "INSERT OR ABORT INTO `live_stickers` (`liveStickerId`,`title`,`fileName`,`md5`,`iconFileName`,`iconMD5`,`groupId`,`groupName`,`isHot`,`hotIndex`,`listIndex`,`isVip`,`isFreeNow`,`isForSell`,`price`,`isADRequired`,`dateAdded`,`dateModified`,`downloadState`,`iconDownloadStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LiveSticker entity) {
        // String columns bound with bindString and no null check (title, fileName, groupName,
        // dateAdded, dateModified) need non-null values from the entity, because the Android
        // binder rejects a null string.
        statement.bindLong(1, entity.getLiveStickerId());
        statement.bindString(2, entity.getTitle());
        statement.bindString(3, entity.getFileName());
        // md5, iconFileName and iconMD5 may be null. They are written as SQL NULL, and the readers
        // below turn that back into null through isNull.
        if (entity.getMd5() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMd5());
        }
        if (entity.getIconFileName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getIconFileName());
        }
        if (entity.getIconMD5() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getIconMD5());
        }
        statement.bindLong(7, entity.getGroupId());
        statement.bindString(8, entity.getGroupName());
        // Booleans are stored as integers, true as 1 and false as 0, so isHot=true binds 1 at
        // index 9.
        final int _tmp = entity.isHot() ? 1 : 0;
        statement.bindLong(9, _tmp);
        statement.bindLong(10, entity.getHotIndex());
        statement.bindLong(11, entity.getListIndex());
        final int _tmp_1 = entity.isVip() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        final int _tmp_2 = entity.isFreeNow() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
        final int _tmp_3 = entity.isForSell() ? 1 : 0;
        statement.bindLong(14, _tmp_3);
        statement.bindLong(15, entity.getPrice());
        final int _tmp_4 = entity.isADRequired() ? 1 : 0;
        statement.bindLong(16, _tmp_4);
        // Sticker dates are bound as text, whereas group dates are longs; each reader must use the
        // matching getString or getLong.
        statement.bindString(17, entity.getDateAdded());
        statement.bindString(18, entity.getDateModified());
        // downloadState and iconDownloadStatus are stored as plain integers. observeAllStickers
        // filters on downloadState = 2, so the value written here decides whether that flow emits
        // the sticker.
        statement.bindLong(19, entity.getDownloadState());
        statement.bindLong(20, entity.getIconDownloadStatus());
      }
    };
    this.__deletionAdapterOfLiveStickerGroup = new EntityDeletionOrUpdateAdapter<LiveStickerGroup>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `live_sticker_groups` WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LiveStickerGroup entity) {
        statement.bindLong(1, entity.getGroupId());
      }
    };
    this.__deletionAdapterOfLiveSticker = new EntityDeletionOrUpdateAdapter<LiveSticker>(__db) {
      @Override
      public String createQuery() {
        // When no row has the id, the DELETE affects zero rows and raises no error.
        return "DELETE FROM `live_stickers` WHERE `liveStickerId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LiveSticker entity) {
        statement.bindLong(1, entity.getLiveStickerId());
      }
    };
    this.__updateAdapterOfLiveSticker = new EntityDeletionOrUpdateAdapter<LiveSticker>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT also sets liveStickerId, to the same value the WHERE clause matches, so
        // the key of the row does not change. A constraint violation aborts the statement and
        // rolls back the surrounding transaction.
        return "UPDATE OR ABORT `live_stickers` SET `liveStickerId` = ?,`title` = ?,`fileName` = ?,`md5` = ?,`iconFileName` = ?,`iconMD5` = ?,`groupId` = ?,`groupName` = ?,`isHot` = ?,`hotIndex` = ?,`listIndex` = ?,`isVip` = ?,`isFreeNow` = ?,`isForSell` = ?,`price` = ?,`isADRequired` = ?,`dateAdded` = ?,`dateModified` = ?,`downloadState` = ?,`iconDownloadStatus` = ? WHERE `liveStickerId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LiveSticker entity) {
        // Indices 1 to 20 repeat the insert binding exactly, so both binders must be kept in step
        // when a column is added or reordered.
        statement.bindLong(1, entity.getLiveStickerId());
        statement.bindString(2, entity.getTitle());
        statement.bindString(3, entity.getFileName());
        if (entity.getMd5() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMd5());
        }
        if (entity.getIconFileName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getIconFileName());
        }
        if (entity.getIconMD5() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getIconMD5());
        }
        statement.bindLong(7, entity.getGroupId());
        statement.bindString(8, entity.getGroupName());
        final int _tmp = entity.isHot() ? 1 : 0;
        statement.bindLong(9, _tmp);
        statement.bindLong(10, entity.getHotIndex());
        statement.bindLong(11, entity.getListIndex());
        final int _tmp_1 = entity.isVip() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        final int _tmp_2 = entity.isFreeNow() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
        final int _tmp_3 = entity.isForSell() ? 1 : 0;
        statement.bindLong(14, _tmp_3);
        statement.bindLong(15, entity.getPrice());
        final int _tmp_4 = entity.isADRequired() ? 1 : 0;
        statement.bindLong(16, _tmp_4);
        statement.bindString(17, entity.getDateAdded());
        statement.bindString(18, entity.getDateModified());
        statement.bindLong(19, entity.getDownloadState());
        statement.bindLong(20, entity.getIconDownloadStatus());
        // Index 21 fills the WHERE placeholder. For a sticker with id 15, both index 1 and index
        // 21 receive 15, so row 15 is rewritten in place; a sticker whose id matches no row
        // updates nothing.
        statement.bindLong(21, entity.getLiveStickerId());
      }
    };
    this.__preparedStmtOfUpdateDownloadState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new downloadState and placeholder 2 the sticker id;
        // updateStickerState binds them in that order.
        final String _query = "UPDATE live_stickers SET downloadState = ? WHERE liveStickerId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIconStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order matches the download-state statement: new status first, then
        // liveStickerId.
        final String _query = "UPDATE live_stickers SET iconDownloadStatus = ? WHERE liveStickerId = ?";
        return _query;
      }
    };
    this.__upsertionAdapterOfLiveStickerGroup = new EntityUpsertionAdapter<LiveStickerGroup>(new EntityInsertionAdapter<LiveStickerGroup>(__db) {
      @Override
      public String createQuery() {
        // The insert half uses a plain INSERT with no OR clause, so a clash on a unique key raises
        // the constraint error that makes the upsertion adapter run the update half instead. Other
        // failures propagate.
        return "INSERT INTO `live_sticker_groups` (`groupId`,`title`,`groupName`,`groupCover`,`groupCoverMD5`,`groupIcon`,`groupIconMd5`,`groupIndex`,`configureType`,`dateAdded`,`dateModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LiveStickerGroup entity) {
        statement.bindLong(1, entity.getGroupId());
        statement.bindString(2, entity.getTitle());
        statement.bindString(3, entity.getGroupName());
        // groupCover, groupCoverMD5 and groupIconMd5 are nullable. groupIcon at index 6 is bound
        // without a check and must be present.
        if (entity.getGroupCover() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getGroupCover());
        }
        if (entity.getGroupCoverMD5() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getGroupCoverMD5());
        }
        statement.bindString(6, entity.getGroupIcon());
        if (entity.getGroupIconMd5() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getGroupIconMd5());
        }
        statement.bindLong(8, entity.getGroupIndex());
        // ConfigureType is stored as text through the converter, so SHOP becomes "SHOP". The
        // stored text is fixed by the two switch methods at the end of the class, not by the enum
        // itself, so both methods must change together.
        statement.bindString(9, __StickerCategory_categoryToString(entity.getConfigureType()));
        statement.bindLong(10, entity.getDateAdded());
        statement.bindLong(11, entity.getDateModified());
      }
    }, new EntityDeletionOrUpdateAdapter<LiveStickerGroup>(__db) {
      @Override
      public String createQuery() {
        // The update half sets every column and matches by groupId, so an upserted group fully
        // replaces the stored row, nullable fields included: a null groupCover overwrites a stored
        // cover with NULL.
        return "UPDATE `live_sticker_groups` SET `groupId` = ?,`title` = ?,`groupName` = ?,`groupCover` = ?,`groupCoverMD5` = ?,`groupIcon` = ?,`groupIconMd5` = ?,`groupIndex` = ?,`configureType` = ?,`dateAdded` = ?,`dateModified` = ? WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LiveStickerGroup entity) {
        statement.bindLong(1, entity.getGroupId());
        statement.bindString(2, entity.getTitle());
        statement.bindString(3, entity.getGroupName());
        if (entity.getGroupCover() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getGroupCover());
        }
        if (entity.getGroupCoverMD5() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getGroupCoverMD5());
        }
        statement.bindString(6, entity.getGroupIcon());
        if (entity.getGroupIconMd5() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getGroupIconMd5());
        }
        statement.bindLong(8, entity.getGroupIndex());
        statement.bindString(9, __StickerCategory_categoryToString(entity.getConfigureType()));
        statement.bindLong(10, entity.getDateAdded());
        statement.bindLong(11, entity.getDateModified());
        // Index 12 is the WHERE key; with groupId 7, both index 1 and index 12 carry 7.
        statement.bindLong(12, entity.getGroupId());
      }
    });
  }

  /**
   * No converter classes are needed because the only enum column, configureType, is mapped by the
   * two converter methods at the end of this class.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Sets downloadState of one sticker and returns Unit. The shared statement is acquired and bound
   * before the transaction starts, and it is released in the outer finally so it returns to reuse
   * even when the update throws. A missing id changes zero rows without error, because the
   * affected-row count is discarded.
   */
  @Override
  public Object updateStickerState(final long liveStickerId, final int downloadState,
      Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Index 1 gets the new state and index 2 the id, following the SET-then-WHERE order of the
        // shared SQL; a call with id 15 and state 2 binds 2 and then 15.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadState.acquire();
        _stmt.bindLong(1, downloadState);
        _stmt.bindLong(2, liveStickerId);
        try {
          // The transaction commits only if setTransactionSuccessful is reached. An exception
          // skips that call, and endTransaction then rolls back.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateDownloadState.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Upserts each group in the list inside one transaction. With groups 7 and 9 where only 7 is
   * stored, 7 is updated and 9 is inserted. If any group fails with a non-key error, nothing from
   * the list is kept. After commit, flows watching live_sticker_groups, such as observeGroups,
   * re-query.
   */
  @Override
  public Object updateGroup(final List groups,
      Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // upsert handles each element on its own, so a list can mix new and existing groups. An
          // empty list writes nothing but still commits.
          __upsertionAdapterOfLiveStickerGroup.upsert(groups);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns every sticker row as a list, in whatever order SQLite yields, since there is no ORDER
   * BY. An empty table gives an empty list, never null.
   */
  @Override
  public Object getAllStickers(Continuation continuation) {
    final String _sql = "SELECT * FROM live_stickers";
    // acquire borrows a pooled query sized for zero arguments, and the callable releases it after
    // its single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is passed to Room so that cancelling the calling coroutine can interrupt the
    // running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LiveSticker>>() {
      @Override
      public List<LiveSticker> call() throws Exception {
        // Column indexes are looked up by name once, before the loop, so a missing column throws
        // here rather than partway through the rows, and the column order of SELECT * does not
        // matter.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLiveStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStickerId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
          final int _cursorIndexOfIconFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "iconFileName");
          final int _cursorIndexOfIconMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "iconMD5");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
          final int _cursorIndexOfIsHot = CursorUtil.getColumnIndexOrThrow(_cursor, "isHot");
          final int _cursorIndexOfHotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "hotIndex");
          final int _cursorIndexOfListIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "listIndex");
          final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
          final int _cursorIndexOfIsFreeNow = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeNow");
          final int _cursorIndexOfIsForSell = CursorUtil.getColumnIndexOrThrow(_cursor, "isForSell");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfIsADRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isADRequired");
          final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAdded");
          final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
          final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadState");
          final int _cursorIndexOfIconDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "iconDownloadStatus");
          // getCount presizes the list to the number of rows, so adding items never makes it grow.
          final List<LiveSticker> _result = new ArrayList<LiveSticker>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LiveSticker _item;
            final long _tmpLiveStickerId;
            _tmpLiveStickerId = _cursor.getLong(_cursorIndexOfLiveStickerId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final String _tmpMd5;
            if (_cursor.isNull(_cursorIndexOfMd5)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
            }
            final String _tmpIconFileName;
            if (_cursor.isNull(_cursorIndexOfIconFileName)) {
              _tmpIconFileName = null;
            } else {
              _tmpIconFileName = _cursor.getString(_cursorIndexOfIconFileName);
            }
            final String _tmpIconMd5;
            if (_cursor.isNull(_cursorIndexOfIconMd5)) {
              _tmpIconMd5 = null;
            } else {
              _tmpIconMd5 = _cursor.getString(_cursorIndexOfIconMd5);
            }
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            final boolean _tmpIsHot;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsHot);
            // Any non-zero stored value reads as true: the 1 written by the binder, and any other
            // non-zero integer, both become true.
            _tmpIsHot = _tmp != 0;
            final int _tmpHotIndex;
            _tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
            final int _tmpListIndex;
            _tmpListIndex = _cursor.getInt(_cursorIndexOfListIndex);
            final boolean _tmpIsVip;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsVip);
            _tmpIsVip = _tmp_1 != 0;
            final boolean _tmpIsFreeNow;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFreeNow);
            _tmpIsFreeNow = _tmp_2 != 0;
            final boolean _tmpIsForSell;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsForSell);
            _tmpIsForSell = _tmp_3 != 0;
            final int _tmpPrice;
            _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
            final boolean _tmpIsADRequired;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsADRequired);
            _tmpIsADRequired = _tmp_4 != 0;
            final String _tmpDateAdded;
            _tmpDateAdded = _cursor.getString(_cursorIndexOfDateAdded);
            final String _tmpDateModified;
            _tmpDateModified = _cursor.getString(_cursorIndexOfDateModified);
            final int _tmpDownloadState;
            _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
            final int _tmpIconDownloadStatus;
            _tmpIconDownloadStatus = _cursor.getInt(_cursorIndexOfIconDownloadStatus);
            // Constructor arguments follow the table's column order. Swapping two arguments of the
            // same type, such as hotIndex and listIndex, would still compile but would mix up the
            // values.
            _item = new LiveSticker(_tmpLiveStickerId,_tmpTitle,_tmpFileName,_tmpMd5,_tmpIconFileName,_tmpIconMd5,_tmpGroupId,_tmpGroupName,_tmpIsHot,_tmpHotIndex,_tmpListIndex,_tmpIsVip,_tmpIsFreeNow,_tmpIsForSell,_tmpPrice,_tmpIsADRequired,_tmpDateAdded,_tmpDateModified,_tmpDownloadState,_tmpIconDownloadStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the query released in finally, so the pooled RoomSQLiteQuery
          // goes back for reuse on both success and error; this query runs only once.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Looks up one sticker by id. The id is bound before the callable is queued, so the query is
   * complete when it runs. Returns null when no row matches; if several rows matched, only the
   * first would be mapped.
   */
  @Override
  public Object getStickerById(final long liveStickerId, Continuation continuation) {
    final String _sql = "SELECT * FROM live_stickers WHERE liveStickerId = ?";
    // The second argument to acquire is the number of placeholders, here 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, liveStickerId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LiveSticker>() {
      @Override
      public LiveSticker call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLiveStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStickerId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
          final int _cursorIndexOfIconFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "iconFileName");
          final int _cursorIndexOfIconMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "iconMD5");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
          final int _cursorIndexOfIsHot = CursorUtil.getColumnIndexOrThrow(_cursor, "isHot");
          final int _cursorIndexOfHotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "hotIndex");
          final int _cursorIndexOfListIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "listIndex");
          final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
          final int _cursorIndexOfIsFreeNow = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeNow");
          final int _cursorIndexOfIsForSell = CursorUtil.getColumnIndexOrThrow(_cursor, "isForSell");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfIsADRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isADRequired");
          final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAdded");
          final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
          final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadState");
          final int _cursorIndexOfIconDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "iconDownloadStatus");
          final LiveSticker _result;
          // A false result from moveToFirst means the result is empty, which the null branch below
          // handles.
          if (_cursor.moveToFirst()) {
            final long _tmpLiveStickerId;
            _tmpLiveStickerId = _cursor.getLong(_cursorIndexOfLiveStickerId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final String _tmpMd5;
            if (_cursor.isNull(_cursorIndexOfMd5)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
            }
            final String _tmpIconFileName;
            if (_cursor.isNull(_cursorIndexOfIconFileName)) {
              _tmpIconFileName = null;
            } else {
              _tmpIconFileName = _cursor.getString(_cursorIndexOfIconFileName);
            }
            final String _tmpIconMd5;
            if (_cursor.isNull(_cursorIndexOfIconMd5)) {
              _tmpIconMd5 = null;
            } else {
              _tmpIconMd5 = _cursor.getString(_cursorIndexOfIconMd5);
            }
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            final boolean _tmpIsHot;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsHot);
            _tmpIsHot = _tmp != 0;
            final int _tmpHotIndex;
            _tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
            final int _tmpListIndex;
            _tmpListIndex = _cursor.getInt(_cursorIndexOfListIndex);
            final boolean _tmpIsVip;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsVip);
            _tmpIsVip = _tmp_1 != 0;
            final boolean _tmpIsFreeNow;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFreeNow);
            _tmpIsFreeNow = _tmp_2 != 0;
            final boolean _tmpIsForSell;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsForSell);
            _tmpIsForSell = _tmp_3 != 0;
            final int _tmpPrice;
            _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
            final boolean _tmpIsADRequired;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsADRequired);
            _tmpIsADRequired = _tmp_4 != 0;
            final String _tmpDateAdded;
            _tmpDateAdded = _cursor.getString(_cursorIndexOfDateAdded);
            final String _tmpDateModified;
            _tmpDateModified = _cursor.getString(_cursorIndexOfDateModified);
            final int _tmpDownloadState;
            _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
            final int _tmpIconDownloadStatus;
            _tmpIconDownloadStatus = _cursor.getInt(_cursorIndexOfIconDownloadStatus);
            _result = new LiveSticker(_tmpLiveStickerId,_tmpTitle,_tmpFileName,_tmpMd5,_tmpIconFileName,_tmpIconMd5,_tmpGroupId,_tmpGroupName,_tmpIsHot,_tmpHotIndex,_tmpListIndex,_tmpIsVip,_tmpIsFreeNow,_tmpIsForSell,_tmpPrice,_tmpIsADRequired,_tmpDateAdded,_tmpDateModified,_tmpDownloadState,_tmpIconDownloadStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Rewrites one sticker's row through the update adapter in its own transaction. A sticker whose
   * id is not stored is not inserted; the update simply affects zero rows.
   */
  @Override
  public Object updateSticker(final LiveSticker sticker, Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, and that number is dropped, so the caller
          // cannot tell from the result whether the sticker existed.
          __updateAdapterOfLiveSticker.handle(sticker);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Inserts the list in one transaction. If any sticker aborts on a constraint, the exception
   * escapes and the rows already inserted by this call are rolled back. An empty list commits an
   * empty transaction.
   */
  @Override
  public Object insertStickers(final List stickers,
      Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // insert walks the list and binds each sticker into the same compiled INSERT, running it
          // once per element.
          __insertionAdapterOfLiveSticker.insert(stickers);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Applies the update adapter to each sticker in list order within one transaction, so observers
   * see all the changes together after commit, or none if one fails.
   */
  @Override
  public Object updateStickers(final List stickers,
      Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfLiveSticker.handleMultiple(stickers);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Deletes each listed sticker by id only, so the other fields of the passed objects need not
   * match the stored row.
   */
  @Override
  public Object deleteStickers(final List stickers,
      Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfLiveSticker.handleMultiple(stickers);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns stickers whose iconFileName ends in .pag. SQLite LIKE ignores ASCII case by default,
   * so a name ending in .PAG matches too, while a NULL iconFileName never matches. The pattern is
   * written into the SQL, so no argument is bound.
   */
  @Override
  public Object getPagStickers(Continuation continuation) {
    final String _sql = "SELECT * FROM live_stickers WHERE iconFileName LIKE '%.pag'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LiveSticker>>() {
      @Override
      public List<LiveSticker> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLiveStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStickerId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
          final int _cursorIndexOfIconFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "iconFileName");
          final int _cursorIndexOfIconMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "iconMD5");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
          final int _cursorIndexOfIsHot = CursorUtil.getColumnIndexOrThrow(_cursor, "isHot");
          final int _cursorIndexOfHotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "hotIndex");
          final int _cursorIndexOfListIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "listIndex");
          final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
          final int _cursorIndexOfIsFreeNow = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeNow");
          final int _cursorIndexOfIsForSell = CursorUtil.getColumnIndexOrThrow(_cursor, "isForSell");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfIsADRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isADRequired");
          final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAdded");
          final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
          final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadState");
          final int _cursorIndexOfIconDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "iconDownloadStatus");
          final List<LiveSticker> _result = new ArrayList<LiveSticker>(_cursor.getCount());
          // Rows are mapped in cursor order, and with no ORDER BY, callers that need a set order
          // must sort the list themselves.
          while (_cursor.moveToNext()) {
            final LiveSticker _item;
            final long _tmpLiveStickerId;
            _tmpLiveStickerId = _cursor.getLong(_cursorIndexOfLiveStickerId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final String _tmpMd5;
            if (_cursor.isNull(_cursorIndexOfMd5)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
            }
            final String _tmpIconFileName;
            if (_cursor.isNull(_cursorIndexOfIconFileName)) {
              _tmpIconFileName = null;
            } else {
              _tmpIconFileName = _cursor.getString(_cursorIndexOfIconFileName);
            }
            final String _tmpIconMd5;
            if (_cursor.isNull(_cursorIndexOfIconMd5)) {
              _tmpIconMd5 = null;
            } else {
              _tmpIconMd5 = _cursor.getString(_cursorIndexOfIconMd5);
            }
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            final boolean _tmpIsHot;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsHot);
            _tmpIsHot = _tmp != 0;
            final int _tmpHotIndex;
            _tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
            final int _tmpListIndex;
            _tmpListIndex = _cursor.getInt(_cursorIndexOfListIndex);
            final boolean _tmpIsVip;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsVip);
            _tmpIsVip = _tmp_1 != 0;
            final boolean _tmpIsFreeNow;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFreeNow);
            _tmpIsFreeNow = _tmp_2 != 0;
            final boolean _tmpIsForSell;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsForSell);
            _tmpIsForSell = _tmp_3 != 0;
            final int _tmpPrice;
            _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
            final boolean _tmpIsADRequired;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsADRequired);
            _tmpIsADRequired = _tmp_4 != 0;
            final String _tmpDateAdded;
            _tmpDateAdded = _cursor.getString(_cursorIndexOfDateAdded);
            final String _tmpDateModified;
            _tmpDateModified = _cursor.getString(_cursorIndexOfDateModified);
            final int _tmpDownloadState;
            _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
            final int _tmpIconDownloadStatus;
            _tmpIconDownloadStatus = _cursor.getInt(_cursorIndexOfIconDownloadStatus);
            _item = new LiveSticker(_tmpLiveStickerId,_tmpTitle,_tmpFileName,_tmpMd5,_tmpIconFileName,_tmpIconMd5,_tmpGroupId,_tmpGroupName,_tmpIsHot,_tmpHotIndex,_tmpListIndex,_tmpIsVip,_tmpIsFreeNow,_tmpIsForSell,_tmpPrice,_tmpIsADRequired,_tmpDateAdded,_tmpDateModified,_tmpDownloadState,_tmpIconDownloadStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns a Flow that runs the query when collected and again each time Room sees a write to
   * live_sticker_groups. The query object is shared by every run, so each run closes only its
   * cursor, and the statement is released in finalize.
   */
  @Override
  public Flow<List<LiveStickerGroup>> observeGroups() {
    final String _sql = "SELECT * FROM live_sticker_groups";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells Room which table's changes re-run the callable; a query reading
    // another table would need that table listed here too.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"live_sticker_groups"}, new Callable<List<LiveStickerGroup>>() {
      @Override
      public List<LiveStickerGroup> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
          final int _cursorIndexOfGroupCover = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCover");
          final int _cursorIndexOfGroupCoverMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCoverMD5");
          final int _cursorIndexOfGroupIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "groupIcon");
          final int _cursorIndexOfGroupIconMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "groupIconMd5");
          final int _cursorIndexOfGroupIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "groupIndex");
          final int _cursorIndexOfConfigureType = CursorUtil.getColumnIndexOrThrow(_cursor, "configureType");
          final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAdded");
          final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
          final List<LiveStickerGroup> _result = new ArrayList<LiveStickerGroup>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LiveStickerGroup _item;
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            final String _tmpGroupCover;
            if (_cursor.isNull(_cursorIndexOfGroupCover)) {
              _tmpGroupCover = null;
            } else {
              _tmpGroupCover = _cursor.getString(_cursorIndexOfGroupCover);
            }
            final String _tmpGroupCoverMd5;
            if (_cursor.isNull(_cursorIndexOfGroupCoverMd5)) {
              _tmpGroupCoverMd5 = null;
            } else {
              _tmpGroupCoverMd5 = _cursor.getString(_cursorIndexOfGroupCoverMd5);
            }
            final String _tmpGroupIcon;
            _tmpGroupIcon = _cursor.getString(_cursorIndexOfGroupIcon);
            final String _tmpGroupIconMd5;
            if (_cursor.isNull(_cursorIndexOfGroupIconMd5)) {
              _tmpGroupIconMd5 = null;
            } else {
              _tmpGroupIconMd5 = _cursor.getString(_cursorIndexOfGroupIconMd5);
            }
            final int _tmpGroupIndex;
            _tmpGroupIndex = _cursor.getInt(_cursorIndexOfGroupIndex);
            final ConfigureType _tmpConfigureType;
            final String _tmp;
            // configureType is read as text and converted by name. A value other than PRESET or
            // SHOP throws IllegalArgumentException, and a NULL makes the switch throw
            // NullPointerException, so the exception reaches the flow's collector.
            _tmp = _cursor.getString(_cursorIndexOfConfigureType);
            _tmpConfigureType = __StickerCategory_stringToCategory(_tmp);
            final long _tmpDateAdded;
            _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
            final long _tmpDateModified;
            _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
            _item = new LiveStickerGroup(_tmpGroupId,_tmpTitle,_tmpGroupName,_tmpGroupCover,_tmpGroupCoverMd5,_tmpGroupIcon,_tmpGroupIconMd5,_tmpGroupIndex,_tmpConfigureType,_tmpDateAdded,_tmpDateModified);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releasing here, not in finally, keeps the bound query usable for each re-run; it returns
      // to the pool only when the callable itself is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the stickers of one group. groupId is bound once up front, and the same statement is
   * reused for every re-query, so every emission refers to that group. Only live_stickers is
   * watched, so changes to group rows do not trigger it.
   */
  @Override
  public Flow<List<LiveSticker>> observeSticker(final long groupId) {
    final String _sql = "SELECT * FROM live_stickers WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"live_stickers"}, new Callable<List<LiveSticker>>() {
      @Override
      public List<LiveSticker> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLiveStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStickerId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
          final int _cursorIndexOfIconFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "iconFileName");
          final int _cursorIndexOfIconMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "iconMD5");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
          final int _cursorIndexOfIsHot = CursorUtil.getColumnIndexOrThrow(_cursor, "isHot");
          final int _cursorIndexOfHotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "hotIndex");
          final int _cursorIndexOfListIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "listIndex");
          final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
          final int _cursorIndexOfIsFreeNow = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeNow");
          final int _cursorIndexOfIsForSell = CursorUtil.getColumnIndexOrThrow(_cursor, "isForSell");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfIsADRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isADRequired");
          final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAdded");
          final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
          final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadState");
          final int _cursorIndexOfIconDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "iconDownloadStatus");
          final List<LiveSticker> _result = new ArrayList<LiveSticker>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LiveSticker _item;
            final long _tmpLiveStickerId;
            _tmpLiveStickerId = _cursor.getLong(_cursorIndexOfLiveStickerId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final String _tmpMd5;
            if (_cursor.isNull(_cursorIndexOfMd5)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
            }
            final String _tmpIconFileName;
            if (_cursor.isNull(_cursorIndexOfIconFileName)) {
              _tmpIconFileName = null;
            } else {
              _tmpIconFileName = _cursor.getString(_cursorIndexOfIconFileName);
            }
            final String _tmpIconMd5;
            if (_cursor.isNull(_cursorIndexOfIconMd5)) {
              _tmpIconMd5 = null;
            } else {
              _tmpIconMd5 = _cursor.getString(_cursorIndexOfIconMd5);
            }
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            final boolean _tmpIsHot;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsHot);
            _tmpIsHot = _tmp != 0;
            final int _tmpHotIndex;
            _tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
            final int _tmpListIndex;
            _tmpListIndex = _cursor.getInt(_cursorIndexOfListIndex);
            final boolean _tmpIsVip;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsVip);
            _tmpIsVip = _tmp_1 != 0;
            final boolean _tmpIsFreeNow;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFreeNow);
            _tmpIsFreeNow = _tmp_2 != 0;
            final boolean _tmpIsForSell;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsForSell);
            _tmpIsForSell = _tmp_3 != 0;
            final int _tmpPrice;
            _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
            final boolean _tmpIsADRequired;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsADRequired);
            _tmpIsADRequired = _tmp_4 != 0;
            final String _tmpDateAdded;
            _tmpDateAdded = _cursor.getString(_cursorIndexOfDateAdded);
            final String _tmpDateModified;
            _tmpDateModified = _cursor.getString(_cursorIndexOfDateModified);
            final int _tmpDownloadState;
            _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
            final int _tmpIconDownloadStatus;
            _tmpIconDownloadStatus = _cursor.getInt(_cursorIndexOfIconDownloadStatus);
            _item = new LiveSticker(_tmpLiveStickerId,_tmpTitle,_tmpFileName,_tmpMd5,_tmpIconFileName,_tmpIconMd5,_tmpGroupId,_tmpGroupName,_tmpIsHot,_tmpHotIndex,_tmpListIndex,_tmpIsVip,_tmpIsFreeNow,_tmpIsForSell,_tmpPrice,_tmpIsADRequired,_tmpDateAdded,_tmpDateModified,_tmpDownloadState,_tmpIconDownloadStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits only stickers whose downloadState is 2, ordered by groupId; rows that share a groupId
   * come in no set order. updateStickerState changes downloadState, so setting a sticker to 2 adds
   * it to the next emission and setting another value removes it.
   */
  @Override
  public Flow<List<LiveSticker>> observeAllStickers() {
    // The 2 is part of the SQL text rather than a bound argument, so the placeholder count passed
    // to acquire is 0.
    final String _sql = "SELECT * FROM live_stickers WHERE downloadState = 2 ORDER BY groupId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"live_stickers"}, new Callable<List<LiveSticker>>() {
      @Override
      public List<LiveSticker> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLiveStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "liveStickerId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
          final int _cursorIndexOfIconFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "iconFileName");
          final int _cursorIndexOfIconMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "iconMD5");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
          final int _cursorIndexOfIsHot = CursorUtil.getColumnIndexOrThrow(_cursor, "isHot");
          final int _cursorIndexOfHotIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "hotIndex");
          final int _cursorIndexOfListIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "listIndex");
          final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "isVip");
          final int _cursorIndexOfIsFreeNow = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeNow");
          final int _cursorIndexOfIsForSell = CursorUtil.getColumnIndexOrThrow(_cursor, "isForSell");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfIsADRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "isADRequired");
          final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAdded");
          final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "dateModified");
          final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadState");
          final int _cursorIndexOfIconDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "iconDownloadStatus");
          final List<LiveSticker> _result = new ArrayList<LiveSticker>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LiveSticker _item;
            final long _tmpLiveStickerId;
            _tmpLiveStickerId = _cursor.getLong(_cursorIndexOfLiveStickerId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final String _tmpMd5;
            if (_cursor.isNull(_cursorIndexOfMd5)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
            }
            final String _tmpIconFileName;
            if (_cursor.isNull(_cursorIndexOfIconFileName)) {
              _tmpIconFileName = null;
            } else {
              _tmpIconFileName = _cursor.getString(_cursorIndexOfIconFileName);
            }
            final String _tmpIconMd5;
            if (_cursor.isNull(_cursorIndexOfIconMd5)) {
              _tmpIconMd5 = null;
            } else {
              _tmpIconMd5 = _cursor.getString(_cursorIndexOfIconMd5);
            }
            final long _tmpGroupId;
            _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            final boolean _tmpIsHot;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsHot);
            _tmpIsHot = _tmp != 0;
            final int _tmpHotIndex;
            _tmpHotIndex = _cursor.getInt(_cursorIndexOfHotIndex);
            final int _tmpListIndex;
            _tmpListIndex = _cursor.getInt(_cursorIndexOfListIndex);
            final boolean _tmpIsVip;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsVip);
            _tmpIsVip = _tmp_1 != 0;
            final boolean _tmpIsFreeNow;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFreeNow);
            _tmpIsFreeNow = _tmp_2 != 0;
            final boolean _tmpIsForSell;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsForSell);
            _tmpIsForSell = _tmp_3 != 0;
            final int _tmpPrice;
            _tmpPrice = _cursor.getInt(_cursorIndexOfPrice);
            final boolean _tmpIsADRequired;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsADRequired);
            _tmpIsADRequired = _tmp_4 != 0;
            final String _tmpDateAdded;
            _tmpDateAdded = _cursor.getString(_cursorIndexOfDateAdded);
            final String _tmpDateModified;
            _tmpDateModified = _cursor.getString(_cursorIndexOfDateModified);
            final int _tmpDownloadState;
            _tmpDownloadState = _cursor.getInt(_cursorIndexOfDownloadState);
            final int _tmpIconDownloadStatus;
            _tmpIconDownloadStatus = _cursor.getInt(_cursorIndexOfIconDownloadStatus);
            _item = new LiveSticker(_tmpLiveStickerId,_tmpTitle,_tmpFileName,_tmpMd5,_tmpIconFileName,_tmpIconMd5,_tmpGroupId,_tmpGroupName,_tmpIsHot,_tmpHotIndex,_tmpListIndex,_tmpIsVip,_tmpIsFreeNow,_tmpIsForSell,_tmpPrice,_tmpIsADRequired,_tmpDateAdded,_tmpDateModified,_tmpDownloadState,_tmpIconDownloadStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Maps the enum to its stored text. A null argument makes the switch throw NullPointerException.
   * Any constant other than PRESET and SHOP reaches the default and throws
   * IllegalArgumentException, which fails the upsert that was binding it.
   */
  public final String __StickerCategory_categoryToString(final ConfigureType _value) {
    switch (_value) {
      case PRESET: return "PRESET";
      case SHOP: return "SHOP";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Reverse of the method above. Matching is exact and case-sensitive, so stored text "preset" in
   * lower case throws IllegalArgumentException instead of mapping to PRESET.
   */
  public final ConfigureType __StickerCategory_stringToCategory(final String _value) {
    switch (_value) {
      case "PRESET": return ConfigureType.PRESET;
      case "SHOP": return ConfigureType.SHOP;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // ---- Single-row and whole-table operations of LiveStickerDao, in the style of the ones above.

  private Object write(final Runnable body, final Continuation continuation) {
    // Runs body in one write transaction through CoroutinesRoom and returns Unit.
    // setTransactionSuccessful comes after body.run, so any exception from body skips it, and
    // endTransaction rolls back every statement the body ran. The body is a Runnable, so only
    // unchecked exceptions can leave it.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          body.run();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Compiles sql into a new statement, binds arg to the first placeholder when arg is non-null,
   * runs it, and closes it. A null arg means the SQL has no placeholder, as in a DELETE with no
   * WHERE. No transaction is started here, so callers run it inside write.
   */
  private void execute(final String sql, final Long arg) {
    final SupportSQLiteStatement stmt = __db.compileStatement(sql);
    try {
      if (arg != null) {
        stmt.bindLong(1, arg);
      }
      stmt.executeUpdateDelete();
    } finally {
      // An exception from close is swallowed, so an exception thrown by executeUpdateDelete is the
      // one that propagates.
      try {
        stmt.close();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Inserts one sticker with INSERT OR ABORT in its own transaction; a constraint clash throws,
   * and nothing is written.
   */
  @Override
  public Object insertSticker(final LiveSticker liveSticker, final Continuation continuation) {
    return write(() -> __insertionAdapterOfLiveSticker.insert(liveSticker), continuation);
  }

  /**
   * Deletes by id through a one-off statement: id 42 is boxed to the Long 42 and bound to the
   * placeholder. A missing id deletes nothing and raises no error.
   */
  @Override
  public Object deleteSticker(final long id, final Continuation continuation) {
    return write(() -> execute("DELETE FROM `live_stickers` WHERE `liveStickerId` = ?", id), continuation);
  }

  /**
   * Passes null, so nothing is bound; every row of live_stickers is removed, and flows watching
   * that table re-run.
   */
  @Override
  public Object deleteAllStickers(final Continuation continuation) {
    return write(() -> execute("DELETE FROM `live_stickers`", null), continuation);
  }

  /** Empties the table and inserts the given stickers, in one transaction. */
  @Override
  public Object replaceStickers(final List liveStickers, final Continuation continuation) {
    // The delete runs before the inserts inside the same transaction, so both are committed as one
    // step, and if any insert aborts, the delete is rolled back too and the old rows stay. The raw
    // List is cast to Iterable<LiveSticker>, so an element that is not a LiveSticker throws
    // ClassCastException when the adapter binds it.
    return write(() -> {
      execute("DELETE FROM `live_stickers`", null);
      __insertionAdapterOfLiveSticker.insert((Iterable<LiveSticker>) liveStickers);
    }, continuation);
  }

  /** Emits the number of stickers, again after every write to the table. */
  @Override
  public Flow observeStickerCount() {
    // COUNT(*) yields exactly one row, so an empty table already gives 0 from the count itself,
    // and the 0 after moveToFirst applies only if no row came back. As in the other flows, the
    // query is reused on every re-run and released in finalize.
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM `live_stickers`", 0);
    // Each emission is the Integer returned by the callable; the raw Flow return type carries no
    // element type.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"live_stickers"}, new Callable<Integer>() {
      @Override
      public Integer call() {
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
          return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
          cursor.close();
        }
      }

      @Override
      protected void finalize() {
        statement.release();
      }
    });
  }
}
