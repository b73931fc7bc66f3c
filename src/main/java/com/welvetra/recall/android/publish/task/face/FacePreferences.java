/*
 * Persists flags and a per-user timestamp for the face feature in a PreferenceStore named "Face",
 * held as one shared instance. Every accessor checks the store for null first and then falls back
 * to false or 0, or does nothing. Two flags use fixed keys shared by all users. The index
 * timestamp and the invited-join-dialog flag are keyed by the user id read from ComponentManager
 * on each call, so they read and write different entries once the current user changes.
 */
package com.welvetra.recall.android.publish.task.face;

import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.utils.PreferenceStore;

public class FacePreferences {

    private static final String RECENT_INDEX_YET_KEY = "face_recent_index_yet";
    private static final String CLICK_START_YET_KEY = "face_click_start_yet";
    private static final String INVITED_JOIN_DIALOG_KEY_PREFIX = "invited_join_dialog_";
    /**
     * Fetched once when the single instance is built; each method below reads or writes through
     * this reference.
     */
    private final PreferenceStore preferences = PreferenceStore.getInstance("Face");

    private FacePreferences() {
    }

    public static FacePreferences getInstance() {
        return InstanceHolder.getInstance();
    }

    public void clear() {
        if (preferences == null) {
            return;
        }
        preferences.clear();
    }

    public boolean isClickStartYet() {
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean(CLICK_START_YET_KEY, false);
    }

    public boolean isRecentIndexYet() {
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean(RECENT_INDEX_YET_KEY, false);
    }

    public long getIndexTimestamp() {
        // The user id is looked up on every call, so the key follows whoever is logged in at that
        // moment.
        long userId = ComponentManager.getInstance().getUserComponent().getUserId();
        if (preferences == null) {
            return 0;
        }
        // The key is the bare user id, e.g. user 42 reads key "42"; nothing else in this class
        // writes plain numeric keys.
        return preferences.getLong(Long.toString(userId));
    }

    public boolean isInvitedJoinDialogShown() {
        long userId = ComponentManager.getInstance().getUserComponent().getUserId();
        if (preferences == null) {
            return false;
        }
        // For user 42 the key becomes "invited_join_dialog_42", so each user keeps a separate
        // shown flag.
        return preferences.getBoolean(INVITED_JOIN_DIALOG_KEY_PREFIX + Long.toString(userId),
                false);
    }

    public void setClickStartYet(boolean clickStartYet) {
        if (preferences == null) {
            return;
        }
        preferences.putBoolean(CLICK_START_YET_KEY, clickStartYet);
    }

    public void setRecentIndexYet(boolean recentIndexYet) {
        if (preferences == null) {
            return;
        }
        preferences.putBoolean(RECENT_INDEX_YET_KEY, recentIndexYet);
    }

    public void setIndexTimestamp(long dateTaken) {
        long userId = ComponentManager.getInstance().getUserComponent().getUserId();
        if (preferences == null) {
            return;
        }
        // Writes under the same bare user-id key that getIndexTimestamp reads.
        preferences.putLong(Long.toString(userId), dateTaken);
    }

    public void setInvitedJoinDialogShown(boolean invitedJoinDialogShown) {
        long userId = ComponentManager.getInstance().getUserComponent().getUserId();
        if (preferences == null) {
            return;
        }
        preferences.putBoolean(INVITED_JOIN_DIALOG_KEY_PREFIX + Long.toString(userId),
                invitedJoinDialogShown);
    }

    /**
     * Class initialization runs once, on the first getInstance call, so every caller shares the
     * one instance built here.
     */
    public static class InstanceHolder {
        private static final FacePreferences instance = new FacePreferences();

        private InstanceHolder() {
        }

        public static FacePreferences getInstance() {
            return instance;
        }
    }
}
