/*
 * Runs a block inside an SQLite transaction, exclusive by default, committing only when the block
 * returns normally.
 */
package db

import android.database.sqlite.SQLiteDatabase

/**
 * 数据库事务处理
 */
inline fun <T> SQLiteDatabase.withTransaction(exclusive: Boolean = true, body: (SQLiteDatabase) -> T): T {
    if (exclusive) {
        beginTransaction()
    } else {
        beginTransactionNonExclusive()
    }
    try {
        val result = body(this)
        // Skipped if body throws, so endTransaction rolls back and the exception propagates.
        setTransactionSuccessful()
        return result
    } finally {
        endTransaction()
    }
}
