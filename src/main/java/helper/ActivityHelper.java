package helper;

import android.app.Activity;

/**
 * Holds the activity a screen helper works for; SelectCurrentLocActivity keeps one.
 */
public class ActivityHelper {

    /**
     * Held as a strong reference, so a helper must not outlive its activity.
     */
    private final Activity activity;

    /**
     * Private: instances come only from create().
     */
    private ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public static ActivityHelper create(Activity activity) {
        return new ActivityHelper(activity);
    }
}
