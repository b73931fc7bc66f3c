/*
 * Implements AideMsgDao over a RoomDatabase. Three statement adapters are built once in the
 * constructor and serve insert, delete and update. Each write method runs its whole vararg batch
 * in one transaction. Each query acquires a pooled statement, reads a cursor and maps every row
 * into a new AideMsg. The cursor is closed and the statement released in a finally block.
 */
package com.welvetra.recall.android.aide.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AideMsgDao_Impl implements AideMsgDao {
  // Database this DAO was built for; all adapters and queries go through it.
  private final RoomDatabase __db;

  // Insertion and deletion/update adapters bind one AideMsg per execution of their cached
  // statement.
  private final EntityInsertionAdapter<AideMsg> __insertionAdapterOfAideMsg;

  private final EntityDeletionOrUpdateAdapter<AideMsg> __deletionAdapterOfAideMsg;

  private final EntityDeletionOrUpdateAdapter<AideMsg> __updateAdapterOfAideMsg;

  public AideMsgDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // For a row whose num is 0, nullif(?, 0) turns the bound 0 into NULL, so SQLite assigns the
    // next autoincrement key. A nonzero num is inserted as given, and OR ABORT makes a key clash
    // abort the statement with an error.
    this.__insertionAdapterOfAideMsg = new EntityInsertionAdapter<AideMsg>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `AideMsg` (`num`,`uid`,`type`,`msgContent`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AideMsg value) {
        // Parameters are bound in the column order of the INSERT text: num, uid, type, msgContent.
        stmt.bindLong(1, value.num);
        // Null fields are bound as SQL NULL, because bindString cannot take a null value.
        if (value.uid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uid);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.msgContent == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.msgContent);
        }
      }
    };
    this.__deletionAdapterOfAideMsg = new EntityDeletionOrUpdateAdapter<AideMsg>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so deletion depends solely on num.
        return "DELETE FROM `AideMsg` WHERE `num` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AideMsg value) {
        stmt.bindLong(1, value.num);
      }
    };
    this.__updateAdapterOfAideMsg = new EntityDeletionOrUpdateAdapter<AideMsg>(__db) {
      @Override
      public String createQuery() {
        // The SET clause rewrites num with the same value bound in the WHERE clause, so the key
        // never changes. A num with no matching row updates nothing.
        return "UPDATE OR ABORT `AideMsg` SET `num` = ?,`uid` = ?,`type` = ?,`msgContent` = ? WHERE `num` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AideMsg value) {
        stmt.bindLong(1, value.num);
        if (value.uid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uid);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.msgContent == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.msgContent);
        }
        // Fifth parameter fills the WHERE num = ? clause.
        stmt.bindLong(5, value.num);
      }
    };
  }

  // The entity has only int and String fields, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final AideMsg... aideMsgList) {
    // Room checks that no suspending transaction is active before starting a blocking one.
    __db.assertNotSuspendingTransaction();
    // The whole batch shares one transaction, so a failure on any element rolls back all earlier
    // ones in the same call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAideMsg.insert(aideMsgList);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; after an exception it
      // rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AideMsg... aideMsgList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the DELETE once for each passed object.
      __deletionAdapterOfAideMsg.handleMultiple(aideMsgList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AideMsg... aideMsgList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each object gets its own UPDATE execution, and all of them run inside the transaction.
      __updateAdapterOfAideMsg.handleMultiple(aideMsgList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AideMsg> getPage(final int offset, final int pageSize) {
    // SQLite's LIMIT a,b form skips a rows and returns at most b. For example, offset 20 and
    // pageSize 10 give the 21st to 30th rows by descending num.
    final String _sql = "select * from AideMsg order by num desc limit ?,?";
    // Acquires a pooled statement sized for two arguments; it is returned to the pool by release()
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Offset is bound first and page size second, matching the order of the placeholders.
    _statement.bindLong(_argIndex, offset);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pageSize);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once before the loop; a missing column throws instead of
      // reading the wrong field.
      final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      // The list is presized to the cursor's row count.
      final List<AideMsg> _result = new ArrayList<AideMsg>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AideMsg _item;
        _item = new AideMsg();
        _item.num = _cursor.getInt(_cursorIndexOfNum);
        // SQL NULLs are kept as Java null, so callers must expect null uid, type or msgContent.
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _item.uid = null;
        } else {
          _item.uid = _cursor.getString(_cursorIndexOfUid);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfMsgContent)) {
          _item.msgContent = null;
        } else {
          _item.msgContent = _cursor.getString(_cursorIndexOfMsgContent);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally runs even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AideMsg> getAll() {
    // With no ORDER BY, the order of the returned rows is left to SQLite.
    final String _sql = "SELECT * FROM AideMsg";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(_cursor, "msgContent");
      // An empty table gives an empty list, never null.
      final List<AideMsg> _result = new ArrayList<AideMsg>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AideMsg _item;
        _item = new AideMsg();
        _item.num = _cursor.getInt(_cursorIndexOfNum);
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _item.uid = null;
        } else {
          _item.uid = _cursor.getString(_cursorIndexOfUid);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _item.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfMsgContent)) {
          _item.msgContent = null;
        } else {
          _item.msgContent = _cursor.getString(_cursorIndexOfMsgContent);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
