package com.welvetra.recall.android.utils

import android.app.Application
import com.netease.cloudmusic.datareport.ReportConfig
import com.netease.cloudmusic.datareport.debug.report.DataReportLogUploader
import com.netease.cloudmusic.datareport.utils.AppContextHolder
import org.json.JSONObject

/**
 * Event reporting to the app server's log pipeline. SdkInitializer starts it once the privacy
 * agreement is given, RecallApplication at each later start; until then Analytics events are not
 * sent.
 */
class ReportHelper {
    companion object {
        /**
         * Volatile, so an init on one thread is seen by reports on others.
         */
        @Volatile
        private var config: ReportConfig? = null

        fun init(application: Application) {
            AppContextHolder.context = application
            config = ReportConfig.newBuilder()
                .setDebug(AppUtils2.isInternalBuild())
                .build()
        }

        /**
         * Uploads {"event": name, "params": {...}} to pipeline/logs/event; params is left out when
         * there are none.
         */
        fun reportEvent(eventName: String, params: Map<String, Any?>?) {
            // Before init, events are dropped without error.
            val config = config ?: return
            if (!config.isEnabled) {
                return
            }
            val json = JSONObject()
            json.put("event", eventName)
            if (params != null) {
                // Values are converted by org.json, so nested maps and lists become JSON too.
                json.put("params", JSONObject(params))
            }
            DataReportLogUploader.sendLog(json.toString())
        }
    }
}
