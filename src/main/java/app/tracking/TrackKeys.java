/*
 * Nine short underscore-prefixed string keys for tracking data, grouped into page, event and
 * action keys.
 */
package app.tracking;

public class TrackKeys {
    /**
     * Page keys start with _p, event keys with _e and action keys with _a.
     */
    public static final String PAGE_VIEW_KEY = "_pv";
    public static final String PAGE_DURATION_KEY = "_pd";
    public static final String EVENT_VIEW_KEY = "_ev";
    public static final String EVENT_DURATION_KEY = "_ed";
    public static final String EVENT_CODE_KEY = "_ec";
    public static final String ACTION_CODE_KEY = "_ac";
    public static final String ACTION_INFO_KEY = "_ai";
    public static final String ACTION_OBJECT_KEY = "_ao";
    public static final String EVENT_SOURCE_KEY = "_es";
}
