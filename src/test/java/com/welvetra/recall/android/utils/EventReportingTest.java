package com.welvetra.recall.android.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonElement;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.push.PushStatusReporter;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import recallserver.RecallServer;

/** App events go through Analytics and ReportHelper to the server's pipeline/logs/event. */
@RunWith(RobolectricTestRunner.class)
public class EventReportingTest {

    private RecallServer server;
    private Application app;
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
        return all.subList(before, all.size());
    }

    @Test
    public void pushStatusReachesTheServer() throws Exception {
        ReportHelper.Companion.init(app);

        PushStatusReporter.reportPushEnabled();

        AppServer.await(() -> !events().isEmpty());
        List<JsonElement> events = events();
        assertEquals(1, events.size());
        assertEquals("push_enabled", events.get(0).getAsJsonObject().get("event").getAsString());
        assertEquals(true, events.get(0).getAsJsonObject().getAsJsonObject("params").get("enabled").getAsBoolean());
    }

    @Test
    public void nothingIsSentBeforeConsentOrWithoutContextAndEventsWithoutParamsHaveNone() throws Exception {
        Analytics.reportEvent("scan_qrcode", null);
        ReportHelper.Companion.init(app);
        ApplicationHolder.context = null;
        Analytics.reportEvent("click_add_widget", null);
        ApplicationHolder.context = app;
        Analytics.logEvent("click_recall_album", null);

        AppServer.await(() -> !events().isEmpty());
        Thread.sleep(300);
        List<JsonElement> events = events();
        assertEquals(1, events.size());
        assertEquals("{\"event\":\"click_recall_album\"}", events.get(0).toString());
    }
}
