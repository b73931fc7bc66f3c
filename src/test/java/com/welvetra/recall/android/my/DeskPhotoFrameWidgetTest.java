/*
 * Checks that the desk photo frame widgets draw from server data, with ShadowWidgetManager
 * installed so that by-provider updates reach the widgets. Each test starts the server, signs in,
 * builds families and moments, and stores the chosen family in DeskPhotoFrameSettings before
 * ShadowAppWidgetManager.createWidget runs the provider. The test then inspects the widget's
 * inflated view from getViewFor, once with a moment present, once for a family without moments,
 * and once after the session is cleared.
 */
package com.welvetra.recall.android.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.my.desk_photo_frame.DeskPhotoFrameSettings;
import com.welvetra.recall.android.my.desk_photo_frame.DeskPhotoFrameWidgetProvider22;
import com.welvetra.recall.android.my.desk_photo_frame.DeskPhotoFrameWidgetProvider42;
import com.welvetra.recall.android.utils.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The desk photo frame widgets show the newest moment of the family chosen for them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetManager.class)
public class DeskPhotoFrameWidgetTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so moments from other tests do not appear.
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void widgetShowsTheNewestMomentOfTheChosenFamily() throws Exception {
        AppServer.Account me = AppServer.signIn("13800000041");
        long home = AppServer.family(me, "Home");
        long other = AppServer.family(me, "Other");
        // Two moments go to "Home" and one to "Other"; the widget must show "beach day", posted
        // after "older at home", and skip the newer post in the other family.
        AppServer.moment(me, "older at home", home);
        AppServer.moment(me, "beach day", home);
        AppServer.moment(me, "elsewhere", other);
        // The family must be chosen before createWidget, because the provider reads it when the
        // widget is first drawn.
        DeskPhotoFrameSettings.getInstance().setFamilyUuid(home);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(DeskPhotoFrameWidgetProvider42.class, R.layout.desk_photo_frame42);

        // contentEquals compares by characters, so a styled CharSequence in the TextView still
        // matches.
        AppServer.await(() -> "beach day".contentEquals(((TextView) widgets.getViewFor(id).findViewById(R.id.title)).getText()));
        View view = widgets.getViewFor(id);
        // With a moment, the cover and the camera entry show and the publish prompt is hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.cover).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.shoot).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_publish).getVisibility());
    }

    @Test
    public void familyWithoutMomentsAsksToPublishAndSignedOutShowsTheError() throws Exception {
        AppServer.Account me = AppServer.signIn("13800000042");
        DeskPhotoFrameSettings.getInstance().setFamilyUuid(AppServer.family(me, "Empty"));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(DeskPhotoFrameWidgetProvider22.class, R.layout.desk_photo_frame22);
        // A family with no moments shows the publish prompt instead of a cover.
        AppServer.await(() -> widgets.getViewFor(id).findViewById(R.id.rl_publish).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.cover).getVisibility());

        // Clearing the token signs the app out; a widget created afterwards shows the error
        // layout, checked at once without awaiting.
        UserManager.getInstance().setAccessToken("");
        int second = widgets.createWidget(DeskPhotoFrameWidgetProvider22.class, R.layout.desk_photo_frame22);
        assertEquals(View.VISIBLE, widgets.getViewFor(second).findViewById(R.id.rl_error).getVisibility());
    }
}
