/*
 * Functional interface that applies ContentValues to SharedPreferences through its editor,
 * optionally returning strings; HandlerRegistry dispatches to it.
 */
package datareport

import android.content.ContentValues
import android.content.SharedPreferences

fun interface StorageHandler {

    fun process(
        sharedPreferences: SharedPreferences,
        editor: SharedPreferences.Editor,
        contentValues: ContentValues
    ): List<String>?

}
