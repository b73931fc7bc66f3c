/*
 * Presents one value as a read-only cursor with a single column named value and a caller-chosen
 * row count, every row giving the same value. Typed getters convert the value or fall back to zero
 * or null when its runtime type differs. getType picks a column type from the value's class.
 * fillWindow uses these getters to copy rows from a start position into a CursorWindow, then
 * restores the prior cursor position.
 */
package datareport

import android.database.AbstractCursor
import android.database.CursorWindow

internal class ValueCursor(
    private val count: Int,
    private val value: Any?
) : AbstractCursor() {

    /**
     * Codes 0 to 4 match Android's Cursor.FIELD_TYPE_NULL through FIELD_TYPE_BLOB.
     */
    companion object {
        private const val TYPE_NULL = 0
        private const val TYPE_INTEGER = 1
        private const val TYPE_FLOAT = 2
        private const val TYPE_STRING = 3
        private const val TYPE_BLOB = 4
    }


    override fun fillWindow(position: Int, window: CursorWindow) {
        // An out-of-range start leaves the window untouched; with count 5, position 5 returns at
        // once.
        if (position < 0 || position >= getCount()) return
        var pos = position
        // Saved so the caller's position survives the row walk below.
        val oldPos = getPosition()
        val numColumns = getColumnCount()
        window.clear()
        // Window rows use absolute positions, so pos starts at position to match the window's
        // start.
        window.setStartPosition(position)
        window.setNumColumns(numColumns)
        if (moveToPosition(position)) {
            rows@ do {
                // A full window stops copying; rows already written stay.
                if (!window.allocRow()) {
                    break
                }
                for (i in 0 until numColumns) {
                    // The type comes from the single value, so every cell takes the same branch.
                    val type = getType(i)
                    val success: Boolean = when (type) {
                        TYPE_NULL -> window.putNull(pos, i)
                        TYPE_STRING -> {
                            val v = getString(i)
                            if (v != null) {
                                window.putString(v, pos, i)
                            } else {
                                window.putNull(pos, i)
                            }
                        }
                        // getLong widens an Int, so 7 is written as 7L.
                        TYPE_INTEGER -> window.putLong(getLong(i), pos, i)
                        // A Float 1.5f is written as the double 1.5.
                        TYPE_FLOAT -> window.putDouble(getDouble(i), pos, i)
                        TYPE_BLOB -> {
                            val value = getBlob(i)
                            if (value != null) {
                                window.putBlob(value, pos, i)
                            } else {
                                window.putNull(pos, i)
                            }
                        }
                        else -> {
                            val value = getString(i)
                            if (value != null) {
                                window.putString(value, pos, i)
                            } else {
                                window.putNull(pos, i)
                            }
                        }
                    }
                    // A failed put means the row did not fit; freeing that partial row keeps only
                    // complete rows and ends the copy.
                    if (!success) {
                        window.freeLastRow()
                        break@rows
                    }
                }
                // pos advances with the cursor so each row lands at its own window index.
                pos += 1
            } while (moveToNext())
        }
        // Restores the saved position, which may be -1 if the cursor had not moved yet.
        moveToPosition(oldPos)
    }


    override fun getColumnNames(): Array<String> {
        // Only one column exists, so the getters ignore their column argument.
        return arrayOf("value")
    }

    /**
     * Row count comes from the constructor; every row holds the same value.
     */
    override fun getCount(): Int {
        return count
    }

    override fun getDouble(column: Int): Double {
        // A Double is returned as is and a Float is widened; anything else, including Int, gives
        // 0.0.
        return when (value) {
            is Double -> value
            is Float -> value.toDouble()
            else -> 0.0
        }
    }

    override fun getFloat(column: Int): Float {
        // Only a Float converts; a Double 2.0 gives 0.0f.
        return (value as? Float) ?: 0.0f
    }

    override fun getInt(column: Int): Int {
        // Only an Int converts; a Long 3L gives 0.
        return (value as? Int) ?: 0
    }

    override fun getLong(column: Int): Long {
        return when (value) {
            is Long -> value
            is Int -> value.toLong()
            else -> 0L
        }
    }

    override fun getShort(column: Int): Short {
        return (value as? Short) ?: 0
    }

    override fun getString(column: Int): String? {
        // Non-string values give null rather than their text; an Int 5 gives null.
        return value as? String
    }

    override fun isNull(column: Int): Boolean {
        return value == null
    }

    override fun getType(column: Int): Int {
        // Int and Long map to TYPE_INTEGER, Float and Double to TYPE_FLOAT; null and every other
        // class, such as Short, map to TYPE_NULL.
        return when (value) {
            is String -> TYPE_STRING
            is Int, is Long -> TYPE_INTEGER
            is Float, is Double -> TYPE_FLOAT
            else -> TYPE_NULL
        }
    }

}
