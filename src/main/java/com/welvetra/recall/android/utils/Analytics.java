package com.welvetra.recall.android.utils;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Reports user events to the Umeng analytics SDK that SdkInitializer starts after consent (and
 * RecallApplication at each later start), and to the app server's event log through ReportHelper.
 */
public class Analytics {

    public static void reportEvent(String eventName, Map<String, Object> properties) {
        // Until ContextHolder.init fills the context, events are dropped, and the server report is
        // skipped too.
        if (ApplicationHolder.context == null) {
            return;
        }
        // Umeng takes events with parameters and without them through separate calls.
        if (properties == null) {
            MobclickAgent.onEvent(ApplicationHolder.context, eventName);
        } else {
            MobclickAgent.onEventObject(ApplicationHolder.context, eventName, properties);
        }
        // The server report receives properties as given, including null.
        ReportHelper.Companion.reportEvent(eventName, properties);
    }

    /**
     * logEvent and onEvent are other names for reportEvent and behave the same.
     */
    public static void logEvent(String eventName, Map<String, Object> properties) {
        reportEvent(eventName, properties);
    }

    public static void onEvent(String eventName, Map<String, Object> properties) {
        reportEvent(eventName, properties);
    }
}
