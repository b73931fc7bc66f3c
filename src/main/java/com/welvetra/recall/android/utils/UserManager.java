package com.welvetra.recall.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvetra.recall.android.usercomponent.IUserComponent;

/**
 * The signed-in user's session kept in SharedPreferences: the access token from login, the
 * profile read from the id token, the current family, privacy consent and a few UI flags. Also
 * registered as the IUserComponent. Text values read "" until set.
 */
public class UserManager implements IUserComponent {

    /**
     * Name of the preferences file. Renaming it loses every stored value on existing installs.
     */
    private static final String PREFS_NAME = "user_manager";

    /**
     * The key strings are the stored names. Renaming one loses that saved value on update.
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_USER_UUID = "user_uuid";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_CREATE_TIME = "create_time";
    private static final String KEY_RONG_TOKEN = "rong_token";
    private static final String KEY_DEFAULT_FAMILY_UUID = "default_family_uuid";
    private static final String KEY_ADD_WIDGET_PENDING = "add_widget_pending";
    private static final String KEY_AIDE_SESSION_ID = "aide_session_id";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    private static final String KEY_AGREEMENT_CHECKED = "agreement_checked";
    private static final String KEY_NEWEST_VERSION = "newest_version";
    private static final String KEY_PHOTO_FRAME_RED_DOT = "photo_frame_red_dot";

    /**
     * volatile, so the double-checked getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile UserManager instance;

    private final SharedPreferences prefs;

    private UserManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * ApplicationHolder.application must be set before the first call. The preferences are bound
     * once and kept for the life of the process.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager(ApplicationHolder.application);
                }
            }
        }
        return instance;
    }

    // ---- login token: one value under the names the callers use ----

    public void setAccessToken(String accessToken) {
        // apply writes to disk in the background, and reads through prefs see the new value at
        // once.
        prefs.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public String getAccessToken() {
        // Reads "" when never set and after setLoginStatus(false).
        return prefs.getString(KEY_ACCESS_TOKEN, "");
    }

    public String getToken() {
        return getAccessToken();
    }

    public String getLoginToken() {
        return getAccessToken();
    }

    /**
     * false logs out: the token, the profile, the IM token, the current family and the aide
     * session are cleared; consent and app-level flags stay.
     */
    public void setLoginStatus(boolean loggedIn) {
        // true changes nothing; the session values arrive through their own setters.
        if (!loggedIn) {
            // All removals go through one editor in a single apply. The add-widget flag is cleared
            // too, so canPublish reads false after logout.
            prefs.edit()
                    .remove(KEY_ACCESS_TOKEN)
                    .remove(KEY_USER_UUID)
                    .remove(KEY_MOBILE)
                    .remove(KEY_NICKNAME)
                    .remove(KEY_AVATAR)
                    .remove(KEY_CREATE_TIME)
                    .remove(KEY_RONG_TOKEN)
                    .remove(KEY_DEFAULT_FAMILY_UUID)
                    .remove(KEY_ADD_WIDGET_PENDING)
                    .remove(KEY_AIDE_SESSION_ID)
                    .apply();
        }
    }

    // ---- profile ----

    public void setUserUuid(long userUuid) {
        prefs.edit().putLong(KEY_USER_UUID, userUuid).apply();
    }

    @Override
    public long getUserUuid() {
        // 0 until set and after logout.
        return prefs.getLong(KEY_USER_UUID, 0L);
    }

    @Override
    public long getUserId() {
        // IUserComponent's other name for the same stored value.
        return getUserUuid();
    }

    public long getUid() {
        return getUserUuid();
    }

    public void setMobile(String mobile) {
        prefs.edit().putString(KEY_MOBILE, mobile).apply();
    }

    public void setNickname(String nickname) {
        prefs.edit().putString(KEY_NICKNAME, nickname).apply();
    }

    public String getNickname() {
        return prefs.getString(KEY_NICKNAME, "");
    }

    public String getUserName() {
        return getNickname();
    }

    public void setAvatar(String avatar) {
        prefs.edit().putString(KEY_AVATAR, avatar).apply();
    }

    public String getAvatar() {
        return prefs.getString(KEY_AVATAR, "");
    }

    public String getAvatarUrl() {
        return getAvatar();
    }

    public void setCreateTime(long createTime) {
        prefs.edit().putLong(KEY_CREATE_TIME, createTime).apply();
    }

    public long getCreateTime() {
        return prefs.getLong(KEY_CREATE_TIME, 0L);
    }

    public void setRongToken(String rongToken) {
        prefs.edit().putString(KEY_RONG_TOKEN, rongToken).apply();
    }

    public String getRongToken() {
        return prefs.getString(KEY_RONG_TOKEN, "");
    }

    // ---- families ----

    /**
     * The family the user last entered with (created, joined or picked at login); the home feed
     * shows the add-widget guide in it until setDefaultFamilyUuid(0) clears it.
     */
    public void setCurrentFamily(long familyUuid) {
        setDefaultFamilyUuid(familyUuid);
    }

    public void setCurrentFamilyUuid(long familyUuid) {
        setDefaultFamilyUuid(familyUuid);
    }

    public void setDefaultFamilyUuid(long familyUuid) {
        prefs.edit().putLong(KEY_DEFAULT_FAMILY_UUID, familyUuid).apply();
    }

    public long getDefaultFamilyUuid() {
        // 0 when no family is stored; logout also resets it to 0.
        return prefs.getLong(KEY_DEFAULT_FAMILY_UUID, 0L);
    }

    /**
     * Set when the user went to add a widget from the guide; the feed then shows the publish
     * guide (canPublish) until the user publishes from it.
     */
    public void setAddWidgetPending(boolean pending) {
        prefs.edit().putBoolean(KEY_ADD_WIDGET_PENDING, pending).apply();
    }

    /**
     * Reads the add-widget pending flag: false by default and after logout.
     */
    public boolean canPublish() {
        return prefs.getBoolean(KEY_ADD_WIDGET_PENDING, false);
    }

    public void setAideSessionId(long sessionId) {
        prefs.edit().putLong(KEY_AIDE_SESSION_ID, sessionId).apply();
    }

    public long getAideSessionId() {
        // 0 until a session id is stored, and again after logout.
        return prefs.getLong(KEY_AIDE_SESSION_ID, 0L);
    }

    // ---- consent and app flags ----

    public void setPrivacyAgreed(boolean agreed) {
        prefs.edit().putBoolean(KEY_PRIVACY_AGREED, agreed).apply();
    }

    public boolean isPrivacyAgreed() {
        // false until agreed; logout keeps the stored value.
        return prefs.getBoolean(KEY_PRIVACY_AGREED, false);
    }

    /**
     * Stored false once the user agreed on the phone-login screen; true (the default) leaves the
     * agreement box unticked.
     */
    public void setAgreementChecked(boolean checked) {
        prefs.edit().putBoolean(KEY_AGREEMENT_CHECKED, checked).apply();
    }

    public boolean isAgreementChecked() {
        // Reads true when never stored; logout keeps the stored value.
        return prefs.getBoolean(KEY_AGREEMENT_CHECKED, true);
    }

    public void setNewestVersion(String version) {
        prefs.edit().putString(KEY_NEWEST_VERSION, version).apply();
    }

    /**
     * Same key as setNewestVersion; "" until stored.
     */
    public String getNewVersionName() {
        return prefs.getString(KEY_NEWEST_VERSION, "");
    }

    public String getLatestVersionName() {
        return getNewVersionName();
    }

    public void setShowPhotoFrameRedDot(boolean show) {
        prefs.edit().putBoolean(KEY_PHOTO_FRAME_RED_DOT, show).apply();
    }

    public boolean shouldShowPhotoFrameRedDot() {
        // true until false is stored; logout keeps it.
        return prefs.getBoolean(KEY_PHOTO_FRAME_RED_DOT, true);
    }
}
