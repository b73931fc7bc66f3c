package com.welvetra.recall.android.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Application context plus the stack of live activities. The Application calls init(this) once in
 * onCreate; that also fills ApplicationHolder and starts AppStatusMonitor.
 */
public class ContextHolder {

    /**
     * Oldest first. The last entry is the most recently resumed activity.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        ApplicationHolder.application = application;
        // The application context outlives every activity, so holding it keeps no screen alive.
        ApplicationHolder.context = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on create, so an activity that never resumes is still counted and finished
                // by finishActivitiesDelayed.
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // the resumed activity becomes the top one
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removed on destroy, so getCurrentActivity never returns a destroyed activity.
                activities.remove(activity);
            }
        });
        // Registered after the stack tracker, so AppStatusMonitor's callbacks run after it.
        application.registerActivityLifecycleCallbacks(AppStatusMonitor.getInstance());
    }

    public static Context getContext() {
        return ApplicationHolder.context;
    }

    /**
     * The most recently resumed activity still alive, or null.
     */
    public static Activity getCurrentActivity() {
        // Empty before the first activity is created and after the last one is destroyed.
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    /**
     * Finishes the activities alive now, after a short delay so that the activity just started
     * is up first (it is not in the list yet and stays).
     */
    public static void finishActivitiesDelayed() {
        // A snapshot taken now, so activities created during the delay are left alone.
        final List<Activity> toFinish = new ArrayList<>(activities);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Activity activity : toFinish) {
                    // Activities already finishing are skipped, so finish is not called on them
                    // again.
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }, 500);
    }
}
