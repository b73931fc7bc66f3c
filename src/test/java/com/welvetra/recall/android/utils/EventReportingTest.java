package com.welvetra.recall.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.push.PushStatusReporter;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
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

    @Before
    public void setUp() throws Exception {
        server = RecallServer.start();
        System.setProperty("recall.baseUrl", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        // a new process: no NetManager yet, reporting not started
        reset(NetManager.class, "instance");
        reset(ReportHelper.class, "config");
        NetManager.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("recall.baseUrl");
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private List<JsonElement> awaitEvents(int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000;
                server.events().size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return server.events();
    }

    @Test
    public void pushStatusReachesTheServer() throws Exception {
        ReportHelper.Companion.init(app);

        PushStatusReporter.reportPushEnabled();

        List<JsonElement> events = awaitEvents(1);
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

        List<JsonElement> events = awaitEvents(1);
        Thread.sleep(300);
        events = server.events();
        assertEquals(1, events.size());
        assertEquals("{\"event\":\"click_recall_album\"}", events.get(0).toString());
    }
}
