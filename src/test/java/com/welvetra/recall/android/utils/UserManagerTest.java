package com.welvetra.recall.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.welvetra.recall.android.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The login session the app routes on (splash, request headers) lives in UserManager's preferences. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        restartProcess();
    }

    /** Drops the singleton, as a new process would, so values must come back from storage. */
    private static void restartProcess() throws Exception {
        AppServer.reset(UserManager.class, "instance");
    }

    @Test
    public void loginIsKeptUntilLogoutAndConsentOutlivesIt() throws Exception {
        // first launch: the splash asks for consent
        assertFalse(UserManager.getInstance().isPrivacyAgreed());
        UserManager.getInstance().setPrivacyAgreed(true);
        assertTrue(TextUtils.isEmpty(UserManager.getInstance().getLoginToken()));

        // what the login response handler stores
        UserManager.getInstance().setAccessToken("token-1");
        UserManager.getInstance().setUserUuid(42L);
        UserManager.getInstance().setNickname("Mia");

        restartProcess();
        UserManager user = UserManager.getInstance();
        assertEquals("token-1", user.getLoginToken());
        assertEquals("token-1", user.getToken());
        assertEquals(42L, user.getUserUuid());
        assertEquals("Mia", user.getUserName());

        // an expired token logs out and restarts at the launcher
        AppUtils2.logoutAndRestart();
        restartProcess();
        user = UserManager.getInstance();
        assertTrue(TextUtils.isEmpty(user.getLoginToken()));
        assertEquals(0L, user.getUserUuid());
        assertTrue(TextUtils.isEmpty(user.getNickname()));
        assertTrue(user.isPrivacyAgreed());
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.welvetra.recall.android.SplashActivity", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
