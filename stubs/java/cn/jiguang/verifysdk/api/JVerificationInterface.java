// Stand-in for the JiGuang JVerification SDK (cn.jiguang.verifysdk.api.JVerificationInterface): one-key
// login. There is no carrier gateway here: the auth page (built from the app's JVerifyUIConfig) only
// hands the app an opaque one-time token when the user taps the login button; it verifies no phone
// number. The app sends the token to its own server, which decides what it is worth.
// Codes: init 8000, pre-login 7000, login token 6000, login failure 6001, user closed the page 6002.
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class JVerificationInterface {
    public static final int CODE_INIT_SUCCESS = 8000;
    public static final int CODE_PRELOGIN_SUCCESS = 7000;
    public static final int CODE_LOGIN_SUCCESS = 6000;
    public static final int CODE_LOGIN_FAILED = 6001;
    public static final int CODE_LOGIN_CANCELED = 6002;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static JVerifyUIConfig portraitConfig = new JVerifyUIConfig.Builder().build();
    private static AuthPageDialog authPage;

    public static void init(Context context, RequestCallback<String> callback) {
        // Init always reports 8000 here, with no app key or network check; the SDK's own init can
        // report failure.
        MAIN.post(() -> {
            initialized = true;
            if (callback != null) {
                callback.onResult(CODE_INIT_SUCCESS, "init success");
            }
        });
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (initialized) {
                listener.onResult(CODE_PRELOGIN_SUCCESS, "prelogin success", new JSONObject());
            } else {
                listener.onResult(7001, "not init", new JSONObject());
            }
        });
    }

    /**
     * The landscape config is ignored here; the SDK uses it when the auth page shows in landscape.
     */
    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        if (portrait != null) {
            portraitConfig = portrait;
        }
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        MAIN.post(() -> {
            if (!initialized || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
                listener.onResult(CODE_LOGIN_FAILED, initialized ? "no activity to show the auth page" : "not init", "", new JSONObject());
                return;
            }
            dismissLoginAuthActivity();
            authPage = new AuthPageDialog((Activity) context, portraitConfig,
                    settings == null ? new LoginSettings() : settings, listener);
            authPage.show();
        });
    }

    public static void dismissLoginAuthActivity() {
        if (authPage != null) {
            AuthPageDialog page = authPage;
            authPage = null;
            page.close();
        }
    }
}
