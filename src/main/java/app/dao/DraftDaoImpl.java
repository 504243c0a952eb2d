/*
 * Room data access for the draft table. Insert, delete and update each run inside a write
 * transaction through CoroutinesRoom. The two queries map every row of one version back into Draft
 * objects, newest first. Each adapter binds a Draft's eight fields in the same column order, and
 * the URI column passes through the shared UriConverter in both directions. The one-shot query
 * releases its pooled statement after a single run, while the Flow query keeps its statement for
 * repeated runs whenever the draft table changes.
 */
package app.dao;

import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.fenvaro.video.editor.data.bean.Draft;

import converter.UriConverter;
import kotlin.coroutines.Continuation;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlinx.coroutines.flow.Flow;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class DraftDaoImpl implements DraftDao {
    /**
     * Every adapter and query in this class runs against this database, which also provides the
     * transactions opened in the write methods below.
     */
    private final RoomDatabase database;

    /**
     * Backs insertDraft with INSERT OR REPLACE, so a draft whose id already has a row replaces
     * that row instead of failing.
     */
    private final EntityInsertionAdapter<Draft> insertAdapter;

    /**
     * Backs deleteDrafts; only the id is bound, so a row is matched by its id alone and the other
     * fields of the passed Draft play no part.
     */
    private final EntityDeletionOrUpdateAdapter<Draft> deleteAdapter;

    /**
     * Backs updateDraft; the row to rewrite is found by the draft's id, and all eight columns are
     * overwritten with the draft's current values.
     */
    private final EntityDeletionOrUpdateAdapter<Draft> updateAdapter;

    /**
     * Combines an insert that fails on a clashing id with an update that rewrites the row found by
     * id.
     */
    private final EntityUpsertionAdapter<Draft> upsertAdapter;

    /**
     * Converts the out_put_uri column between Uri and String; the same instance serves all four
     * adapters and both row readers, so writing and reading use one format.
     */
    private final UriConverter uriConverter = new UriConverter();

    /**
     * All four adapters are built here; each bind method fills placeholders by 1-based index in
     * the order of its own SQL column list, so a column added to the SQL needs a matching bind at
     * the same position.
     */
    public DraftDaoImpl(@NonNull final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<Draft>(__db) {
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final Draft entity) {
                // Placeholder 1 feeds nullif(?, 0): an id of 0 is written as NULL, while an id
                // such as 7 is written as 7.
                statement.bindLong(1, entity.getId());
                // Title and draft path are bound without a null check, unlike columns 4, 5 and 7,
                // so these two getters are expected to return non-null values.
                statement.bindString(2, entity.getTitle());
                statement.bindString(3, entity.getDraftPath());
                // Nullable text columns need an explicit bindNull; a draft without a first media
                // path leaves column 4 NULL.
                if (entity.getFirstMediaPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFirstMediaPath());
                }
                if (entity.getCover() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getCover());
                }
                statement.bindLong(6, entity.getLatestTime());
                // When the converter yields null, column 7 is stored as NULL instead of as text.
                final String _tmp = uriConverter.uriToString(entity.getOutPutUri());
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp);
                }
                statement.bindLong(8, entity.getVersion());
            }

            @Override
            @NonNull
            protected String createQuery() {
                // OR REPLACE makes SQLite delete a conflicting row and write this one in its
                // place; the eight listed columns match placeholders 1 to 8 above.
                return "INSERT OR REPLACE INTO `draft` (`id`,`title`,`draft_path`,`first_media_path`,`cover`,`latest_time`,`out_put_uri`,`version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Draft>(__db) {
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final Draft entity) {
                // Only the id is bound, matching the single placeholder in the DELETE.
                statement.bindLong(1, entity.getId());
            }

            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `draft` WHERE `id` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Draft>(__db) {
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final Draft entity) {
                // Placeholders 1 to 8 set every column, the id included, to the draft's current
                // values.
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getTitle());
                statement.bindString(3, entity.getDraftPath());
                if (entity.getFirstMediaPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFirstMediaPath());
                }
                if (entity.getCover() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getCover());
                }
                statement.bindLong(6, entity.getLatestTime());
                final String _tmp = uriConverter.uriToString(entity.getOutPutUri());
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp);
                }
                statement.bindLong(8, entity.getVersion());
                // Placeholder 9 is the WHERE id and repeats the id from placeholder 1, so the
                // matched row keeps its key: a draft with id 12 updates WHERE id = 12 and sets id
                // to 12.
                statement.bindLong(9, entity.getId());
            }

            @Override
            @NonNull
            protected String createQuery() {
                // OR ABORT makes a constraint violation end this statement with an error instead
                // of replacing another row.
                return "UPDATE OR ABORT `draft` SET `id` = ?,`title` = ?,`draft_path` = ?,`first_media_path` = ?,`cover` = ?,`latest_time` = ?,`out_put_uri` = ?,`version` = ? WHERE `id` = ?";
            }
        };
        // The upsertion adapter receives its own insert and update adapters: it tries the plain
        // insert first and runs the update for the same draft when that insert hits a unique-key
        // conflict.
        this.upsertAdapter = new EntityUpsertionAdapter<Draft>(new EntityInsertionAdapter<Draft>(__db) {
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final Draft entity) {
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getTitle());
                statement.bindString(3, entity.getDraftPath());
                if (entity.getFirstMediaPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFirstMediaPath());
                }
                if (entity.getCover() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getCover());
                }
                statement.bindLong(6, entity.getLatestTime());
                final String _tmp = uriConverter.uriToString(entity.getOutPutUri());
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp);
                }
                statement.bindLong(8, entity.getVersion());
            }

            @Override
            @NonNull
            protected String createQuery() {
                // Unlike insertAdapter there is no OR REPLACE, so an existing id raises a
                // constraint error, and that error is what sends the upsert to the update below.
                return "INSERT INTO `draft` (`id`,`title`,`draft_path`,`first_media_path`,`cover`,`latest_time`,`out_put_uri`,`version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }
        }, new EntityDeletionOrUpdateAdapter<Draft>(__db) {
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final Draft entity) {
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getTitle());
                statement.bindString(3, entity.getDraftPath());
                if (entity.getFirstMediaPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getFirstMediaPath());
                }
                if (entity.getCover() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getCover());
                }
                statement.bindLong(6, entity.getLatestTime());
                final String _tmp = uriConverter.uriToString(entity.getOutPutUri());
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp);
                }
                statement.bindLong(8, entity.getVersion());
                // As in updateAdapter, placeholder 9 selects the row by the draft's own id.
                statement.bindLong(9, entity.getId());
            }

            @Override
            @NonNull
            protected String createQuery() {
                // A plain UPDATE uses SQLite's default conflict handling, which aborts the
                // statement on a constraint violation.
                return "UPDATE `draft` SET `id` = ?,`title` = ?,`draft_path` = ?,`first_media_path` = ?,`cover` = ?,`latest_time` = ?,`out_put_uri` = ?,`version` = ? WHERE `id` = ?";
            }
        });
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // No converter has to be supplied from outside, since UriConverter is created directly in
        // the field above.
        return Collections.emptyList();
    }

    @Override
    public Object insertDraft(final Draft draft, final Continuation $completion) {
        // The true flag runs the callable in a transaction context; the returned Object is the
        // suspend result delivered through the caller's continuation.
        return CoroutinesRoom.execute(database, true,
                new Callable<Unit>() {
                    @Override
                    @NonNull
                    public Unit call() {
                        // setTransactionSuccessful has to run before endTransaction for the insert
                        // to commit; if insert throws, finally ends the transaction without it and
                        // the insert is rolled back.
                        database.beginTransaction();
                        try {
                            insertAdapter.insert(draft);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                }
                , $completion);
    }

    @Override
    public Object deleteDrafts(final List drafts, final Continuation $completion) {
        return CoroutinesRoom.execute(database, true,
                new Callable<Unit>() {
                    @Override
                    @NonNull
                    public Unit call() {
                        database.beginTransaction();
                        try {
                            // handleMultiple runs the DELETE once per draft inside this one
                            // transaction, so a failure partway rolls back the deletions already
                            // made by this call; an empty list deletes nothing.
                            deleteAdapter.handleMultiple(drafts);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                }
                , $completion);
    }

    @Override
    public Object updateDraft(final Draft draft, final Continuation $completion) {
        return CoroutinesRoom.execute(database, true,
                new Callable<Unit>() {
                    @Override
                    @NonNull
                    public Unit call() {
                        database.beginTransaction();
                        try {
                            // handle runs one UPDATE for this draft; when no row has its id,
                            // nothing changes and no error is raised.
                            updateAdapter.handle(draft);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                }
                , $completion);
    }

    @Override
    public Object getAllDraft(final int version, final Continuation $completion) {
        // The pooled query is acquired with room for one argument, and the version is bound before
        // execution: version 3 returns only rows whose version is 3, ordered by latest_time from
        // largest to smallest, e.g. 300, 200, 100.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM draft WHERE version = ? ORDER BY latest_time DESC", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, version);
        // The signal lets the running query be cancelled when the calling coroutine is cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The false flag makes this a plain read that is not wrapped in a transaction.
        return CoroutinesRoom.execute(database,
                false,
                _cancellationSignal,
                new Callable<List<Draft>>() {
                    @Override
                    @NonNull
                    public List<Draft> call() {
                        // false means the cursor is not copied into memory first; null passes no
                        // extra cancellation signal to the query itself.
                        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                        try {
                            // Column positions are looked up by name once, before the loop,
                            // because SELECT * fixes no order in this code; a missing column
                            // throws instead of reading the wrong index.
                            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                            final int _cursorIndexOfDraftPath = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_path");
                            final int _cursorIndexOfFirstMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "first_media_path");
                            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
                            final int _cursorIndexOfLatestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_time");
                            final int _cursorIndexOfOutPutUri = CursorUtil.getColumnIndexOrThrow(_cursor, "out_put_uri");
                            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                            // Sizing the list to the row count up front avoids regrowth while rows
                            // are read.
                            final List<Draft> _result = new ArrayList<Draft>(_cursor.getCount());
                            while (_cursor.moveToNext()) {
                                final Draft _item;
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                final String _tmpTitle;
                                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                                final String _tmpDraftPath;
                                _tmpDraftPath = _cursor.getString(_cursorIndexOfDraftPath);
                                final String _tmpFirstMediaPath;
                                // Nullable columns are checked with isNull first, so a NULL comes
                                // back as null rather than as a string read from an empty field.
                                if (_cursor.isNull(_cursorIndexOfFirstMediaPath)) {
                                    _tmpFirstMediaPath = null;
                                } else {
                                    _tmpFirstMediaPath = _cursor.getString(_cursorIndexOfFirstMediaPath);
                                }
                                final String _tmpCover;
                                if (_cursor.isNull(_cursorIndexOfCover)) {
                                    _tmpCover = null;
                                } else {
                                    _tmpCover = _cursor.getString(_cursorIndexOfCover);
                                }
                                final long _tmpLatestTime;
                                _tmpLatestTime = _cursor.getLong(_cursorIndexOfLatestTime);
                                final String _tmp;
                                if (_cursor.isNull(_cursorIndexOfOutPutUri)) {
                                    _tmp = null;
                                } else {
                                    _tmp = _cursor.getString(_cursorIndexOfOutPutUri);
                                }
                                final Uri _tmpOutPutUri;
                                // Turns the stored text back into a Uri with the same converter
                                // that wrote column 7.
                                _tmpOutPutUri = uriConverter.stringToUri(_tmp);
                                final int _tmpVersion;
                                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                                // Arguments follow the column order of the insert: id, title,
                                // draft path, first media path, cover, latest time, output Uri,
                                // version.
                                _item = new Draft(_tmpId,_tmpTitle,_tmpDraftPath,_tmpFirstMediaPath,_tmpCover,_tmpLatestTime,_tmpOutPutUri,_tmpVersion);
                                _result.add(_item);
                            }
                            return _result;
                        } finally {
                            // Closing the cursor and releasing the statement in finally returns
                            // the pooled query even when mapping throws; the statement must not be
                            // used after this call.
                            _cursor.close();
                            _statement.release();
                        }
                    }
                }
                , $completion);
    }

    @NonNull
    @Override
    public Flow<List<Draft>> getAllDraftFlow(final int version) {
        // Same query and binding as getAllDraft, but the statement is kept alive for every later
        // run of the flow.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM draft WHERE version = ? ORDER BY latest_time DESC", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, version);
        // The flow watches the draft table and runs the callable again each time that table
        // changes, so collectors receive a fresh list after every write.
        return CoroutinesRoom.createFlow(database, false, new String[]{"draft"},
                new Callable<List<Draft>>() {
                    @Override
                    @NonNull
                    public List<Draft> call() {
                        // Each run opens a new cursor on the same bound statement.
                        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                        try {
                            // The mapping mirrors getAllDraft row for row, so a change to the
                            // column set has to be made in both readers and in all four adapters.
                            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                            final int _cursorIndexOfDraftPath = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_path");
                            final int _cursorIndexOfFirstMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "first_media_path");
                            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
                            final int _cursorIndexOfLatestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_time");
                            final int _cursorIndexOfOutPutUri = CursorUtil.getColumnIndexOrThrow(_cursor, "out_put_uri");
                            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                            final List<Draft> _result = new ArrayList<Draft>(_cursor.getCount());
                            while (_cursor.moveToNext()) {
                                final Draft _item;
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                final String _tmpTitle;
                                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                                final String _tmpDraftPath;
                                _tmpDraftPath = _cursor.getString(_cursorIndexOfDraftPath);
                                final String _tmpFirstMediaPath;
                                if (_cursor.isNull(_cursorIndexOfFirstMediaPath)) {
                                    _tmpFirstMediaPath = null;
                                } else {
                                    _tmpFirstMediaPath = _cursor.getString(_cursorIndexOfFirstMediaPath);
                                }
                                final String _tmpCover;
                                if (_cursor.isNull(_cursorIndexOfCover)) {
                                    _tmpCover = null;
                                } else {
                                    _tmpCover = _cursor.getString(_cursorIndexOfCover);
                                }
                                final long _tmpLatestTime;
                                _tmpLatestTime = _cursor.getLong(_cursorIndexOfLatestTime);
                                final String _tmp;
                                if (_cursor.isNull(_cursorIndexOfOutPutUri)) {
                                    _tmp = null;
                                } else {
                                    _tmp = _cursor.getString(_cursorIndexOfOutPutUri);
                                }
                                final Uri _tmpOutPutUri;
                                _tmpOutPutUri = uriConverter.stringToUri(_tmp);
                                final int _tmpVersion;
                                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                                _item = new Draft(_tmpId,_tmpTitle,_tmpDraftPath,_tmpFirstMediaPath,_tmpCover,_tmpLatestTime,_tmpOutPutUri,_tmpVersion);
                                _result.add(_item);
                            }
                            // Each emission is a new list; lists emitted earlier are not changed
                            // by later runs.
                            return _result;
                        } finally {
                            // Only the cursor is closed here, which leaves the statement bound to
                            // the version for the next emission.
                            _cursor.close();
                        }
                    }

                    // The flow re-runs the query, so the statement is released only when this callable is collected.
                    @Override
                    public void finalize() {
                        _statement.release();
                    }
                });
    }
}
