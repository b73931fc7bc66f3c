/*
 * Keeps the image-search feature's settings in the PreferenceStore named "Clip": four boolean
 * flags, a long for when the recommendation was closed, and a forward-type string. One shared
 * instance is made through a holder class. Every getter and setter first checks the store for
 * null, so without a store reads return fixed defaults (false, -1 or null) and writes are dropped.
 */
package com.welvetra.recall.android.clip.model;

import com.welvetra.recall.android.utils.PreferenceStore;

public class ClipPrefs {

    /**
     * These key strings are what is persisted, so renaming one makes values saved under the old
     * spelling unreadable.
     */
    private static final String KEY_GUIDE_YET = "clip_guide_yet";
    private static final String KEY_CLICK_START_YET = "clip_click_start_yet";
    private static final String KEY_DOWNLOADED_MODEL = "clip_downloaded_model";
    private static final String KEY_RECENT_INDEX_YET = "clip_recent_index_yet";
    private static final String KEY_CLOSE_RECOMMEND_TIME = "clip_close_remmend_time";
    private static final String KEY_MNN_FORWARD_TYPE = "mnn_forward_Type";

    /**
     * Every method guards against this being null before touching it.
     */
    private final PreferenceStore prefs;

    public static ClipPrefs getInstance() {
        return ClipPrefsHolder.getInstance();
    }

    public void clear() {
        if (prefs == null) {
            return;
        }
        prefs.clear();
    }

    public boolean isClipClickStartYet() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean(KEY_CLICK_START_YET, false);
    }

    public long getCloseRecommendTime() {
        if (prefs == null) {
            // -1 marks "no store". With a store, an unset key returns whatever default
            // PreferenceStore.getLong gives, since no default is passed here.
            return -1L;
        }
        return prefs.getLong(KEY_CLOSE_RECOMMEND_TIME);
    }

    public boolean isModelDownloaded() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean(KEY_DOWNLOADED_MODEL, false);
    }

    public boolean isGuideShown() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean(KEY_GUIDE_YET, false);
    }

    public boolean isRecentIndexShown() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean(KEY_RECENT_INDEX_YET, false);
    }

    public String getForwardType() {
        if (prefs == null) {
            // Null in either branch means no forward type has been chosen or stored.
            return null;
        }
        return prefs.getString(KEY_MNN_FORWARD_TYPE, null);
    }

    public void setClipClickStartYet(
            final boolean clipClickStartYet
    ) {
        if (prefs == null) {
            return;
        }
        prefs.putBoolean(KEY_CLICK_START_YET, clipClickStartYet);
    }

    public void setCloseRecommendTime(
            final long clipCloseRecommendTime
    ) {
        if (prefs == null) {
            return;
        }
        prefs.putLong(KEY_CLOSE_RECOMMEND_TIME, clipCloseRecommendTime);
    }

    public void setModelDownloaded(
            final boolean clipDownloadedModel
    ) {
        if (prefs == null) {
            return;
        }
        prefs.putBoolean(KEY_DOWNLOADED_MODEL, clipDownloadedModel);
    }

    public void setGuideShown(
            final boolean aiRecognizeImageGuideYet
    ) {
        if (prefs == null) {
            return;
        }
        prefs.putBoolean(KEY_GUIDE_YET, aiRecognizeImageGuideYet);
    }

    public void setRecentIndexShown(final boolean clipIndexToastYet) {
        if (prefs == null) {
            return;
        }
        prefs.putBoolean(KEY_RECENT_INDEX_YET, clipIndexToastYet);
    }

    public void setForwardType(
            final String mnnForwardType
    ) {
        if (prefs == null) {
            return;
        }
        prefs.putString(KEY_MNN_FORWARD_TYPE, mnnForwardType);
    }

    /**
     * Private, so the only instance is the one the holder creates.
     */
    private ClipPrefs() {
        prefs = PreferenceStore.getInstance("Clip");
    }

    /**
     * The JVM initialises this holder class, and with it INSTANCE, on the first getInstance call,
     * and class initialisation runs only once under a lock. That makes the singleton lazy and
     * thread-safe without explicit synchronisation.
     */
    public static class ClipPrefsHolder {

        private static final ClipPrefs INSTANCE = new ClipPrefs();

        private ClipPrefsHolder() {
        }

        public static ClipPrefs getInstance() {
            return INSTANCE;
        }
    }
}
