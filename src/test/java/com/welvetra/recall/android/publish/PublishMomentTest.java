/*
 * Each test gets a fresh PublishEnv, with its own server account and families, and drives real
 * screens built by Robolectric from the intents that other screens started. The usual order is
 * pickAndOpen, then waitForScope, then any scope or place picker, each opened with openPicker and
 * closed with returnResult, then publish, then awaitMoment. publish reads the task that
 * TaskFactory currently holds and waits until it has prepared every medium, because tapping done
 * earlier would find media missing. awaitMoment depends on env.finished, which the publish task's
 * EventBus event sets on the main thread. It then checks the family's feed through the API, not
 * the UI.
 */
package com.welvetra.recall.android.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.lib.camerax.PictureCameraActivity;
import com.luck.lib.camerax.SimpleCameraX;
import com.luck.picture.lib.R;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.DeviceMediaStore;
import com.welvetra.recall.android.MainActivity;
import com.welvetra.recall.android.Screens;
import com.welvetra.recall.android.SplashActivity;
import com.welvetra.recall.android.publish.task.PublishTaskBase;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.ui.PublishActivity;
import com.welvetra.recall.android.ui.QuickPublishActivity;
import com.welvetra.recall.android.ui.loc.SelectCurrentLocActivity;
import com.welvetra.recall.android.ui.visiblescope.SelectVisibleScopeActivity;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.PhotoPicker;
import com.welvetra.recall.android.utils.UserManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Publishing a moment from the gallery picker through the publish screen, its pickers, or from the camera of the
 *  main screen's publish tab through the quick publish screen, to the family's feed. */
@RunWith(RobolectricTestRunner.class)
public class PublishMomentTest {

    /** Picks the files in the gallery the publish button opens; returns the publish screen it starts. */
    static PublishActivity pickAndOpen(PublishEnv env, File... files) {
        // The gallery is opened from this bare host so that every activity it starts for a result
        // can be read back from the host's shadow.
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the picker ignores a second tap within 600 ms of the (fake) clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PhotoPicker.openPhotoPicker(host);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File f : files) {
            picked.add(LocalMedia.generateLocalMedia(env.app, f.getAbsolutePath()));
        }
        // Instead of tapping through the gallery UI, this calls the result listener held in the
        // shared selector config directly, handing it media built from the given files, as a
        // finished selection would.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        // Every activity the host started for a result is drained in order, and any other screen
        // is skipped. The publish screen is built from its exact intent so that the picked media
        // and extras reach it.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(host).getNextStartedActivityForResult()) != null; ) {
            if (PublishActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(PublishActivity.class, started.intent).setup().get();
            }
        }
        // It fails when the queue runs dry without a publish screen, for example when the callback
        // started nothing.
        throw new AssertionError("the publish screen was not started");
    }

    /**
     * The scope label fills in only after the families have loaded asynchronously. Waiting for the
     * expected family's name also confirms which family the moment will go to.
     */
    static void waitForScope(Activity screen, String scopeName) throws Exception {
        TextView scope = screen.findViewById(R.id.tv_select_visible_scope);
        AppServer.await(() -> scopeName.equals(scope.getText().toString()));
    }

    /** Waits for the prepared media, types the text and taps done. */
    static void publish(PublishActivity screen, int media, String text) throws Exception {
        // The task is fetched once, before the wait, so that every poll inspects the same object.
        PublishTaskBase task = TaskFactory.getCurrentTask();
        AppServer.await(() -> PublishEnv.preparedMedia(task) == media);
        ((EditText) screen.findViewById(R.id.et_desc)).setText(text);
        // Tapping done finishes the screen at once, so isFinishing can be checked on the next line
        // without waiting for the upload.
        screen.findViewById(R.id.tv_done).performClick();
        assertTrue(screen.isFinishing());
    }

    static JsonArray feed(PublishEnv env, long familyUuid) throws Exception {
        // This filters the feed to one family's uuid and asks for at most 10 entries. The reply's
        // data is the list itself.
        return env.get("/moment/api/v1/moments?page_size=10&family_search=" + familyUuid).getAsJsonArray();
    }

    /** Waits until the task's status polling announces the moment published; returns it from the family's feed. */
    static JsonObject awaitMoment(PublishEnv env, long familyUuid) throws Exception {
        // status stays 0 until the first TaskIndexHolder event arrives. Only status 8 passes, so a
        // failed publish stops the test here instead of at the feed.
        AppServer.await(() -> env.finished.status != 0);
        assertEquals(8, env.finished.status);
        // Exactly one entry is expected because each test signs in with its own number and creates
        // its families fresh. Each entry wraps its moment under "moment".
        JsonArray feed = feed(env, familyUuid);
        assertEquals(1, feed.size());
        return feed.get(0).getAsJsonObject().getAsJsonObject("moment");
    }

    /** Lays a list out at phone size, as a frame would, so its rows exist. */
    static void layout(View view) {
        // Without an exact measure and layout, a RecyclerView outside a window has no child rows,
        // and rowTitled would find nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static View rowTitled(RecyclerView list, String title) {
        // This searches only the rows that have been laid out, not every adapter item, so the
        // wanted row must fall within the 1920-pixel height.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_item_title);
            if (title.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Runs the picker the publish screen started and hands its result back, as the system would. */
    static <T extends Activity> T openPicker(Activity screen, Class<T> picker) {
        // This takes the next started-for-result intent and insists that it targets the expected
        // picker. The picker is then built from that same intent so that its extras and request
        // match.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(picker, started.intent).setup().get();
    }

    static void returnResult(Activity screen, Activity picker) {
        // The picker must already have finished itself, through its done button. Passing the
        // picker's own start intent lets Robolectric match the result to the request the screen
        // made.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void twoPhotosWithTextAppearInTheFamilyFeed() throws Exception {
        PublishEnv env = new PublishEnv();
        env.signIn("13800000001");
        long home = env.createFamily("Home");
        // The two base colours differ, so a swapped or duplicated upload would fail the byte
        // comparisons below.
        File first = env.photo("lake.jpg", 0x336699);
        File second = env.photo("hill.jpg", 0x996633);

        PublishActivity screen = pickAndOpen(env, first, second);
        waitForScope(screen, "Home");
        // The surrounding spaces check that the stored description comes back trimmed.
        publish(screen, 2, "  Picnic by the lake ");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        JsonObject moment = awaitMoment(env, home);
        assertEquals("Picnic by the lake", moment.get("description").getAsString());
        JsonArray media = moment.getAsJsonArray("media");
        assertEquals(2, media.size());
        // The media are compared in pick order, and each downloaded image must equal its source
        // file byte for byte.
        assertArrayEquals(Files.readAllBytes(first.toPath()), env.download(media.get(0).getAsJsonObject().get("image_url").getAsString()));
        assertArrayEquals(Files.readAllBytes(second.toPath()), env.download(media.get(1).getAsJsonObject().get("image_url").getAsString()));
    }

    @Test
    public void aShotTakenFromThePublishTabShowsInTheFeed() throws Exception {
        PublishEnv env = new PublishEnv();
        env.signIn("13800000004");
        long home = env.createFamily("Home");
        UserManager.getInstance().setNickname("Mum");
        AppUtils2.splashRouted = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(env.app, MainActivity.class)).setup().get();

        // Tapping the publish tab starts the camera for a result, not a picker.
        main.findViewById(R.id.tab_publish_layout).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PictureCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // the camera saves the shot in the folder it was given and returns its uri in its own intent
        File shot = new File(camera.intent.getStringExtra(SimpleCameraX.EXTRA_OUTPUT_PATH_DIR), "shot.jpg");
        // The generated photo is moved into the camera's output folder, so the uri handed back
        // points at a real file.
        Files.move(env.photo("shot.jpg", 0x446688).toPath(), shot.toPath());
        // The result is a copy of the camera's own intent carrying the output uri, as the existing
        // comment on the shot's folder describes.
        Intent result = new Intent(camera.intent);
        SimpleCameraX.putOutputUri(result, Uri.fromFile(shot));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, result);

        // The shot leads MainActivity to start the quick publish screen, not the full publish
        // screen.
        Intent next = AppServer.nextStarted();
        assertEquals(QuickPublishActivity.class.getName(), next.getComponent().getClassName());
        QuickPublishActivity screen = Robolectric.buildActivity(QuickPublishActivity.class, next).setup().get();
        waitForScope(screen, "Home");
        PublishTaskBase task = TaskFactory.getCurrentTask();
        // One medium, the single shot, must be prepared before done is tapped.
        AppServer.await(() -> PublishEnv.preparedMedia(task) == 1);
        ((EditText) screen.findViewById(R.id.et_desc)).setText("Sunset walk");
        // The quick publish screen's done control is ll_done, unlike tv_done on the publish
        // screen.
        screen.findViewById(R.id.ll_done).performClick();
        assertTrue(screen.isFinishing());

        JsonObject moment = awaitMoment(env, home);
        assertEquals("Sunset walk", moment.get("description").getAsString());
        assertArrayEquals(Files.readAllBytes(shot.toPath()),
                env.download(moment.getAsJsonArray("media").get(0).getAsJsonObject().get("image_url").getAsString()));
        // Beyond the API check, this waits until the description shows somewhere in the main
        // screen's view tree.
        AppServer.await(() -> Screens.find(main.getWindow().getDecorView(), "Sunset walk") != null);
    }

    @Test
    public void twoPhotosSharedToTheAppOpenThePublishScreenWithBoth() throws Exception {
        PublishEnv env = new PublishEnv();
        env.signIn("13800000005");
        long home = env.createFamily("Home");
        UserManager.getInstance().setNickname("Mum");
        UserManager.getInstance().setPrivacyAgreed(true);
        // DeviceMediaStore.photos is static and outlives a single test, so it is cleared before
        // this test's two files are added.
        DeviceMediaStore.photos.clear();
        DeviceMediaStore.photos.add(env.photo("beach.jpg", 0x3388AA));
        DeviceMediaStore.photos.add(env.photo("dunes.jpg", 0xAA8833));
        // The provider is registered under MediaStore's authority, so the shared content uris
        // below resolve to it.
        Robolectric.buildContentProvider(DeviceMediaStore.class).create(MediaStore.AUTHORITY);
        ArrayList<Uri> shared = new ArrayList<>();
        shared.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
        shared.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"));
        // as the system delivers a share: to the app's share filter, the streams granted for reading
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setClass(env.app, SplashActivity.class).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The share goes through the splash screen first. afterSplash returns what the splash
        // started, which must be MainActivity.
        Intent main = AppServer.afterSplash(share);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();

        // MainActivity then forwards the shared streams to the publish screen, which must receive
        // both, since publish waits for 2 prepared media.
        Intent next = AppServer.nextStarted();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        PublishActivity screen = Robolectric.buildActivity(PublishActivity.class, next).setup().get();
        waitForScope(screen, "Home");
        publish(screen, 2, "Beach day");
        assertEquals(2, awaitMoment(env, home).getAsJsonArray("media").size());
    }

    @Test
    public void theChosenFamilyIsTheOnlyOneShownTheMoment() throws Exception {
        PublishEnv env = new PublishEnv();
        env.signIn("13800000002");
        long home = env.createFamily("Home");
        long parents = env.createFamily("Parents");
        PublishActivity screen = pickAndOpen(env, env.photo("cake.jpg", 0x884422));
        waitForScope(screen, "Home");

        // Tapping the scope row starts SelectVisibleScopeActivity for a result, and openPicker
        // then checks and runs it.
        screen.findViewById(R.id.rl_select_visible_scope).performClick();
        SelectVisibleScopeActivity picker = openPicker(screen, SelectVisibleScopeActivity.class);
        RecyclerView scopes = picker.findViewById(R.id.rv_visible_scope);
        // The adapter is set only after the families have loaded, so the list is laid out only
        // once it exists.
        AppServer.await(() -> scopes.getAdapter() != null);
        layout(scopes);
        // The first row of the scope list holds a nested list of families, and the chosen family
        // is clicked in that inner list.
        RecyclerView families = scopes.getChildAt(0).findViewById(R.id.rv_familiy);
        rowTitled(families, "Parents").performClick();
        picker.findViewById(R.id.tv_done).performClick();
        returnResult(screen, picker);
        // The label changes only after returnResult has delivered the picker's choice.
        waitForScope(screen, "Parents");

        publish(screen, 1, "Birthday cake");
        assertEquals("Birthday cake", awaitMoment(env, parents).get("description").getAsString());
        // The other family's feed must stay empty, so the moment reached only the chosen family.
        assertEquals(0, feed(env, home).size());
    }

    @Test
    public void thePlacePickedNearbyGoesWithTheMoment() throws Exception {
        PublishEnv env = new PublishEnv();
        env.signIn("13800000003");
        long home = env.createFamily("Home");
        // a place the server knows, from a reminder set there
        JsonObject aoi = new JsonObject();
        aoi.addProperty("name", "City Pool");
        aoi.addProperty("address", "1 Lake Road");
        // Longitude comes first in this string. The device's location set below, at 116.401 and
        // 39.901, lies close to this point.
        aoi.addProperty("location", "116.400000,39.900000");
        JsonObject address = new JsonObject();
        address.addProperty("city", "Lakeside");
        address.addProperty("city_code", "110100");
        address.add("aoi", aoi);
        JsonObject reminder = new JsonObject();
        reminder.addProperty("title", "Swimming");
        reminder.add("address", address);
        JsonObject body = new JsonObject();
        body.add("reminder", reminder);
        env.post("/model/mesh/v1/reminders", body);

        // Location permission and an enabled GPS provider with a last known fix let the place
        // picker find its nearby places without a real device.
        shadowOf(env.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) env.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(116.401);
        here.setLatitude(39.901);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        PublishActivity screen = pickAndOpen(env, env.photo("pool.jpg", 0x2288CC));
        waitForScope(screen, "Home");
        screen.findViewById(R.id.rl_select_location).performClick();
        SelectCurrentLocActivity picker = openPicker(screen, SelectCurrentLocActivity.class);
        RecyclerView places = picker.findViewById(R.id.rv_loc);
        // The wait needs at least one place, because the adapter may exist before the nearby
        // places arrive.
        AppServer.await(() -> places.getAdapter() != null && places.getAdapter().getItemCount() > 0);
        layout(places);
        rowTitled(places, "City Pool").performClick();
        picker.findViewById(R.id.tv_done).performClick();
        returnResult(screen, picker);
        // The screen shows the picked place's name as soon as the result has been delivered.
        assertEquals("City Pool", ((TextView) screen.findViewById(R.id.tv_select_location)).getText().toString());

        publish(screen, 1, "Swimming lesson");
        JsonObject moment = awaitMoment(env, home);
        assertEquals(2, moment.get("location_mode").getAsInt());
        assertEquals("City Pool", moment.getAsJsonObject("address").getAsJsonObject("aoi").get("name").getAsString());
        // The city code must match the one posted with the reminder's address, so the place's data
        // travelled with the moment.
        assertEquals("110100", moment.getAsJsonObject("address").get("city_code").getAsString());
    }
}
