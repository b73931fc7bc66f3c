/*
 * Drives the my-page screens as a user would: renaming, logout, account cancellation, reports, the
 * photo frame page and the my-page rows, against the server from AppServer. setUp starts the
 * server, signs in the fixed MOBILE and records the feedback count, so the report test can read
 * its own entry. clickText, confirm, assertLauncherStarted and assertRefused hold the
 * click-then-confirm and after-logout checks that the tests share.
 */
package com.welvetra.recall.android.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.MyFragment;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import recallserver.RecallServer;

/** The my-page screens driven as a user would, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MyPageScreensTest {
    /**
     * The cancel test reuses this mobile to look up the account that replaces the cancelled one.
     */
    private static final String MOBILE = "13800000071";
    private RecallServer server;
    private AppServer.Account account;
    /**
     * Index at which the report test's entry will appear in the server's feedback list.
     */
    private int feedback;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        account = AppServer.signIn(MOBILE);
        feedback = server.feedback().size();
    }

    @Test
    public void renamedNicknameIsSavedOnTheServer() throws Exception {
        ChangeMyNameActivity activity = Robolectric.buildActivity(ChangeMyNameActivity.class).setup().get();
        activity.binding.editText.setText("Grandpa Li");
        // The save action is the title bar's right-hand text, whose id comes from the base
        // module's R.
        activity.findViewById(com.welvetra.recall.android.base.R.id.right_text).performClick();
        AppServer.await(activity::isFinishing);

        // The name must be saved both on the server and in the local session.
        assertEquals("Grandpa Li", AppServer.call(account, "GET", "/user/api/v1/users/" + account.uuid, null)
                .getAsJsonObject().get("nickname").getAsString());
        assertEquals("Grandpa Li", UserManager.getInstance().getNickname());
    }

    @Test
    public void logoutEndsTheSessionAndRestartsAtLaunch() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logout asks for confirmation, so the exit row is clicked first and the dialog confirmed
        // after.
        clickText(activity, R.string.exit);
        confirm();
        AppServer.await(() -> UserManager.getInstance().getAccessToken().isEmpty());

        assertLauncherStarted();
        // After logout the old account's token must no longer be accepted by the server.
        assertRefused(() -> AppServer.call(account, "GET", "/user/api/v1/users/" + account.uuid, null));
    }

    @Test
    public void cancelledAccountFreesTheMobileForANewAccount() throws Exception {
        AccountSafeActivity activity = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        clickText(activity, R.string.cancel_account);
        confirm();
        AppServer.await(() -> UserManager.getInstance().getAccessToken().isEmpty());

        assertLauncherStarted();
        // Looking up MOBILE again gives an account with a new uuid, which shows the cancellation
        // released the number.
        assertNotEquals(account.uuid, AppServer.account(MOBILE).uuid);
    }

    @Test
    public void sentReportReachesTheServerAndClosesTheScreen() throws Exception {
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // The text field is found by position, the first child of the root's first child, so a
        // layout change there breaks this line.
        EditText text = (EditText) ((ViewGroup) ((ViewGroup) activity.binding.getRoot()).getChildAt(0)).getChildAt(0);
        text.setText("Someone else's photo of my child");
        clickText(activity, R.string.submit);
        AppServer.await(activity::isFinishing);

        // Reports are stored in the same list as feedback.
        assertEquals("Someone else's photo of my child", server.feedback().get(feedback).get("content").getAsString());
    }

    @Test
    public void photoFramePageShowsTheQrCodeAndOpensTheDownload() {
        NuanliuPhotoFrameActivity activity = Robolectric.buildActivity(NuanliuPhotoFrameActivity.class).setup().get();
        // The QR code must be drawn as a bitmap when the page opens.
        assertTrue(activity.binding.qrCode.getDrawable() instanceof BitmapDrawable);

        activity.binding.toDownload.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download button opens the apk address from getApkUrl with a plain view intent.
        assertEquals(activity.getApkUrl(), view.getDataString());
    }

    @Test
    public void myPageRowsOpenTheirScreens() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyFragment fragment = MyFragment.newInstance("", "");
        // commitNow attaches the fragment at once, so its binding is ready on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup rows = (ViewGroup) fragment.binding.getRoot();

        // Rows are addressed by child index: 0 opens the user info, 1 the photo frame page, 4 the
        // settings.
        rows.getChildAt(0).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        rows.getChildAt(1).performClick();
        assertEquals(NuanliuPhotoFrameActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Opening the photo frame page hides its red dot.
        assertEquals(View.GONE, fragment.binding.nuanliuFrameRedDot.getVisibility());
        rows.getChildAt(4).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    private static void clickText(Activity activity, int text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case; the first
        // match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view says " + activity.getString(text), found.isEmpty());
        found.get(0).performClick();
    }

    private static void confirm() {
        // The cast assumes a ConfirmDialog is the latest dialog shown.
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.positiveButton.performClick();
    }

    private static void assertLauncherStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Compares only the component, so the launcher screen counts whatever flags the restart
        // intent carries.
        assertEquals(launcher.getComponent(), next.getComponent());
    }

    private static void assertRefused(java.util.concurrent.Callable<?> call) {
        // Any exception from the call counts as a refusal; a normal return fails the test.
        try {
            call.call();
        } catch (Exception refused) {
            return;
        }
        throw new AssertionError("the server still accepts the session");
    }
}
