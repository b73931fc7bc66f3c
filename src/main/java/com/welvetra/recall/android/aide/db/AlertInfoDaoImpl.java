/*
 * Stores and reads AlertInfo rows in the AlertInfo table through one shared RoomDatabase handle.
 * The constructor builds three statement adapters once, for insert, delete and update, and each
 * runs its SQL once per object. The write methods wrap that work in a transaction, so each call's
 * objects are saved together or not at all. The two read methods run a raw SELECT and copy each
 * cursor row into a new AlertInfo, field by field.
 */
package com.welvetra.recall.android.aide.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AlertInfoDaoImpl implements AlertInfoDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<AlertInfo> __insertionAdapterOfAlertInfo;

    private final EntityDeletionOrUpdateAdapter<AlertInfo> __deletionAdapterOfAlertInfo;

    private final EntityDeletionOrUpdateAdapter<AlertInfo> __updateAdapterOfAlertInfo;

    public AlertInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAlertInfo = new EntityInsertionAdapter<AlertInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds SQL NULL in place of a num of 0, so a fresh object whose num
                // is still 0 does not write the literal key 0. OR ABORT makes a constraint clash
                // fail the statement.
                return "INSERT OR ABORT INTO `AlertInfo` (`num`,`reminder_uuid`,`type`,`content`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AlertInfo value) {
                // Bind positions must follow the column list in createQuery: 1 num, 2
                // reminder_uuid, 3 type, 4 content.
                stmt.bindLong(1, value.num);
                stmt.bindLong(2, value.reminderUuid);
                stmt.bindLong(3, value.type);
                // content is the only nullable field, so a null string is written as SQL NULL
                // instead of being passed to bindString.
                if (value.content == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.content);
                }
            }
        };
        this.__deletionAdapterOfAlertInfo = new EntityDeletionOrUpdateAdapter<AlertInfo>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched by num alone, so only that field of each passed object matters
                // for a delete.
                return "DELETE FROM `AlertInfo` WHERE `num` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AlertInfo value) {
                stmt.bindLong(1, value.num);
            }
        };
        this.__updateAdapterOfAlertInfo = new EntityDeletionOrUpdateAdapter<AlertInfo>(__db) {
            @Override
            public String createQuery() {
                // num is both set and matched, and both take the same value, so an update rewrites
                // the other columns but can never move a row to a new key.
                return "UPDATE OR ABORT `AlertInfo` SET `num` = ?,`reminder_uuid` = ?,`type` = ?,`content` = ? WHERE `num` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AlertInfo value) {
                stmt.bindLong(1, value.num);
                stmt.bindLong(2, value.reminderUuid);
                stmt.bindLong(3, value.type);
                if (value.content == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.content);
                }
                // Position 5 fills the WHERE clause with the object's current num; an object whose
                // num matches no row updates nothing and raises no error.
                stmt.bindLong(5, value.num);
            }
        };
    }

    @Override
    public void update(final AlertInfo... alertInfos) {
        __db.assertNotSuspendingTransaction();
        // If any statement throws, setTransactionSuccessful is never reached, and endTransaction
        // in the finally block rolls back the objects already written in this call.
        __db.beginTransaction();
        try {
            __updateAdapterOfAlertInfo.handleMultiple(alertInfos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final AlertInfo... alertInfos) {
        __db.assertNotSuspendingTransaction();
        // Same transaction pattern as update, so deleting several objects is all-or-nothing.
        __db.beginTransaction();
        try {
            __deletionAdapterOfAlertInfo.handleMultiple(alertInfos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public AlertInfo getByReminderUuid(long uuid) {
        final String _sql = "SELECT * FROM AlertInfo where reminder_uuid=?";
        // The pooled query is sized for one argument and is returned to the pool in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uuid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before any row is read; a missing
            // column throws instead of reading the wrong field.
            final int _cursorIndexOfNum = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "num");
            final int _cursorIndexOfReminderUuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_uuid");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final AlertInfo _result;
            // Only the first matching row is mapped even if several share the uuid. No match
            // returns null, so callers must check for it.
            if(_cursor.moveToFirst()) {
                _result = new AlertInfo();
                _result.num = _cursor.getInt(_cursorIndexOfNum);
                _result.reminderUuid = _cursor.getLong(_cursorIndexOfReminderUuid);
                _result.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _result.content = null;
                } else {
                    _result.content = _cursor.getString(_cursorIndexOfContent);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement in finally frees them even when
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(final AlertInfo... alertInfos) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The keys the database assigns are not copied back, so each passed object keeps the
            // num it had, for example 0 for a new alert.
            __insertionAdapterOfAlertInfo.insert(alertInfos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<AlertInfo> getAll() {
        final String _sql = "SELECT * FROM AlertInfo";
        // Zero bind arguments, since this query has no placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfNum = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "num");
            final int _cursorIndexOfReminderUuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_uuid");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            // The list is pre-sized to the row count. An empty table gives an empty list, never
            // null.
            final List<AlertInfo> _result = new ArrayList<AlertInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AlertInfo _item;
                _item = new AlertInfo();
                _item.num = _cursor.getInt(_cursorIndexOfNum);
                _item.reminderUuid = _cursor.getLong(_cursorIndexOfReminderUuid);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list, since every mapped field is a primitive or a String and no type
     * converter is required.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
