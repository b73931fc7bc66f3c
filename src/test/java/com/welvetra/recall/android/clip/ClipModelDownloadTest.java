/*
 * Fetches the CLIP model as the download screen does and checks the result on disk. Each test
 * signs in to the test server and asks ClipService for the model list for version 1.6.2 in mnn
 * format. It then exchanges the first model's download_url for a fetchable url and runs
 * ModelDownloader through the download helper. That helper turns the listener callbacks into a
 * returned error, or null on success. The second test places the archive in the clip folder before
 * downloading and expects two downloads in a row to succeed.
 */
package com.welvetra.recall.android.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jeffmony.videocache.utils.g_2;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.clip.model.ModelDownloader;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.ClipService;
import com.welvetra.recall.android.net.bean.ClipModelResponse;
import com.welvetra.recall.android.utils.Md5Utils;
import com.welvetra.recall.android.utils.UserManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The CLIP model is found and fetched as ClipDownloadModelActivity does it (model list, download
 * url, ModelDownloader with the list's checksum) and unzipped; a wrong md5 is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipModelDownloadTest {

    @Before
    public void setUp() throws Exception {
        // A fresh server and signed-in user for each test, because the model requests below need
        // the user uuid.
        AppServer.start();
        AppServer.signIn("13800000032");
    }

    /** Runs one download to its end; returns the error, or null on success. */
    private static Exception download(String url, String md5) throws InterruptedException {
        // Either onSuccess or onError releases the latch, so await returns as soon as the download
        // ends either way.
        CountDownLatch done = new CountDownLatch(1);
        // Array holder so the anonymous listener can hand the error back to this method.
        Exception[] error = new Exception[1];
        ModelDownloader downloader = ModelDownloader.obtain(url, md5, new ModelDownloader.DownloadListener() {
            public void onTotalSize(int totalSize) {
            }

            public void onProgress(int i) {
            }

            public void onSuccess() {
                done.countDown();
            }

            public void onError(Exception e) {
                error[0] = e;
                done.countDown();
            }

            public void onExtracting() {
            }
        });
        downloader.start();
        // Fails the test if neither callback arrives within 15 seconds.
        assertTrue(done.await(15, TimeUnit.SECONDS));
        // Waits for the downloader thread to end after its last callback, so the next download in
        // the same test does not overlap it.
        downloader.join(5000);
        return error[0];
    }

    @Test
    public void modelDownloadsAndWrongMd5IsRefused() throws Exception {
        ClipService service = NetManager.getInstance().createService(ClipService.class);
        long user = UserManager.getInstance().getUserUuid();
        // The test expects the first entry for this version and format to be RN50.
        ClipModelResponse model = service.getClipModels(user, "1.6.2", null, "mnn").blockingFirst().data.get(0);
        assertEquals("RN50", model.model);
        String url = (String) service.getDownloadUrl(user, model.download_url).blockingFirst().data;

        assertNull(download(url, model.checksum));
        // The archive is unzipped into the app's external clip folder, and both model files must
        // be there and non-empty.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("clip");
        assertTrue(new File(dir, "image.mnn").length() > 0);
        assertTrue(new File(dir, "text.mnn").length() > 0);

        // The same url with a checksum other than the listed one must end in onError with the md5
        // error text.
        Exception refused = download(url, "0123456789abcdef0123456789abcdef");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_md5_error), refused.getMessage());
    }

    /**
     * An archive already complete in the clip folder must not block later downloads: both runs
     * below are expected to succeed.
     */
    @Test
    public void aModelFoundCompleteStillLetsTheNextDownloadStart() throws Exception {
        ClipService service = NetManager.getInstance().createService(ClipService.class);
        long user = UserManager.getInstance().getUserUuid();
        ClipModelResponse model = service.getClipModels(user, "1.6.2", null, "mnn").blockingFirst().data.get(0);
        String url = (String) service.getDownloadUrl(user, model.download_url).blockingFirst().data;
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("clip");
        // Fetches the archive directly and stores it in the clip folder under the md5 of
        // g_2.g(url), so the first download below finds it already present.
        try (InputStream in = new URL(url).openStream()) {
            Files.write(new File(dir, Md5Utils.stringMd5(g_2.g(url))).toPath(), in.readAllBytes());
        }

        assertNull(download(url, model.checksum));
        assertNull(download(url, model.checksum));
    }
}
