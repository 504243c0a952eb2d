/*
 * Implements LikeDao against the LikeData table: likes are upserted by id, removed by entity or by
 * id, and listed newest first. Each write runs in its own transaction on the shared RoomDatabase,
 * and every method first asserts it is not inside a suspending transaction. Reads turn each row
 * into a new LikeData built from its id and dateTime.
 */
package com.fenvaro.template.editor.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.template.editor.data.LikeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LikeDao_Impl implements LikeDao {
    private final RoomDatabase __db;

    // Built once per DAO and reused for every addLike call.
    private final EntityInsertionAdapter<LikeData> __insertionAdapterOfLikeData;

    private final EntityDeletionOrUpdateAdapter<LikeData> __deletionAdapterOfLikeData;

    private final SharedSQLiteStatement __preparedStmtOfRemoveFromId;

    public LikeDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLikeData = new EntityInsertionAdapter<LikeData>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means liking an id already present overwrites its dateTime instead of
                // failing on the primary key, so each id has at most one row.
                return "INSERT OR REPLACE INTO `LikeData` (`id`,`dateTime`) VALUES (?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final LikeData value) {
                // Positions 1 and 2 line up with the placeholders for id and dateTime in the query
                // above.
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getDateTime());
            }
        };
        this.__deletionAdapterOfLikeData = new EntityDeletionOrUpdateAdapter<LikeData>(__db) {
            @Override
            public String createQuery() {
                // Only the id identifies the row; the entity's dateTime plays no part in deletion.
                return "DELETE FROM `LikeData` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final LikeData value) {
                statement.bindLong(1, value.getId());
            }
        };
        // Shared statement for removeFromId, so repeated deletes by id reuse one prepared
        // statement without building a LikeData first.
        this.__preparedStmtOfRemoveFromId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM LikeData WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public void addLike(final LikeData data) {
        // The insert and the success mark sit inside try so endTransaction always runs; if the
        // insert throws, the transaction ends without being marked successful.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfLikeData.insert(data);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void removeLike(final LikeData data) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfLikeData.handle(data);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void removeFromId(final long id) {
        this.__db.assertNotSuspendingTransaction();
        // The id is bound before the transaction opens; the outer finally releases the statement
        // even if the delete or the transaction fails, so it is never left held.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfRemoveFromId.acquire();
        _stmt.bindLong(1, id);
        try {
            this.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.__db.setTransactionSuccessful();
            } finally {
                this.__db.endTransaction();
            }
        } finally {
            this.__preparedStmtOfRemoveFromId.release(_stmt);
        }
    }

    @Override
    public List<LikeData> getAll() {
        // dateTime desc puts the most recent like first; an empty table yields an empty list.
        final String _sql = "SELECT * FROM LikeData order by dateTime desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indices are looked up once, before the loop, and reused for every row.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
            final List<LikeData> _result = new ArrayList<LikeData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final long _item;
                _item = _cursor.getLong(_cursorIndexOfId);
                final long _tmpDateTime;
                _tmpDateTime = _cursor.getLong(_cursorIndexOfDateTime);
                _result.add(new LikeData(_item,_tmpDateTime));
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query happen in finally, so they also run when
            // reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Both columns are plain longs, so no type converters are needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
