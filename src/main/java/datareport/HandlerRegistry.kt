/*
 * Keeps a thread-safe map from string keys to StorageHandler instances and routes storage requests
 * to whichever handler is registered under a key.
 */
package datareport

import android.content.ContentValues
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap

object HandlerRegistry {

    private val handlers = ConcurrentHashMap<String, StorageHandler>()

    fun dispatchStorage(
        key: String,
        sharedPreferences: SharedPreferences,
        editor: SharedPreferences.Editor,
        contentValues: ContentValues?
    ): List<String>? {
        // Yields null when contentValues is null or no handler exists for key; otherwise the
        // handler's own result.
        return contentValues?.let { handlers[key]?.process(sharedPreferences, editor, it) }
    }

    fun register(key: String, action: StorageHandler) {
        // First registration wins: registering a key again is ignored until unregister removes it.
        if (!handlers.containsKey(key)) {
            handlers[key] = action
        }
    }

    fun unregister(key: String) {
        handlers.remove(key)
    }
}
