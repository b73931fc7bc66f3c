/*
 * Opens the operations web page and checks its JavaScript bridge. The test fetches the activity
 * info from ActivityApi and builds the DSWebViewActivity intent with that url and family id 42. It
 * then finds the WebView inside the screen's webView container. Next it calls the object
 * registered as _dsbridge by reflection, as page script would, and parses the callback script the
 * bridge evaluates. From that script it reads back the user uuid, family id and bearer token.
 */
package com.welvetra.recall.android.dsweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.Screens;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.ActivityApi;
import com.welvetra.recall.android.net.bean.ActivityInfoResponse;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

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
        AppServer.start();
        AppServer.Account me = AppServer.signIn("13800000061");

        ActivityInfoResponse info = NetManager.getInstance().createService(ActivityApi.class)
                .getActivityInfo().timeout(20, TimeUnit.SECONDS).blockingFirst().data;
        Intent intent = DSWebViewActivity.createIntent(app, "活动", info.activity_url, "42");
        DSWebViewActivity activity = Robolectric.buildActivity(DSWebViewActivity.class, intent).setup().get();
        // Idle so the url load posted during setup has run before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // the X5 view wraps the system WebView when no X5 core is installed
        android.webkit.WebView page = Screens.find(activity.findViewById(com.welvetra.recall.android.R.id.webView), android.webkit.WebView.class);
        assertEquals(info.activity_url, shadowOf(page).getLastLoadedUrl());

        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        // Looked up on the runtime class because the bridge's type is not named here;
        // setAccessible allows the call even if that class is not public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The argument carries null data and the callback name cb1 under _dscbstub, and the reply
        // is expected to have code 0.
        String ret = (String) call.invoke(bridge, "getUserInfo", "{\"data\":null,\"_dscbstub\":\"cb1\"}");
        assertEquals(0, new JSONObject(ret).getInt("code"));
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The answer is the script window.cb1&&window.cb1(...), and the JSON between its first '('
        // and last ')' is the user info.
        assertTrue(script, script.startsWith("window.cb1&&window.cb1("));
        JSONObject user = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        assertEquals(Long.toString(me.uuid), user.getString("userUUID"));
        assertEquals("42", user.getString("familyUUID"));
        assertEquals("Bearer " + me.token, user.getString("token"));
    }
}
