/*
 * Sends each report message as JSON text to the viewer agent on a background thread, and also
 * uploads it when the action name is long enough. It can also broadcast the viewer URL inside the
 * app, using the context saved by DataReportDebugInstaller.
 */
package com.netease.cloudmusic.datareport.debug.ws

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.netease.cloudmusic.datareport.debug.DataReportDebugInstaller
import com.netease.cloudmusic.datareport.debug.report.DataReportLogUploader
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * Dispatch the report messages.
 */
internal object ReportDispatcher {

    /**
     * SynchronousQueue holds no tasks, so each task goes straight to an idle thread or a new one,
     * up to 2000 threads; idle threads beyond four end after 60 ms.
     */
    private val executor: ExecutorService = ThreadPoolExecutor(
        4,
        2000,
        60,
        TimeUnit.MILLISECONDS,
        SynchronousQueue()
    )

    private val viewerAgent = StatisticViewerAgent()

    private val counter = AtomicLong(0L)

    fun broadcastViewerUrl(url: String) {
        val context = DataReportDebugInstaller.appContext
        if (context != null) {
            val intent = Intent(ViewerIntents.action)
            // Limits delivery to receivers in this app's own package.
            intent.setPackage(context.packageName)
            intent.putExtra("viewer_url", url)
            context.sendBroadcast(intent)
        }
    }

    fun registerViewerReceiver(context: Context?) {
        viewerAgent.registerViewerReceiver(context)
    }

    fun log(action: String, json: JSONObject) {
        submitLog(action, toLogString(action, json))
    }

    private fun toLogString(action: String, json: JSONObject): String {
        return json.toString()
    }

    @SuppressLint("ForbidDeprecatedUsageError", "CheckResult")
    private fun submitLog(action: String, logBody: String) {
        executor.execute {
            writeLog(logBody, action)
        }
    }

    private fun writeLog(logBody: String, action: String) {
        viewerAgent.send(logBody)
        // Only actions longer than five characters are uploaded: a five-letter action goes only to
        // the viewer, and a six-letter one goes to both.
        if (action.length > 5) {
            DataReportLogUploader.sendLog(logBody)
        }
    }
}
