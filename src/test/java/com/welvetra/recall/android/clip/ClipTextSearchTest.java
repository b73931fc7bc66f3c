/*
 * Robolectric tests of on-device image search. setUp starts the test server, signs in a new
 * account and resets the search engine and feature store singletons, so each test begins as in a
 * new process. The ranking test writes three solid-colour PNGs for DeviceMediaStore and walks the
 * download, index and search screens by catching each screen's start intent. It then searches a
 * word and compares the result list with an order computed here from the stored image features and
 * a fresh text encoding. The other tests cover keyword matching with the text model file deleted,
 * and the photo viewer's location permission request.
 */
package com.welvetra.recall.android.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.DeviceMediaStore;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.clip.model.ClipSearchEngine;
import com.welvetra.recall.android.clip.model.ImageFeatureStore;
import com.welvetra.recall.android.clip.model.TextEncoder;
import com.welvetra.recall.android.clip.model.TextIndex;
import com.welvetra.recall.android.clip.model.VectorMath;
import com.welvetra.recall.android.clip.ui.ClipDownloadModelActivity;
import com.welvetra.recall.android.clip.ui.ClipIndexActivity;
import com.welvetra.recall.android.clip.ui.ClipSearchActivity;
import com.welvetra.recall.android.clip.ui.ViewImageActivity;
import com.welvetra.recall.android.utils.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The device's camera photos are indexed with the downloaded model (download -> index -> search
 * screens) and a text search lists them in the order of the encoders' similarity. The shadow gives
 * the encoder the photos' real pixels. Keyword matching still finishes without the text model, and a found
 * photo asks to read its place before showing its date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFdBitmapFactory.class)
public class ClipTextSearchTest {
    /**
     * The account signed in anew for each test; the ranking test reads its keyword recommendations
     * back.
     */
    private AppServer.Account me;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        me = AppServer.signIn(AppServer.newMobile());
        // process-wide singletons: the engine and its store as in a new process
        AppServer.reset(ClipSearchEngine.class, "instance");
        AppServer.reset(ImageFeatureStore.class, "instance");
    }

    /** Runs the main looper until the app starts the given screen; returns its intent. */
    private static Intent started(Class<?> screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda pass the found intent out.
        Intent[] next = new Intent[1];
        AppServer.await(() -> {
            // Each poll takes the next started intent off the queue, so intents for other screens
            // are dropped while waiting.
            next[0] = shadowOf(app).getNextStartedActivity();
            return next[0] != null && next[0].getComponent().getClassName().equals(screen.getName());
        });
        return next[0];
    }

    @Test
    public void textSearchRanksIndexedPhotosBySimilarity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The photos are written under a DCIM/Camera folder in the cache dir and listed in
        // DeviceMediaStore.photos, which is cleared first so only these three count.
        File camera = new File(app.getCacheDir(), "DCIM/Camera");
        camera.mkdirs();
        List<File> photos = DeviceMediaStore.photos;
        photos.clear();
        // Three different solid colours give three different feature vectors, so the top and
        // bottom scores can differ.
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            File photo = new File(camera, "IMG_" + photos.size() + ".png");
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(photo);
        }
        // The provider is registered under MediaStore's authority, so the app's media queries
        // reach DeviceMediaStore.
        Robolectric.buildContentProvider(DeviceMediaStore.class).create(MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Each screen starts the next one, and the next screen is built from the intent the
        // previous one started.
        Robolectric.buildActivity(ClipDownloadModelActivity.class).setup();
        Robolectric.buildActivity(ClipIndexActivity.class, started(ClipIndexActivity.class)).setup();
        ClipSearchActivity screen = Robolectric.buildActivity(ClipSearchActivity.class, started(ClipSearchActivity.class)).setup().get();
        // The test waits for the mask to go before typing.
        AppServer.await(() -> screen.findViewById(R.id.ll_mask).getVisibility() == View.GONE);
        EditText input = screen.findViewById(R.id.tv_image_search);
        input.setText("风景");
        // onEditorAction with IME_ACTION_SEARCH acts like the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // the order the stored image features and the text encoder give
        float[] text = new TextEncoder().encodeText(app, "风景");
        // Waits until the store holds features for all three photos; the null check covers a store
        // that has not loaded yet.
        AppServer.await(() -> ImageFeatureStore.getInstance().loadAll() != null && ImageFeatureStore.getInstance().loadAll().size() == 3);
        List<ImageFeatureStore.ImageFeature> stored = ImageFeatureStore.getInstance().loadAll();
        // Sorting by the negated dot product puts the most similar photo first, which is the order
        // the list must show.
        stored.sort(Comparator.comparingDouble(f -> -VectorMath.dotProduct(f.features, text)));
        // If the first and last scores tied, any order would pass, so they must differ by more
        // than 1e-6.
        assertNotEquals(VectorMath.dotProduct(stored.get(0).features, text), VectorMath.dotProduct(stored.get(2).features, text), 1e-6);

        RecyclerView list = screen.findViewById(R.id.rv_photos);
        // A fixed size and layout create the result rows as clickable children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            list.getChildAt(i).performClick();
            // Each row's tap starts the viewer with its photo's id, which must match the computed
            // order row by row.
            assertEquals(stored.get(i).id, shadowOf(app).getNextStartedActivity().getLongExtra("id", -1));
        }
        // the search is reported and comes back first among the recommended keywords
        AppServer.await(() -> {
            try {
                return "风景".equals(AppServer.call(me, "GET", "/model/mesh/v1/recommendations/keywords", null)
                        .getAsJsonObject().getAsJsonArray("keywords").get(0).getAsString());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void keywordMatchingFinishesWhenTheTextModelIsMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Deleting the text model file from the app's clip folder makes the engine run without it.
        new File(app.getExternalFilesDir("clip"), "text.mnn").delete();
        AtomicBoolean finished = new AtomicBoolean();
        // Progress reports are ignored; the test only checks that onFinished runs.
        ClipSearchEngine.getInstance().matchKeywords(app, Arrays.asList("\u98ce\u666f"), new TextIndex.EncodeCallback() {
            @Override
            public void onProgressUpdate(int progress, int finishedCount, int totalCount) {
            }

            @Override
            public void onFinished() {
                finished.set(true);
            }
        });
        AppServer.await(finished::get);
    }

    @Test
    public void aFoundPhotoAsksToReadItsPlaceThenShowsItsDate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A blank 8x8 PNG gives the viewer a real file to open.
        File photo = new File(app.getCacheDir(), "IMG_0.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // what the search screen's result tap starts
        Intent intent = new Intent(app, ViewImageActivity.class).putExtra("id", 1L).putExtra("uri", Uri.fromFile(photo))
                .putExtra("path", photo.getAbsolutePath()).putExtra("date_taken", 1700000000000L).putExtra("has_loc", false);
        ViewImageActivity screen = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        // The request is read back from the shadow so that its code and permissions can be
        // answered below.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_MEDIA_LOCATION, asked.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION);
        // Robolectric does not call the result callback by itself, so the screen's handler is
        // called directly with a grant.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The expected text applies the same seconds format to the date_taken extra, so the check
        // does not depend on the time zone.
        assertEquals(DateUtils.DOT_DATE_TIME_SECONDS_FORMAT.format(new Date(1700000000000L)),
                ((TextView) screen.findViewById(R.id.tv_date)).getText().toString());
    }
}
