/*
 * Implements TransformerDao on a RoomDatabase. The constructor prepares two statements once and
 * every later call reuses them: an insert adapter for records and a shared delete-by-id statement.
 * Each write runs in its own transaction. findByInputPath runs a one-row query and closes its
 * cursor and releases the query in finally.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.transformer.data.TransformerRecord;

import java.util.Collections;
import java.util.List;

/**
 * TransformerDao over Room 2.6.1, written in the shape of Room's generated DAOs (the generated
 * implementation is not in the first commit; TransformerDB_Impl names it).
 */
public final class TransformerDaoImpl implements TransformerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TransformerRecord> __insertionAdapterOfTransformerRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public TransformerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransformerRecord = new EntityInsertionAdapter<TransformerRecord>(__db) {
      @Override
      public String createQuery() {
        // When mId is 0, NULL is bound in its place, so an unsaved record does not store 0 as its
        // id. Any other mId is written as given, and OR REPLACE overwrites a row that clashes on a
        // key.
        return "INSERT OR REPLACE INTO `TransformerRecord` (`inputFilePath`,`inputFileSize`,`outputFilePath`,`outputFileSize`,`mId`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TransformerRecord entity) {
        // The bind indexes follow the column order of the INSERT above, with mId last.
        statement.bindString(1, entity.getInputFilePath());
        statement.bindLong(2, entity.getInputFileSize());
        statement.bindString(3, entity.getOutputFilePath());
        statement.bindLong(4, entity.getOutputFileSize());
        statement.bindLong(5, entity.getMId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TransformerRecord` WHERE `mId` = ?";
      }
    };
  }

  @Override
  public TransformerRecord findByInputPath(String inputFilePath) {
    // The DESC order with LIMIT 1 keeps the highest mId for the path. If records 3 and 8 share a
    // path, record 8 is returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `TransformerRecord` WHERE `inputFilePath` = ? ORDER BY `mId` DESC LIMIT 1", 1);
    _statement.bindString(1, inputFilePath);
    // Room throws here if this blocking call is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfInputFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "inputFilePath");
      final int _cursorIndexOfInputFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "inputFileSize");
      final int _cursorIndexOfOutputFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "outputFilePath");
      final int _cursorIndexOfOutputFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "outputFileSize");
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "mId");
      final TransformerRecord _result;
      if (_cursor.moveToFirst()) {
        // The record constructor takes only the four file fields, so mId is set afterwards from
        // its own column.
        _result = new TransformerRecord(_cursor.getString(_cursorIndexOfInputFilePath),
            _cursor.getLong(_cursorIndexOfInputFileSize),
            _cursor.getString(_cursorIndexOfOutputFilePath),
            _cursor.getLong(_cursorIndexOfOutputFileSize));
        _result.setMId(_cursor.getLong(_cursorIndexOfMId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(TransformerRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the new row id. The insert is committed only once
      // setTransactionSuccessful has run; an exception leaves endTransaction to roll it back.
      final long _result = __insertionAdapterOfTransformerRecord.insertAndReturnId(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteById(long id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins. The outer finally then returns it
    // to the shared pool even if beginning or running the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
    try {
      __db.beginTransaction();
      try {
        // Returns the number of rows deleted, which is 0 when no record has that id.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
