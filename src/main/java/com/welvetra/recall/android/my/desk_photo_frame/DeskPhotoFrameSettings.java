/*
 * Persists two desk photo frame preferences, the chosen family id and whether to show the user's
 * own diary, in a multi-process MMKV store. Every key is the current user uuid, an underscore and
 * a fixed name, so each signed-in user reads and writes a separate pair. The single instance is
 * reached through getInstance, which defers to the nested holder.
 */
package com.welvetra.recall.android.my.desk_photo_frame;

import com.tencent.mmkv.MMKV;
import com.welvetra.recall.android.utils.UserManager;

public class DeskPhotoFrameSettings {
    private static final String FAMILY_UUID_KEY = "family_uuid";
    private static final String SHOW_MY_DIARY_KEY = "show_my_diary";
    /**
     * Shared store named "DeskPhotoFrameKV"; each accessor below returns its default or does
     * nothing when this is null.
     */
    private final MMKV kv = MMKV.mmkvWithID("DeskPhotoFrameKV", MMKV.MULTI_PROCESS_MODE);

    private DeskPhotoFrameSettings() {

    }

    /**
     * For user uuid 42 the family key becomes "42_family_uuid", so values saved under one user are
     * not seen after switching users.
     */
    private String keyPrefix() {
        return UserManager.getInstance().getUserUuid() + "_";
    }

    public static DeskPhotoFrameSettings getInstance() {
        return SettingsHolder.getInstance();
    }

    public long getFamilyUuid() {
        if (kv == null) {
            return -1;
        }
        // -1 means no family is chosen, and refreshDeskPhotoFrame then sends an empty family
        // filter.
        return kv.decodeLong(keyPrefix() + FAMILY_UUID_KEY, -1L);
    }

    public boolean isShowMyDiary() {
        if (kv == null) {
            return false;
        }
        // A missing key reads as true, while an absent store reads as false.
        return kv.decodeBool(keyPrefix() + SHOW_MY_DIARY_KEY, true);
    }

    public void setFamilyUuid(long familyUuid) {
        if (kv == null) {
            return;
        }
        kv.encode(keyPrefix() + FAMILY_UUID_KEY, familyUuid);
    }

    public void setShowMyDiary(boolean showMyDiary) {
        if (kv == null) {
            return;
        }
        kv.encode(keyPrefix() + SHOW_MY_DIARY_KEY, showMyDiary);
    }

    /**
     * The static initializer runs when this class is first used, so the instance is built on the
     * first getInstance call and only once.
     */
    public static class SettingsHolder {
        private final static DeskPhotoFrameSettings INSTANCE;

        static {
            INSTANCE = new DeskPhotoFrameSettings();
        }

        public static DeskPhotoFrameSettings getInstance() {
            return INSTANCE;
        }

        private SettingsHolder() {

        }
    }
}
