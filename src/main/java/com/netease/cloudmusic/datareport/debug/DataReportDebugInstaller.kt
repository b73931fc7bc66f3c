/*
 * Hooks the data-report debug tools into app start by acting as a ContentProvider, whose onCreate
 * the platform runs before the Application's own onCreate. It saves the application context in a
 * shared companion field that ReportDispatcher reads later, then registers the overlay manager and
 * the viewer receiver; every data method is an empty stub.
 */
package com.netease.cloudmusic.datareport.debug

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import app.lifecycle.DebugOverlayManager
import com.netease.cloudmusic.datareport.debug.ws.ReportDispatcher
import com.netease.cloudmusic.datareport.inject.DataReportInjector

/**
 *
 * Installer for starting the data-report debug tools when app launch.
 *
 */
internal class DataReportDebugInstaller : ContentProvider() {

    companion object {
        /**
         * Null until onCreate runs, and ReportDispatcher.broadcastViewerUrl skips its work while
         * it is null.
         */
        var appContext: Context? = null
    }

    override fun onCreate(): Boolean {
        appContext = context?.applicationContext
        DataReportInjector.instance.register(DebugOverlayManager)
        ReportDispatcher.registerViewerReceiver(appContext)
        return true
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? = null

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? = null

    override fun update(
        uri: Uri,
        contentValues: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int = 0

    override fun delete(uri: Uri, s: String?, strings: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String? = null
}
