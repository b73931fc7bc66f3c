package com.welvetra.recall.android.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.os.Looper;

import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.R;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.welvetra.recall.android.my.version_update.ApkDownloader;
import com.welvetra.recall.android.my.version_update.DownloadProgressDialog;
import com.welvetra.recall.android.my.version_update.UpdateDialog;
import com.welvetra.recall.android.my.version_update.VersionUpdateHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import recallserver.RecallServer;

/** A newer app version published on the server is offered; a forced one cannot be put away, an ignored one stays away. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    /** The run shares one server, where the highest version published wins: each test's is newer. */
    private static int release;
    /**
     * Publishes versions and serves the apk bytes.
     */
    private RecallServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        AppServer.signIn("13800000051");
        // the download service, for the download a test starts and for its end reaching the next test
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not run a service for a bindService call, so the binder is taken from
        // onBind here and registered for the component below.
        IBinder downloadService = Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent());
        // its own process would keep the service's message flow apart; in this one the app's side reads it again
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), downloadService);
        // A plain Activity that hosts the update dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The run's server stays up: no download may go on into the next test, nor the connection to
     * this test's download service (a lost one binds again, from another thread, in a later test).
     */
    @After
    public void tearDown() throws InterruptedException {
        // pauseAll is repeated on each try. The wait ends when the service is not connected, or
        // when it was idle and has been unbound.
        AppServer.await(() -> {
            // a launch still on its way is expired or paused by a later round
            FileDownloader.getImpl().pauseAll();
            return !FileDownloader.getImpl().isServiceConnected() || FileDownloader.getImpl().unBindServiceIfIdle();
        });
    }

    @Test
    public void newerVersionIsOfferedAndOnceIgnoredASilentCheckStaysQuiet() throws Exception {
        // "99." puts the version above the app's own. The number grows with each test, so each
        // test's version is the newest on the shared server. The bytes are the apk served for it.
        server.publishVersion("99." + (++release) + ".0", "Faster uploads", false, new byte[]{1, 2, 3});
        VersionUpdateHelper.checkVersion(activity, false);
        AppServer.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // A version that is not forced gives a dialog that can be cancelled.
        assertTrue(shadowOf(dialog).isCancelable());

        dialog.negativeButton.performClick();
        assertFalse(dialog.isShowing());
        // Real time passes while the looper idles, so the ignore is stored before the next check.
        idleFor(1500);

        // true is the silent check. For an ignored version it shows nothing, so the latest dialog
        // is still the old one.
        VersionUpdateHelper.checkVersion(activity, true);
        idleFor(1500);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedVersionCannotBeDismissed() throws Exception {
        server.publishVersion("99." + (++release) + ".0", "Security fix", true, new byte[]{4, 5, 6});
        VersionUpdateHelper.checkVersion(activity, true);
        AppServer.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // A forced update has no "later"; its negative button exits.
        assertEquals(activity.getString(R.string.exit), dialog.negativeButton.getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // Back does not close a forced dialog either.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void updatingFetchesTheDownloadUrlAndDownloadsTheApk() throws Exception {
        server.publishVersion("99." + (++release) + ".0", "New albums", false, new byte[]{7, 8, 9});
        VersionUpdateHelper.checkVersion(activity, false);
        AppServer.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());

        // the device has room for the apk (a Robolectric StatFs reports none)
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        ((UpdateDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        AppServer.await(() -> ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // A download that is not forced shows its bottom button from the start.
        assertEquals(View.VISIBLE, progress.findViewById(R.id.bottom_button).getVisibility());
        // the download runs to its end, so that no launch of it is still on its way (and binding) after the test;
        // its callbacks reach the main thread 10 ms apart, so the looper's clock goes on as the wait does
        ProgressBar bar = progress.findViewById(R.id.progressBar);
        AppServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return bar.getProgress() == 100;
        });
        // The downloaded file must hold exactly the bytes that were published.
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(Paths.get(ApkDownloader.getInstance(activity, null).getFilePath())));
        progress.dismiss();
    }

    @Test
    public void aFailedForcedDownloadShowsItsButton() throws Exception {
        server.publishVersion("99." + (++release) + ".0", "Security fix", true, new byte[]{1, 4, 7});
        VersionUpdateHelper.checkVersion(activity, true);
        AppServer.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());

        // no apk left by an earlier test, and no room for one (a Robolectric StatFs reports none): the download fails
        Files.deleteIfExists(Paths.get(ApkDownloader.getInstance(activity, null).getFilePath()));
        ((UpdateDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        AppServer.await(() -> ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        // A forced download hides its button while it runs and shows it only after failing.
        assertEquals(View.GONE, progress.findViewById(R.id.bottom_button).getVisibility());
        ProgressBar bar = progress.findViewById(R.id.progressBar);
        AppServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // On failure the progress bar is hidden.
            return bar.getVisibility() == View.GONE;
        });
        assertEquals(View.VISIBLE, progress.findViewById(R.id.bottom_button).getVisibility());
        progress.dismiss();
    }

    /**
     * This wait uses real time, unlike looper-only idling: every 20 ms the main looper is drained,
     * so replies from the server and downloader threads are handled as they arrive.
     */
    private static void idleFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
