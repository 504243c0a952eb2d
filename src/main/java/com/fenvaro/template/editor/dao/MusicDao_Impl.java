/*
 * Implements MusicDao against the MusicItem table: saveExtraMusic upserts one item keyed by path,
 * and getAllRecord reads every stored row back into MusicItem objects. Writes go through a single
 * insertion adapter inside a transaction; reads walk a cursor and copy each column through the
 * item's setters. The boolean isFromVideo is stored as an integer and converted in both directions
 * here.
 */
package com.fenvaro.template.editor.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.fenvaro.template.editor.data.MusicItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MusicDao_Impl implements MusicDao {
    private final RoomDatabase __db;

    // Created once in the constructor and reused by every saveExtraMusic call.
    private final EntityInsertionAdapter<MusicItem> __insertionAdapterOfMusicItem;

    public MusicDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMusicItem = new EntityInsertionAdapter<MusicItem>(__db) {
            @Override
            public String createQuery() {
                // Keyed on path, so saving an item whose path is already stored replaces the whole
                // earlier row, including title, duration, size, albumId and the flag.
                return "INSERT OR REPLACE INTO `MusicItem` (`path`,`title`,`duration`,`size`,`albumId`,`isFromVideo`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final MusicItem value) {
                // Each String getter is null-checked on its own, and the branch taken decides
                // which call fills that position; positions 1 to 4 follow the column order of the
                // INSERT.
                if (value.getPath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPath());
                }
                if (value.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getTitle());
                }
                if (value.getDuration() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getDuration());
                }
                if (value.getSize() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getSize());
                }
                // albumId fills position 5 directly as a number, with no null branch.
                statement.bindLong(5, value.getAlbumId());
                final int _tmp;
                // The INTEGER column holds the boolean, so true becomes 1 and false becomes 0.
                _tmp = value.isFromVideo() ? 1 : 0;
                statement.bindLong(6, _tmp);
            }
        };
    }

    @Override
    public void saveExtraMusic(final MusicItem data) {
        // The insert runs in its own transaction; endTransaction sits in finally, so a failed
        // insert still ends it, without the success mark.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfMusicItem.insert(data);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<MusicItem> getAllRecord() {
        // There is no ORDER BY, so row order is whatever SQLite returns and callers cannot rely on
        // insertion order.
        final String _sql = "SELECT * FROM MusicItem";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indices for all six columns are looked up once, before the loop.
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfIsFromVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromVideo");
            // Sized from the cursor's row count; an empty table gives an empty list.
            final List<MusicItem> _result = new ArrayList<MusicItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MusicItem _item;
                _item = new MusicItem();
                final String _tmpPath;
                // A NULL string column is copied as null instead of being read with getString; the
                // same pattern repeats for title, duration and size.
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }
                _item.setPath(_tmpPath);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item.setTitle(_tmpTitle);
                final String _tmpDuration;
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _tmpDuration = null;
                } else {
                    _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                }
                _item.setDuration(_tmpDuration);
                final String _tmpSize;
                if (_cursor.isNull(_cursorIndexOfSize)) {
                    _tmpSize = null;
                } else {
                    _tmpSize = _cursor.getString(_cursorIndexOfSize);
                }
                _item.setSize(_tmpSize);
                final long _tmpAlbumId;
                // albumId is read as a long with no null check.
                _tmpAlbumId = _cursor.getLong(_cursorIndexOfAlbumId);
                _item.setAlbumId(_tmpAlbumId);
                final boolean _tmpIsFromVideo;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFromVideo);
                // Any nonzero value reads as true, so a stored 1 becomes true and 0 becomes false,
                // mirroring the conversion in bind.
                _tmpIsFromVideo = _tmp != 0;
                _item.setFromVideo(_tmpIsFromVideo);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the query are released in finally, so they are freed even when
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    // No type converters are needed: every field maps to TEXT or INTEGER, and the boolean is
    // converted inline above.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
