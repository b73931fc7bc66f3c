package com.welvetra.recall.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.welvetra.recall.android.view.AgreementDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import recallserver.RecallServer;

/**
 * "Starts" the app for a person: mvn -q test -Dtest=LaunchApp
 * Starts the replacement server (its log prints the SMS codes), launches the manifest's launcher
 * and walks a new user through consent, one-key page, SMS login, nickname and the invite page to
 * the main screen, saving target/screens/NN-name.png for each screen.
 * Not matched by surefire's default includes, so a plain mvn test skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    private static final String MOBILE = "13800138000";
    /**
     * Numbers the screenshots in order, giving names like "01-splash" and "02-consent".
     */
    private int shot;

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        RecallServer server = AppServer.get();
        Context context = RuntimeEnvironment.getApplication();
        // Follows whatever activity the manifest declares as launcher.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launcher == null) throw new AssertionError("no launcher activity in the manifest");
        Activity splash = start(launcher);
        save(splash.getWindow().getDecorView(), "splash");

        // privacy consent
        AgreementDialog consent = (AgreementDialog) ShadowDialog.getLatestDialog();
        save(consent.getWindow().getDecorView(), "consent");
        consent.positiveButton.performClick();

        // the one-key login page opens after the splash delay; take another number instead
        idleFor(1600);
        Dialog oneKey = ShadowDialog.getLatestDialog();
        // getLatestDialog returns the consent again when nothing new opened, so this page is
        // optional.
        if (oneKey != consent && oneKey.isShowing()) {
            save(oneKey.getWindow().getDecorView(), "one-key-login");
            Screens.find(oneKey.getWindow().getDecorView(), "其他手机号登录").performClick();
        }

        Activity phone = start(AppServer.nextStarted());
        EditText phoneEdit = phone.findViewById(R.id.editText);
        phoneEdit.setText(MOBILE);
        save(phone.getWindow().getDecorView(), "input-phone");
        phone.findViewById(R.id.submit).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The agreement dialog is clicked only when it is new and showing.
        if (agreement instanceof AgreementDialog && agreement != consent && agreement.isShowing()) {
            ((AgreementDialog) agreement).positiveButton.performClick();
        }

        Activity code = start(AppServer.nextStarted());
        // The code screen requests the code itself; wait until the server has issued it.
        AppServer.await(() -> server.smsCode(MOBILE) != null);
        ((EditText) code.findViewById(R.id.editText)).setText(server.smsCode(MOBILE));
        save(code.getWindow().getDecorView(), "input-code");
        code.findViewById(R.id.submit).performClick();

        Activity name = start(AppServer.nextStarted());
        ((EditText) name.findViewById(R.id.editText)).setText("小明");
        save(name.getWindow().getDecorView(), "input-name");
        name.findViewById(R.id.submit).performClick();

        Activity invite = start(AppServer.nextStarted());
        save(invite.getWindow().getDecorView(), "invite-family");
        // invite by phone number (its screen opens; back from it), then enter
        invite.findViewById(R.id.iv_invite_by_phone_number).performClick();
        // Consumes the phone-invite screen's intent, so the next nextStarted returns the main
        // screen.
        AppServer.nextStarted();
        invite.findViewById(R.id.submit).performClick();

        Activity main = start(AppServer.nextStarted());
        // Lets the main screen's delayed posts run before the shot.
        idleFor(500);
        save(main.getWindow().getDecorView(), "main");
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The intent must name a component; the activity class is loaded from it.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void save(View root, String name) throws Exception {
        // Idles first so pending layout and posted updates show in the image.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.save(root, String.format("%02d-%s", ++shot, name));
    }
}
