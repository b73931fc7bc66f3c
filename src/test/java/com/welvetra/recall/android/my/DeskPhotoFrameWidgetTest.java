package com.welvetra.recall.android.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.my.desk_photo_frame.DeskPhotoFrameSettings;
import com.welvetra.recall.android.my.desk_photo_frame.DeskPhotoFrameWidgetProvider22;
import com.welvetra.recall.android.my.desk_photo_frame.DeskPhotoFrameWidgetProvider42;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.UserManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import recallserver.RecallServer;

/** The desk photo frame widgets show the newest moment of the family chosen for them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetManager.class)
public class DeskPhotoFrameWidgetTest {
    private RecallServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ServerAccount.startServer();
        app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("recall.baseUrl");
        server.stop();
    }

    @Test
    public void widgetShowsTheNewestMomentOfTheChosenFamily() throws Exception {
        ServerAccount me = ServerAccount.login(server, "13800000001").signInApp();
        long home = me.createFamily("Home");
        long other = me.createFamily("Other");
        me.publishMoment(home, "older at home", png());
        me.publishMoment(home, "beach day", png());
        me.publishMoment(other, "elsewhere", png());
        DeskPhotoFrameSettings.getInstance().setFamilyUuid(home);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(DeskPhotoFrameWidgetProvider42.class, R.layout.desk_photo_frame42);

        waitFor(() -> "beach day".contentEquals(((TextView) widgets.getViewFor(id).findViewById(R.id.title)).getText()));
        View view = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, view.findViewById(R.id.cover).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.shoot).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_publish).getVisibility());
    }

    @Test
    public void familyWithoutMomentsAsksToPublishAndSignedOutShowsTheError() throws Exception {
        ServerAccount me = ServerAccount.login(server, "13800000002").signInApp();
        DeskPhotoFrameSettings.getInstance().setFamilyUuid(me.createFamily("Empty"));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(DeskPhotoFrameWidgetProvider22.class, R.layout.desk_photo_frame22);
        waitFor(() -> widgets.getViewFor(id).findViewById(R.id.rl_publish).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.cover).getVisibility());

        UserManager.getInstance().setAccessToken("");
        int second = widgets.createWidget(DeskPhotoFrameWidgetProvider22.class, R.layout.desk_photo_frame22);
        assertEquals(View.VISIBLE, widgets.getViewFor(second).findViewById(R.id.rl_error).getVisibility());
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

    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
