/*
 * Each test starts the run's server, signs in, and opens the app on a moment by one of three
 * routes: an ACTION_VIEW link given straight to MainActivity, an opened push that goes through the
 * splash screen, or a share ticket that must first be resolved through the server. Every route
 * must end with MomentDetailActivity being started with "moment_uuids" as a Long array that holds
 * exactly the one moment.
 */
package com.welvetra.recall.android.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.JsonObject;
import com.welvetra.recall.android.MainActivity;
import com.welvetra.recall.android.SplashActivity;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.home.MomentDetailActivity;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 29: a push or link naming a moment, or a moment's share ticket, opens that moment's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MomentLinkTest {

    @Test
    public void aMomentLinkOpensThatMoment() throws Exception {
        AppServer.start();
        AppServer.signIn(AppServer.account("13800004444", "小明"));
        UserManager.getInstance().setNickname("小明");
        AppUtils2.splashRouted = true;
        // The moment's uuid travels as a query parameter of the link. setClass aims the link at
        // MainActivity directly, without going through the splash screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("welvetra://moment?moment_uuid=4711"));
        link.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, link).setup();
        // The detail screen is started from a posted task, so the main looper must run before the
        // started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MomentDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The extra is a Long array and must hold exactly the uuid given in the link.
        assertArrayEquals(new Long[]{4711L}, (Long[]) opened.getSerializableExtra("moment_uuids"));
    }

    @Test
    public void anOpenedPushForAMomentStartsTheAppOnThatMoment() throws Exception {
        AppServer.start();
        AppServer.signIn(AppServer.account("13800004445", "小华"));
        UserManager.getInstance().setNickname("小华");
        UserManager.getInstance().setPrivacyAgreed(true);
        AppUtils2.splashRouted = true;
        // the app is closed: none of its screens is up (earlier tests of this process left theirs)
        Field screens = ContextHolder.class.getDeclaredField("activities");
        screens.setAccessible(true);
        ((List<?>) screens.get(null)).clear();

        NotificationMessage push = new NotificationMessage();
        push.notificationExtras = "{\"type\":\"10\",\"moment_uuid\":4712}";
        // Opening the notification is simulated by calling the receiver's static handler with the
        // extras string the push carried.
        JPushMessageReceiver.notificationOpened(RuntimeEnvironment.getApplication(), push);
        // With no screens open, the push leads first to the splash screen, not to the detail
        // screen.
        Intent launched = AppServer.nextStarted();
        assertEquals(SplashActivity.class.getName(), launched.getComponent().getClassName());
        Intent main = AppServer.afterSplash(launched);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent opened = AppServer.nextStarted();
        assertEquals(MomentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertArrayEquals(new Long[]{4712L}, (Long[]) opened.getSerializableExtra("moment_uuids"));
    }

    @Test
    public void aShareTicketOpensTheSharedMoment() throws Exception {
        AppServer.start();
        AppServer.Account poster = AppServer.account(AppServer.newMobile(), "小红");
        AppServer.family(poster, "Home");
        long moment = AppServer.moment(poster, "picnic");
        String url = AppServer.call(poster, "POST", "/moment/api/v1/moments/" + moment + "/share", new JsonObject())
                .getAsJsonObject().get("h5_url").getAsString();
        // The poster's account was created without a session in the app. Signing in here makes the
        // app act as that same user.
        AppServer.signIn(poster);
        UserManager.getInstance().setNickname("小红");
        AppUtils2.splashRouted = true;
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("welvetra://moment?share_ticket=" + url.substring(url.lastIndexOf('/') + 1)));
        link.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, link).setup();
        Intent[] opened = new Intent[1];
        // The ticket is resolved asynchronously, so other started screens are skipped until the
        // detail screen appears. The one-slot array lets the lambda keep the intent it found.
        AppServer.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && MomentDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        assertArrayEquals(new Long[]{moment}, (Long[]) opened[0].getSerializableExtra("moment_uuids"));
    }
}
