/*
 * Runs the app under Robolectric against the server from AppServer and checks which analytics
 * events reach it. setUp notes how many events the server already holds, so events() sees only
 * what this test sent, and resets ReportHelper's config field before each test. One test replays a
 * returning user's launch, taps through the My tab and checks the events that follow. The other
 * checks that an event reported before ReportHelper.init never arrives, while a later one does.
 */
package com.welvetra.recall.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonElement;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.MainActivity;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.Screens;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import recallserver.RecallServer;

/** App events go through Analytics and ReportHelper to the server's pipeline/logs/event. */
@RunWith(RobolectricTestRunner.class)
public class EventReportingTest {

    private RecallServer server;
    private Application app;
    /**
     * Size of the server's event list at setUp; events() skips this many, which holds only while
     * the server appends and never removes.
     */
    private int before;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        app = RuntimeEnvironment.getApplication();
        before = server.events().size();
        // a new process: reporting not started
        AppServer.reset(ReportHelper.class, "config");
    }

    /** The events that reached the run's server during this test. */
    private List<JsonElement> events() {
        List<JsonElement> all = server.events();
        // subList is a view over the server's list from the first event of this test to the
        // newest.
        return all.subList(before, all.size());
    }

    /** The reported events of this name. */
    private List<JsonElement> events(String name) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement event : events()) {
            // Each event must be a JSON object with a string field named event; one without it
            // fails here with a NullPointerException.
            if (name.equals(event.getAsJsonObject().get("event").getAsString())) {
                found.add(event);
            }
        }
        return found;
    }

    /** Consent and a session from an earlier start: the app starts again from its launcher. */
    @Test
    public void aReturningUsersEventsReachTheServer() throws Exception {
        UserManager.getInstance().setPrivacyAgreed(true);
        AppServer.signIn(AppServer.newMobile());
        UserManager.getInstance().setNickname("老王");
        // onCreate runs by hand after consent, sign-in and nickname are stored, so the app's
        // startup sees them as data from an earlier run.
        app.onCreate();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the manifest's launcher intent, so the test starts at the
        // app's real entry point, whatever class that is.
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
        // Advances the main looper by 1.6 s so delayed work posted by the launcher runs before the
        // intent it started is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = AppServer.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not start activities from intents, so MainActivity is built from the
        // captured intent.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.tab_my_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) Screens.find(main.getWindow().getDecorView(), main.getString(R.string.nuanliu_photo_frame)).getParent()).performClick();

        // Reporting is asynchronous, so the test waits for the event to show up on the server
        // before checking it.
        AppServer.await(() -> !events("click_recall_album").isEmpty());
        // A click_recall_album event is expected to carry no params member, so its JSON is the
        // event name alone.
        assertEquals("{\"event\":\"click_recall_album\"}", events("click_recall_album").get(0).toString());
        // push_enabled must be among this test's events with params.enabled true; an empty list
        // throws here instead of failing the assertion.
        assertTrue(events("push_enabled").get(0).getAsJsonObject().getAsJsonObject("params").get("enabled").getAsBoolean());
    }

    @Test
    public void nothingIsSentBeforeConsent() throws Exception {
        Analytics.reportEvent("scan_qrcode", null);
        ReportHelper.Companion.init(app);
        Analytics.logEvent("click_recall_album", null);

        AppServer.await(() -> !events("click_recall_album").isEmpty());
        // The pause gives a late scan_qrcode time to arrive after click_recall_album before its
        // absence is asserted.
        Thread.sleep(300);
        assertTrue(events("scan_qrcode").isEmpty());
    }
}
