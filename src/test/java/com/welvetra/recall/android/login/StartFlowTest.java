/*
 * Drives the first-run flow of consent, one-key login, SMS-code login, nickname and first family
 * through the app's real activities under Robolectric, against the RecallServer from AppServer.
 * setUp clears UserManager's cached "instance" before each test so every test starts with its own
 * preferences. The tests click views, move the main looper's clock forward with idleFor so that
 * delayed work runs, and then check the next started intent from AppServer.nextStarted and the
 * session values in UserManager. signIn gives a test a session without opening the code screen.
 */
package com.welvetra.recall.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.MainActivity;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.Screens;
import com.welvetra.recall.android.SplashActivity;
import com.welvetra.recall.android.family.InviteMemberFromPhoneNumActivity;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.AgreementDialog;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import recallserver.RecallServer;

/** Jobs 1-4: consent, one-key login, SMS login, nickname and first family, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * The server the app talks to, read by the tests for the SMS codes it issued to each mobile.
     */
    private RecallServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.get();
        // a new process: UserManager reads this run's preferences
        AppServer.reset(UserManager.class, "instance");
    }

    @Test
    public void consentStartsTheSdksAndOffersOneKeyLogin() throws Exception {
        // On a fresh install, setup() creates and resumes the splash, which shows the consent
        // dialog; the cast relies on that dialog being the latest one.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AgreementDialog consent = (AgreementDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.positiveButton.performClick();
        assertTrue(UserManager.getInstance().isPrivacyAgreed());
        // Moves the main looper's clock ahead 1600 ms so work posted after the consent click can
        // run and show the next dialog.
        idleFor(1600);
        Dialog oneKey = ShadowDialog.getLatestDialog();
        // The reference comparison makes sure a new dialog is showing, not the consent dialog left
        // open.
        assertTrue(oneKey != consent && oneKey.isShowing());
        // Screens.find searches the dialog's view tree for a view with this text; a non-null
        // result means the login entry is there.
        assertNotNull(Screens.find(oneKey.getWindow().getDecorView(), "一键登录"));
    }

    @Test
    public void refusedConsentClosesTheApp() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AgreementDialog) ShadowDialog.getLatestDialog()).negativeButton.performClick();
        // Refusal finishes the splash and leaves the agreement unset, so the next launch asks
        // again.
        assertTrue(splash.isFinishing());
        assertFalse(UserManager.getInstance().isPrivacyAgreed());
    }

    @Test
    public void oneKeyLoginSignsInAndAsksForANickname() throws Exception {
        // Agreement is set first, as the consent click would, so the splash skips the consent
        // dialog and goes straight to the login offer.
        UserManager.getInstance().setPrivacyAgreed(true);
        OneKeyLoginHelper.initSdk(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(1600);
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "一键登录").performClick();
        Intent next = AppServer.nextStarted();
        assertEquals(InputNameActivity.class.getName(), next.getComponent().getClassName());
        // A non-empty token and a positive user uuid show that the server's login result was
        // stored locally.
        assertFalse(UserManager.getInstance().getAccessToken().isEmpty());
        assertTrue(UserManager.getInstance().getUserUuid() > 0);
    }

    @Test
    public void smsCodeLogsInAndAWrongCodeStaysOnTheCodeScreen() throws Exception {
        UserManager.getInstance().setPrivacyAgreed(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputVerifyCodeActivity.class);
        // The number is given with spaces, while the server is later asked for "13800001111", so
        // the screen must strip the spaces before it requests the code.
        intent.putExtra("phone_num", "138 0000 1111");
        Activity code = Robolectric.buildActivity(InputVerifyCodeActivity.class, intent).setup().get();
        // Opening the screen requests a code; the test cannot read it until the server has issued
        // one.
        AppServer.await(() -> server.smsCode("13800001111") != null);
        String right = server.smsCode("13800001111");
        EditText edit = code.findViewById(R.id.editText);

        // Picks whichever of the two fixed codes differs from the real one, so the entry is always
        // wrong: a real code of 000000 gives 111111, and any other gives 000000.
        edit.setText(right.equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.submit).performClick();
        // The null check comes first because no toast may exist yet when the condition is first
        // tested.
        AppServer.await(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals(code.getString(R.string.verify_fail_tip)));
        // A refused code starts no screen and stores no token.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(UserManager.getInstance().getAccessToken().isEmpty());

        edit.setText(""); // editing clears the refusal
        edit.setText(right);
        code.findViewById(R.id.submit).performClick();
        // With the real code the same screen moves on to the nickname screen and stores a session.
        assertEquals(InputNameActivity.class.getName(), AppServer.nextStarted().getComponent().getClassName());
        assertFalse(UserManager.getInstance().getAccessToken().isEmpty());
    }

    @Test
    public void aWrongCodeAfterTheCountdownEndedFreesTheButtonAgain() throws Exception {
        UserManager.getInstance().setPrivacyAgreed(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputVerifyCodeActivity.class);
        intent.putExtra("phone_num", "138 0000 4444");
        Activity code = Robolectric.buildActivity(InputVerifyCodeActivity.class, intent).setup().get();
        AppServer.await(() -> server.smsCode("13800004444") != null);
        // Same choice as in the previous test, so the entry is never the issued code.
        String wrong = server.smsCode("13800004444").equals("000000") ? "111111" : "000000";
        EditText edit = code.findViewById(R.id.editText);
        // Two refusals in a row, each after a full countdown, check that a refusal does not leave
        // the button stuck.
        for (int round = 0; round < 2; round++) {
            idleFor(61000); // the countdown, started by the first send or by the refusal, ends
            edit.setText("");
            edit.setText(wrong);
            // Clearing old toasts means the await below can only pass on the toast from this
            // round's submit, not on the previous round's.
            ShadowToast.reset();
            code.findViewById(R.id.submit).performClick();
            // Calling equals on the resource string makes a missing toast (null) simply false.
            AppServer.await(() -> code.getString(R.string.verify_fail_tip).equals(ShadowToast.getTextOfLatestToast()));
        }
        idleFor(61000);
        // After the last countdown the submit button is enabled again.
        assertTrue(code.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void nicknameThenTheFirstFamilyIsCreatedOnTheMainScreen() throws Exception {
        // Each test signs in with its own mobile, so accounts on the shared server do not collide.
        signIn("13800002222");
        Activity name = Robolectric.buildActivity(InputNameActivity.class).setup().get();
        ((EditText) name.findViewById(R.id.editText)).setText("小明");
        name.findViewById(R.id.submit).performClick();
        Intent invite = AppServer.nextStarted();
        assertEquals(LoginInviteFamilyMemberActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("小明", UserManager.getInstance().getNickname());

        Activity page = Robolectric.buildActivity(LoginInviteFamilyMemberActivity.class, invite).setup().get();
        // The finish button starts disabled on the invite page.
        assertFalse(page.findViewById(R.id.submit).isEnabled());
        page.findViewById(R.id.iv_invite_by_phone_number).performClick();
        // The phone-number invite row opens the contact invite screen.
        assertEquals(InviteMemberFromPhoneNumActivity.class.getName(), AppServer.nextStarted().getComponent().getClassName());
        page.findViewById(R.id.submit).performClick();
        // Finishing the invite step leads to the main screen.
        Intent main = AppServer.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The first family is created only once the main screen is running, so its uuid is awaited
        // after setup().
        AppServer.await(() -> UserManager.getInstance().getDefaultFamilyUuid() > 0);
    }

    @Test
    public void aReturningUserGoesStraightToTheMainScreen() throws Exception {
        signIn("13800003333");
        UserManager.getInstance().setNickname("老王");
        // With a session and a nickname already stored, AppServer.afterSplash reports the main
        // screen as the splash's next screen.
        assertEquals(MainActivity.class.getName(), AppServer.afterSplash(null).getComponent().getClassName());
    }

    /** Logs in through the app's own request, as the code screen does. */
    private void signIn(String mobile) throws Exception {
        // Agreement is stored first, as on the real flow, before any request is sent.
        UserManager.getInstance().setPrivacyAgreed(true);
        // The null callback ignores the result; the code is then read from the server itself.
        com.welvetra.recall.android.net.api.UserApiRequests.fetchVerifyCode(mobile, null);
        AppServer.await(() -> server.smsCode(mobile) != null);
        // A one-element array lets the anonymous callback set the flag, since a plain local would
        // have to be effectively final.
        boolean[] done = {false};
        com.welvetra.recall.android.net.api.UserApiRequests.loginByMobile(mobile, server.smsCode(mobile),
                new com.welvetra.recall.android.net.ResultCallback<com.welvetra.recall.android.net.bean.LoginResult>() {
                    @Override public void onSuccess(com.welvetra.recall.android.net.bean.LoginResult r) { done[0] = true; }
                    // Any login error fails the test at once instead of leaving the await waiting.
                    @Override public void onError(Throwable t) { throw new AssertionError(t); }
                });
        AppServer.await(() -> done[0]);
    }

    /**
     * Advances the main looper's virtual clock by the given milliseconds and runs every task due
     * within that time.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
