package com.welvetra.recall.android.dsweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.auth0.android.jwt.JWT;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.ActivityApi;
import com.welvetra.recall.android.net.api.UserNetApi;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.ActivityInfoResponse;
import com.welvetra.recall.android.net.bean.LoginResult;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.UserManager;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The operations page: the activity url from the server opens in DSWebViewActivity, and the page's
 * bridge call getUserInfo answers with the signed-in user and token.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationsPageTest {

    @Test
    public void activityPageLoadsItsUrlAndTheBridgeAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        AppServer.get();
        BaseResponse<LoginResult> login = NetManager.getInstance().createService(UserNetApi.class)
                .login(RequestBody.create(MediaType.parse("application/json"),
                        "{\"login_type\":2,\"login_platform\":1,\"login_token\":\"jv-ops\"}"))
                .timeout(20, TimeUnit.SECONDS).blockingFirst();
        UserManager.getInstance().setAccessToken(login.data.access_token);
        long userUuid = new JWT(login.data.id_token).getClaim("user").asObject(LoginResult.User.class).user_uuid;
        UserManager.getInstance().setUserUuid(userUuid);

        ActivityInfoResponse info = NetManager.getInstance().createService(ActivityApi.class)
                .getActivityInfo().timeout(20, TimeUnit.SECONDS).blockingFirst().data;
        Intent intent = DSWebViewActivity.createIntent(app, "活动", info.activity_url, "42");
        DSWebViewActivity activity = Robolectric.buildActivity(DSWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        android.webkit.WebView page = systemWebView(activity.findViewById(com.welvetra.recall.android.R.id.webView));
        assertEquals(info.activity_url, shadowOf(page).getLastLoadedUrl());

        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        String ret = (String) call.invoke(bridge, "getUserInfo", "{\"data\":null,\"_dscbstub\":\"cb1\"}");
        assertEquals(0, new JSONObject(ret).getInt("code"));
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.cb1&&window.cb1("));
        JSONObject user = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        assertEquals(Long.toString(userUuid), user.getString("userUUID"));
        assertEquals("42", user.getString("familyUUID"));
        assertEquals("Bearer " + login.data.access_token, user.getString("token"));
    }

    /** The X5 view wraps the system WebView when no X5 core is installed. */
    private static android.webkit.WebView systemWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
