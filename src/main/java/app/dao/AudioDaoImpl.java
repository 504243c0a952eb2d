/*
 * Data access for the `audios` and `audio_group` tables. The constructor builds each
 * prepared-statement adapter once, and every call on this instance shares them. Write methods run
 * on Room's transaction path and wrap their work in an explicit begin/commit/end transaction. Read
 * methods take a pooled RoomSQLiteQuery, map each cursor row to an Audio or AudioGroup, and close
 * the cursor and release the query in a finally block. The catalogue lookups near the end pass
 * their SQL text to one shared runner, queryAudios, which maps rows through readAudio. Every
 * overriding method suspends and delivers its result through the Continuation.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.video.editor.data.bean.remote.Audio;
import com.fenvaro.video.editor.data.bean.remote.AudioGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holds no mutable state of its own beyond the adapters, so one instance can serve calls from
 * several coroutines at once.
 */
public final class AudioDaoImpl implements AudioDao {
    /**
     * Every adapter and query below is bound to this database, and every write is bracketed by its
     * begin/end transaction calls.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter __insertAdapterOfAudio;
    public final EntityInsertionAdapter __insertAdapterOfAudioGroup;
    public final EntityDeletionOrUpdateAdapter __deleteAdapterOfAudio;
    public final EntityDeletionOrUpdateAdapter __deleteAdapterOfAudioGroup;
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfAudio;
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfAudioGroup;
    /**
     * This statement is compiled once and then reused. Each use must acquire it and later release
     * it, in pairs, as downloadAudio does.
     */
    public final SharedSQLiteStatement __updateDownloadStatusStatement;

    /**
     * Only creates the adapter objects. No SQL runs here, and each adapter's statement text comes
     * from its createQuery override.
     */
    public AudioDaoImpl(final RoomDatabase database) {
        this.__db = database;
        this.__insertAdapterOfAudio = new EntityInsertionAdapter<Audio>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means an Audio that collides with a stored row's uniqueness
                // constraint replaces that row instead of failing. Re-inserting a freshly fetched
                // list therefore refreshes it.
                return "INSERT OR REPLACE INTO `audios` (`id`,`md5`,`file_name`,`title`,`duration_us`,`group_id`,`group_name`,`sample_rate`,`hot`,`file_size`,`relative_path`,`cover_name`,`cover_md5`,`download_status`,`is_deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Audio entity) {
                // Bind positions 1 to 15 follow the column order written in createQuery. Changing
                // one side without the other writes values into the wrong columns.
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getMd5());
                statement.bindString(3, entity.getFileName());
                statement.bindString(4, entity.getTitle());
                statement.bindLong(5, entity.getDurationUs());
                statement.bindLong(6, entity.getGroupId());
                statement.bindString(7, entity.getGroupName());
                statement.bindLong(8, entity.getSampleRate());
                // Booleans are stored as integers: isHot() true binds 1 and false binds 0. The
                // readers turn any non-zero value back into true.
                final int _tmp = entity.isHot() ? 1 : 0;
                statement.bindLong(9, _tmp);
                statement.bindLong(10, entity.getFileSize());
                statement.bindString(11, entity.getPath());
                // cover_name and cover_md5 are the only columns that get an explicit NULL here.
                // Every other string is passed to bindString as it is.
                if (entity.getCoverName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getCoverName());
                }
                if (entity.getCoverMd5() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getCoverMd5());
                }
                // download_status and is_deleted are written from the entity itself, so whatever
                // state the caller's object carries overwrites the stored values.
                statement.bindLong(14, entity.getDownloadState());
                final int _tmp_1 = entity.getDeleted() ? 1 : 0;
                statement.bindLong(15, _tmp_1);
            }
        };
        this.__insertAdapterOfAudioGroup = new EntityInsertionAdapter<AudioGroup>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `audio_group` (`id`,`group_name`,`group_index`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final AudioGroup entity) {
                statement.bindLong(1, entity.getId());
                // group_name is filled from getFileName(). getAllAudioGroups later passes the
                // stored group_name back as the second AudioGroup constructor argument.
                statement.bindString(2, entity.getFileName());
                statement.bindLong(3, entity.getGroupIndex());
            }
        };
        this.__deleteAdapterOfAudio = new EntityDeletionOrUpdateAdapter<Audio>(database) {
            @Override
            public String createQuery() {
                // Rows are matched on id alone. The passed entity's other fields play no part in
                // the delete.
                return "DELETE FROM `audios` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Audio entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.__deleteAdapterOfAudioGroup = new EntityDeletionOrUpdateAdapter<AudioGroup>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `audio_group` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final AudioGroup entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.__updateAdapterOfAudio = new EntityDeletionOrUpdateAdapter<Audio>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail this statement with an exception, so
                // updateAudio's transaction ends without a commit. An id that matches no row
                // simply updates nothing.
                return "UPDATE OR ABORT `audios` SET `id` = ?,`md5` = ?,`file_name` = ?,`title` = ?,`duration_us` = ?,`group_id` = ?,`group_name` = ?,`sample_rate` = ?,`hot` = ?,`file_size` = ?,`relative_path` = ?,`cover_name` = ?,`cover_md5` = ?,`download_status` = ?,`is_deleted` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Audio entity) {
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getMd5());
                statement.bindString(3, entity.getFileName());
                statement.bindString(4, entity.getTitle());
                statement.bindLong(5, entity.getDurationUs());
                statement.bindLong(6, entity.getGroupId());
                statement.bindString(7, entity.getGroupName());
                statement.bindLong(8, entity.getSampleRate());
                final int _tmp = entity.isHot() ? 1 : 0;
                statement.bindLong(9, _tmp);
                statement.bindLong(10, entity.getFileSize());
                statement.bindString(11, entity.getPath());
                if (entity.getCoverName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getCoverName());
                }
                if (entity.getCoverMd5() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getCoverMd5());
                }
                statement.bindLong(14, entity.getDownloadState());
                final int _tmp_1 = entity.getDeleted() ? 1 : 0;
                statement.bindLong(15, _tmp_1);
                // Parameter 16 feeds the WHERE clause with the same id as parameter 1. This update
                // therefore rewrites a row in place and never moves it to a different id.
                statement.bindLong(16, entity.getId());
            }
        };
        this.__updateAdapterOfAudioGroup = new EntityDeletionOrUpdateAdapter<AudioGroup>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `audio_group` SET `id` = ?,`group_name` = ?,`group_index` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final AudioGroup entity) {
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getFileName());
                statement.bindLong(3, entity.getGroupIndex());
                // Parameter 4 repeats the id for the WHERE clause, as in the audio update, so a
                // group's id is never changed by an update.
                statement.bindLong(4, entity.getId());
            }
        };
        this.__updateDownloadStatusStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Changes only download_status and leaves the row's other columns as stored.
                // Callers bind the status first and the id second.
                return "UPDATE audios SET download_status = ? WHERE id = ?";
            }
        };
    }

    // This DAO needs no type converters.
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insertAudioGroups(final List audioGroups,
            final Continuation $completion) {
        // true asks Room to use its transaction context. The callable then opens its own
        // transaction, so the whole list commits or is discarded together. Example: if the third
        // of five groups throws, endTransaction runs without setTransactionSuccessful, and the
        // first two are rolled back as well.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertAdapterOfAudioGroup.insert(audioGroups);
                    // Reached only when the insert completed. If the insert throws, this line is
                    // skipped and the finally block rolls the transaction back.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object getAllAudios(final Continuation $completion) {
        // SELECT * returns every column. The mapping below finds columns by name, so the physical
        // column order of the table does not matter.
        final String _sql = "SELECT * FROM audios ORDER BY title";
        // Takes a query object with zero arguments from Room's pool. It must be released
        // afterwards, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Ties the running query to the caller's coroutine, so cancelling the coroutine can cancel
        // the read.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means a plain read with no transaction around it.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Audio>>() {
            @Override
            public List<Audio> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // A column missing from the result throws here, before any row is mapped.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                    final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfDurationUs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_us");
                    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
                    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
                    final int _cursorIndexOfSampleRate = CursorUtil.getColumnIndexOrThrow(_cursor, "sample_rate");
                    final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                    final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
                    final int _cursorIndexOfCoverName = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_name");
                    final int _cursorIndexOfCoverMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
                    final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
                    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
                    // getCount() only sets the list's starting capacity. The loop decides how many
                    // items are actually added.
                    final List<Audio> _result = new ArrayList<Audio>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpMd5;
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                        final String _tmpFileName;
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final long _tmpDurationUs;
                        _tmpDurationUs = _cursor.getLong(_cursorIndexOfDurationUs);
                        final long _tmpGroupId;
                        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                        final String _tmpGroupName;
                        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                        final long _tmpSampleRate;
                        _tmpSampleRate = _cursor.getLong(_cursorIndexOfSampleRate);
                        final boolean _tmpHot;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfHot);
                        // Any non-zero value reads as true: a stored 1 gives true and 0 gives
                        // false.
                        _tmpHot = _tmp != 0;
                        final long _tmpFileSize;
                        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                        final String _tmpRelativePath;
                        _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
                        final String _tmpCoverName;
                        // Only the two cover columns are null-checked, matching the two columns
                        // that the adapters can write as NULL.
                        if (_cursor.isNull(_cursorIndexOfCoverName)) {
                            _tmpCoverName = null;
                        } else {
                            _tmpCoverName = _cursor.getString(_cursorIndexOfCoverName);
                        }
                        final String _tmpCoverMd5;
                        if (_cursor.isNull(_cursorIndexOfCoverMd5)) {
                            _tmpCoverMd5 = null;
                        } else {
                            _tmpCoverMd5 = _cursor.getString(_cursorIndexOfCoverMd5);
                        }
                        final Audio _item;
                        // The constructor takes thirteen values. download_status and is_deleted
                        // are not among them, so the next lines set them through setters.
                        _item = new Audio(_tmpId,_tmpMd5,_tmpFileName,_tmpTitle,_tmpDurationUs,_tmpGroupId,_tmpGroupName,_tmpSampleRate,_tmpHot,_tmpFileSize,_tmpRelativePath,_tmpCoverName,_tmpCoverMd5);
                        final int _tmpDownloadStatus;
                        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                        _item.setDownloadState(_tmpDownloadStatus);
                        final boolean _tmpIsDeleted;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                        _tmpIsDeleted = _tmp_1 != 0;
                        _item.setDeleted(_tmpIsDeleted);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Runs even when mapping throws. The cursor is closed before the pooled query
                    // goes back, so the query is not reused while its rows are still being read.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object insertAudios(final List audios, final Continuation $completion) {
        // Same all-or-nothing pattern as insertAudioGroups, applied to the audios table with its
        // replace-on-conflict insert.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertAdapterOfAudio.insert(audios);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteAudios(final List audios, final Continuation $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handleMultiple runs the id-based delete once per entity inside this single
                    // transaction. An entity whose id has no row deletes nothing and raises no
                    // error.
                    __deleteAdapterOfAudio.handleMultiple(audios);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Unlike the catalogue lookups below, this query has no is_deleted filter, so rows marked
     * deleted are returned too.
     */
    @Override
    public Object getAudioById(final long id, final Continuation $completion) {
        final String _sql = "SELECT * FROM audios WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // SQL parameter positions start at 1, so the single id goes to position 1.
        _statement.bindLong(_argIndex, id);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Audio>() {
            @Override
            public Audio call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
                    final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfDurationUs = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_us");
                    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
                    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
                    final int _cursorIndexOfSampleRate = CursorUtil.getColumnIndexOrThrow(_cursor, "sample_rate");
                    final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
                    final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_path");
                    final int _cursorIndexOfCoverName = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_name");
                    final int _cursorIndexOfCoverMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_md5");
                    final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
                    final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
                    final Audio _result;
                    // Only the first row is mapped. When no row matches, the result is null rather
                    // than an exception.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpMd5;
                        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
                        final String _tmpFileName;
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final long _tmpDurationUs;
                        _tmpDurationUs = _cursor.getLong(_cursorIndexOfDurationUs);
                        final long _tmpGroupId;
                        _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
                        final String _tmpGroupName;
                        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                        final long _tmpSampleRate;
                        _tmpSampleRate = _cursor.getLong(_cursorIndexOfSampleRate);
                        final boolean _tmpHot;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfHot);
                        _tmpHot = _tmp != 0;
                        final long _tmpFileSize;
                        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                        final String _tmpRelativePath;
                        _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
                        final String _tmpCoverName;
                        if (_cursor.isNull(_cursorIndexOfCoverName)) {
                            _tmpCoverName = null;
                        } else {
                            _tmpCoverName = _cursor.getString(_cursorIndexOfCoverName);
                        }
                        final String _tmpCoverMd5;
                        if (_cursor.isNull(_cursorIndexOfCoverMd5)) {
                            _tmpCoverMd5 = null;
                        } else {
                            _tmpCoverMd5 = _cursor.getString(_cursorIndexOfCoverMd5);
                        }
                        _result = new Audio(_tmpId,_tmpMd5,_tmpFileName,_tmpTitle,_tmpDurationUs,_tmpGroupId,_tmpGroupName,_tmpSampleRate,_tmpHot,_tmpFileSize,_tmpRelativePath,_tmpCoverName,_tmpCoverMd5);
                        final int _tmpDownloadStatus;
                        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
                        _result.setDownloadState(_tmpDownloadStatus);
                        final boolean _tmpIsDeleted;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeleted);
                        _tmpIsDeleted = _tmp_1 != 0;
                        _result.setDeleted(_tmpIsDeleted);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object updateAudio(final Audio audio, final Continuation $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle runs one UPDATE keyed by the entity's id. If that row no longer
                    // exists, nothing changes and nothing is inserted.
                    __updateAdapterOfAudio.handle(audio);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object getAllAudioGroups(final Continuation $completion) {
        // Sorted alphabetically by group_name, not by the stored group_index.
        final String _sql = "SELECT * FROM audio_group ORDER BY group_name";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AudioGroup>>() {
            @Override
            public List<AudioGroup> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
                    final int _cursorIndexOfGroupIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "group_index");
                    final List<AudioGroup> _result = new ArrayList<AudioGroup>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpGroupName;
                        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                        final long _tmpGroupIndex;
                        _tmpGroupIndex = _cursor.getLong(_cursorIndexOfGroupIndex);
                        final AudioGroup _item;
                        // The constructor's three arguments are id, group_name and group_index, in
                        // the order they were read.
                        _item = new AudioGroup(_tmpId,_tmpGroupName,_tmpGroupIndex);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteAudioGroups(final List audioGroups,
            final Continuation $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Each group is matched only by its id inside one transaction, so either all
                    // matching rows are removed or none are.
                    __deleteAdapterOfAudioGroup.handleMultiple(audioGroups);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // ---- The catalogue lookups of AudioDao, answered from the stored tables.

    private static Audio readAudio(final Cursor c) {
        // Maps the cursor's current row using the same rules as getAllAudios: booleans come from
        // non-zero integers, nulls appear only for the two cover columns, and the last two fields
        // are set through setters. Column indexes are looked up by name on each call, so the
        // caller must position the cursor on a row first.
        final Audio item = new Audio(
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "id")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "md5")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "file_name")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "title")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "duration_us")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "group_id")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "group_name")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "sample_rate")),
                c.getInt(CursorUtil.getColumnIndexOrThrow(c, "hot")) != 0,
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, "file_size")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, "relative_path")),
                c.isNull(CursorUtil.getColumnIndexOrThrow(c, "cover_name")) ? null : c.getString(CursorUtil.getColumnIndexOrThrow(c, "cover_name")),
                c.isNull(CursorUtil.getColumnIndexOrThrow(c, "cover_md5")) ? null : c.getString(CursorUtil.getColumnIndexOrThrow(c, "cover_md5")));
        item.setDownloadState(c.getInt(CursorUtil.getColumnIndexOrThrow(c, "download_status")));
        item.setDeleted(c.getInt(CursorUtil.getColumnIndexOrThrow(c, "is_deleted")) != 0);
        return item;
    }

    /** Runs a SELECT over `audios` with the given arguments (strings or longs) off the caller's thread. */
    private Object queryAudios(final String sql, final List<Object> args, final boolean single, final Continuation $completion) {
        // args.size() sets how many parameters the query expects. It must equal the number of ?
        // marks in sql.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.size());
        for (int i = 0; i < args.size(); i++) {
            final Object arg = args.get(i);
            // Numbers bind as integers through longValue(), and anything else binds as text
            // through String.valueOf. Example: args [7L, "rock"] bind 7 to position 1 and "rock"
            // to position 2.
            if (arg instanceof Number) {
                // i + 1 because SQL parameter positions count from 1 while the list counts from 0.
                statement.bindLong(i + 1, ((Number) arg).longValue());
            } else {
                statement.bindString(i + 1, String.valueOf(arg));
            }
        }
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        // The Callable is typed Object because it returns either the full List or a single Audio,
        // depending on single.
        return CoroutinesRoom.execute(__db, false, signal, new Callable<Object>() {
            @Override
            public Object call() {
                final Cursor cursor = DBUtil.query(__db, statement, false, null);
                try {
                    // Every matching row is read and mapped before the single flag is checked.
                    final List<Audio> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        result.add(readAudio(cursor));
                    }
                    if (single) {
                        // With single set, the first mapped row is returned, or null when there
                        // are no rows. Otherwise the whole list is returned, possibly empty.
                        return result.isEmpty() ? null : result.get(0);
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, $completion);
    }

    private static String placeholders(final int count) {
        // Produces count question marks separated by commas. Example: 3 gives "?,?,?" and 0 gives
        // an empty string.
        final StringBuilder builder = androidx.room.util.StringUtil.newStringBuilder();
        androidx.room.util.StringUtil.appendPlaceholders(builder, count);
        return builder.toString();
    }

    /** Marks the audio as downloaded (download_status 1) and returns it as stored. */
    @Override
    public Object downloadAudio(final Audio audio, final Continuation continuation) {
        final List<Object> args = new ArrayList<>();
        args.add(audio.getId());
        // Runs on Room's transaction path like the other writes.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The shared statement is acquired before the transaction and released in the
                // finally block after endTransaction, so it goes back even when the update throws.
                final SupportSQLiteStatement stmt = __updateDownloadStatusStatement.acquire();
                // Status 1 is bound first and the id second, matching the order of the ? marks in
                // the shared query.
                stmt.bindLong(1, 1);
                stmt.bindLong(2, audio.getId());
                __db.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                } finally {
                    __db.endTransaction();
                    __updateDownloadStatusStatement.release(stmt);
                }
                // Reached only when the update did not throw, so a failed write leaves the
                // caller's object unchanged. It is still set when no row had that id.
                audio.setDownloadState(1);
                // The result is Unit, not the Audio. Callers see the new state on the object they
                // passed in.
                return Unit.INSTANCE;
            }
        }, continuation);
    }

    /** The categories (groups), by name. */
    @Override
    public Object fetchCategories(final Continuation continuation) {
        // Forwards the caller's continuation unchanged, so the result is exactly the group list
        // getAllAudioGroups returns, ordered by group_name.
        return getAllAudioGroups(continuation);
    }

    /** Audios whose title contains each of the given words. */
    @Override
    public Object searchAudio(final List words, final Continuation continuation) {
        // Starts from the rows not marked deleted. Each word then adds one more AND condition to
        // that filter.
        final StringBuilder sql = new StringBuilder("SELECT * FROM audios WHERE is_deleted = 0");
        final List<Object> args = new ArrayList<>();
        for (Object word : words) {
            // Example: words ["rain", "night"] give two LIKE conditions bound to "%rain%" and
            // "%night%", so only titles containing both words match. An empty list matches every
            // non-deleted audio.
            sql.append(" AND title LIKE ?");
            // Each word is bound as a parameter rather than written into the SQL text. SQLite's
            // default LIKE ignores case for ASCII letters.
            args.add("%" + word + "%");
        }
        sql.append(" ORDER BY title");
        return queryAudios(sql.toString(), args, false, continuation);
    }

    @Override
    public Object fetchAudioByIds(final List ids, final Continuation continuation) {
        // Adds one placeholder per id, and ids that are Number instances bind as integers. Rows
        // marked deleted are not filtered out here, unlike the hot, category and playlist lookups.
        return queryAudios("SELECT * FROM audios WHERE id IN (" + placeholders(ids.size()) + ") ORDER BY title", new ArrayList<Object>(ids), false, continuation);
    }

    /** The hot audios. */
    @Override
    public Object fetchTopAudios(final Continuation continuation) {
        // Takes no arguments, so an empty list is passed and no parameters are bound. hot = 1
        // matches the value the adapters store for true.
        return queryAudios("SELECT * FROM audios WHERE hot = 1 AND is_deleted = 0 ORDER BY title", new ArrayList<>(), false, continuation);
    }

    /** The audios of the given category (group) ids. */
    @Override
    public Object fetchAudioByCategory(final List groupIds, final Continuation continuation) {
        // Group ids go through queryAudios' Number branch and are compared with group_id, not with
        // group names.
        return queryAudios("SELECT * FROM audios WHERE group_id IN (" + placeholders(groupIds.size()) + ") AND is_deleted = 0 ORDER BY title", new ArrayList<Object>(groupIds), false, continuation);
    }

    /** The audios of the given playlists (group names). */
    @Override
    public Object fetchPlaylists(final List groupNames, final Continuation continuation) {
        // Names are bound as text and compared with =, so a match must be exact, unlike
        // searchAudio's LIKE.
        return queryAudios("SELECT * FROM audios WHERE group_name IN (" + placeholders(groupNames.size()) + ") AND is_deleted = 0 ORDER BY title", new ArrayList<Object>(groupNames), false, continuation);
    }

    @Override
    public Object fetchAudioById(final long id, final Continuation continuation) {
        // Autoboxing turns id into a Long, so queryAudios binds it with bindLong.
        final List<Object> args = new ArrayList<>();
        args.add(id);
        // single = true reduces the result to its first element or null. As in getAudioById, rows
        // marked deleted are included.
        return queryAudios("SELECT * FROM audios WHERE id = ?", args, true, continuation);
    }
}
