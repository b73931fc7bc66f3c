/*
 * Holds the action strings for the data-report provider. It also lazily builds and caches a
 * preferences name and a content URI; the URI's authority is that name, so both are fixed by the
 * first call.
 */
package com.netease.cloudmusic.datareport.provider

import android.net.Uri
import com.netease.cloudmusic.datareport.utils.AppContextHolder

class ProviderConfig {

    companion object {
        const val ACTION_PARAM = "action"

        const val ACTION_GET = "get"
        const val ACTION_GET_ALL = "getall"
        const val ACTION_CONTAINS = "contains"
        const val ACTION_CLEAR = "clear"
        const val ACTION_IMMEDIATELY = "immediately"

        const val ACTION_REGISTER = "register"
        const val ACTION_UNREGISTER = "unregister"

        const val ACTION_UPDATE = "update"

        /**
         * Each cache stays null until its resolve method first runs, then is reused for the rest
         * of the process.
         */
        private var preferencesName: String? = null
        private var contentUri: Uri? = null

        /**
         * Lazily builds the preferences name from the application's package name.
         */
        fun resolvePreferencesName(): String {
            // Computed once, so later calls return the first result even if the held context
            // changes.
            if (preferencesName == null) {
                preferencesName = "${AppContextHolder.context?.packageName ?: ""}.datareport.preferences"
            }
            return preferencesName!!
        }

        /**
         * Lazily builds the content provider URI from the preferences name.
         */
        @Synchronized
        fun resolveContentUri(): Uri {
            if (contentUri == null) {
                contentUri = Uri.parse("content://${resolvePreferencesName()}")
            }
            return contentUri!!
        }

    }
}
