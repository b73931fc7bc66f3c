/*
 * Submits feedback through FeedbackViewModel against the server from AppServer.start, signed in on
 * a fixed mobile. setUp records how many feedback entries the server already holds, so the image
 * test reads only the entry it added and the blank test can show that nothing was added. The image
 * test writes a real PNG into the cache directory and attaches its path.
 */
package com.welvetra.recall.android.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import com.welvetra.recall.android.AppServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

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
    /**
     * Size of the server's feedback list before the test; the entry a test adds lands at this
     * index.
     */
    private int before;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        AppServer.signIn("13800000021");
        before = server.feedback().size();
    }

    @Test
    public void feedbackWithAnImageReachesTheServer() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        // Writes a 64×64 RGB PNG, so the upload has a real image file to send.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", image);
        FeedbackViewModel viewModel = new FeedbackViewModel();
        viewModel.describeLiveData.setValue("The album music stops");
        viewModel.contactLiveData.setValue("mia@example.com");

        viewModel.submit(Collections.singletonList(image.getPath()));
        // submitSuccess stays null until the submit finishes, either way.
        AppServer.await(() -> viewModel.submitSuccess.getValue() != null);

        assertTrue(viewModel.submitSuccess.getValue());
        // Index before is the first entry added by this test.
        JsonObject received = server.feedback().get(before);
        assertEquals("The album music stops", received.get("content").getAsString());
        assertEquals("mia@example.com", received.get("contact").getAsString());
        // One path was passed, so one attachment is expected.
        assertEquals(1, received.getAsJsonArray("attachments").size());
    }

    @Test
    public void blankFeedbackIsRefused() throws Exception {
        FeedbackViewModel viewModel = new FeedbackViewModel();
        // Text made only of spaces counts as empty.
        viewModel.describeLiveData.setValue("  ");
        viewModel.submit(Collections.emptyList());
        AppServer.await(() -> viewModel.submitSuccess.getValue() != null);
        assertFalse(viewModel.submitSuccess.getValue());
        // An unchanged size shows the refused feedback never reached the server.
        assertEquals(before, server.feedback().size());
    }
}
