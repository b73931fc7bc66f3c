package com.welvetra.recall.android.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.welvetra.recall.android.utils.ContextHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import recallserver.RecallServer;

/** Feedback (and content reports, which share FeedbackViewModel) reach the server with their images; empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private RecallServer server;

    @Before
    public void setUp() throws Exception {
        server = ServerAccount.startServer();
        ContextHolder.init(RuntimeEnvironment.getApplication());
        ServerAccount.login(server, "13800000021").signInApp();
    }

    @After
    public void tearDown() {
        System.clearProperty("recall.baseUrl");
        server.stop();
    }

    @Test
    public void feedbackWithAnImageReachesTheServer() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", image);
        FeedbackViewModel viewModel = new FeedbackViewModel();
        viewModel.describeLiveData.setValue("The album music stops");
        viewModel.contactLiveData.setValue("mia@example.com");

        viewModel.submit(Collections.singletonList(image.getPath()));
        waitFor(() -> viewModel.submitSuccess.getValue() != null);

        assertTrue(viewModel.submitSuccess.getValue());
        JsonObject received = server.feedback().get(0);
        assertEquals("The album music stops", received.get("content").getAsString());
        assertEquals("mia@example.com", received.get("contact").getAsString());
        assertEquals(1, received.getAsJsonArray("attachments").size());
    }

    @Test
    public void blankFeedbackIsRefused() throws Exception {
        FeedbackViewModel viewModel = new FeedbackViewModel();
        viewModel.describeLiveData.setValue("  ");
        viewModel.submit(Collections.emptyList());
        waitFor(() -> viewModel.submitSuccess.getValue() != null);
        assertFalse(viewModel.submitSuccess.getValue());
        assertTrue(server.feedback().isEmpty());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
