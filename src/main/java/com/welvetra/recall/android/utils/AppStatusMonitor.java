/*
 * Keeps one shared count of started activities, fed by the activity lifecycle callbacks. It fires
 * onForeground when the count rises from 0 to 1 and onBackground when it falls from 1 to 0.
 * Listeners sit in a copy-on-write list, so one can be added or removed while others are being
 * notified.
 */
package com.welvetra.recall.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app comes to the foreground (first activity started) and goes to the
 * background (last activity stopped). Registered by ContextHolder.init.
 */
public class AppStatusMonitor implements Application.ActivityLifecycleCallbacks {

    public interface AppStatusListener {
        void onForeground();

        void onBackground();
    }

    private static final AppStatusMonitor instance = new AppStatusMonitor();

    private final List<AppStatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Example: A starts (count 1, foreground event), then B starts before A stops (count 2), then
     * A stops (count 1). No background event fires, because moving between activities keeps the
     * count above 0.
     */
    private int startedCount;

    public static AppStatusMonitor getInstance() {
        return instance;
    }

    public void addOnAppStatusListener(AppStatusListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnAppStatusListener(AppStatusListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            for (AppStatusListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            for (AppStatusListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
