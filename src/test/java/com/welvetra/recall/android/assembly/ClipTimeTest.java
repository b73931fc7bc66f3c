/*
 * Robolectric tests of ClipTimeActivity, the trim screen for a single video asset. The first
 * builds a launch intent carrying a start and a duration in milliseconds, a volume and a video
 * path, taps save, then checks both the result extras and the asset stored on the server. The
 * second takes the screen through pause, stop and destroy and waits for the ExoPlayer playback
 * thread to end, which happens when the player is released.
 */
package com.welvetra.recall.android.assembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.gson.JsonObject;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.assembly.detail.ClipTimeActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Trimming a video page: the chosen window and sound go to the server and back to the album screen; leaving
 * the screen releases its preview player.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipTimeTest {

    @Test
    public void savedWindowIsStoredOnTheAssetAndReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account owner = AlbumServer.signIn("Ann");
        long album = AlbumServer.createAlbum(owner, "Clips");
        JsonObject page = AlbumServer.addVideoPage(owner, album).getAsJsonObject("assembly_page");
        long pageUuid = page.get("uuid").getAsLong();
        // The page's first asset is the video whose window is trimmed.
        long assetUuid = page.getAsJsonArray("assets").get(0).getAsJsonObject().get("uuid").getAsLong();

        // An empty temp file serves as the video path, since the test checks only what gets saved.
        File video = File.createTempFile("clip", ".video");
        Intent intent = new Intent(app, ClipTimeActivity.class)
                .putExtra("assembly_uuid", album)
                .putExtra("assembly_page_uuid", pageUuid)
                .putExtra("assembly_asset_uuid", assetUuid)
                .putExtra("video_start_time", 2000)
                .putExtra("video_segment_duration", 5000)
                .putExtra("volume", 0f)
                .putExtra("video_path", video.getAbsolutePath());
        ClipTimeActivity activity = Robolectric.buildActivity(ClipTimeActivity.class, intent).setup().get();
        // a muted clip opens with the sound box unticked
        assertFalse(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());

        activity.findViewById(R.id.sure).performClick();
        AppServer.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(assetUuid, result.getLongExtra("assembly_asset_uuid", -1));
        // Start and duration come back unchanged, as longs, for the album screen.
        assertEquals(2000L, result.getLongExtra("video_start_time", -1));
        assertEquals(5000L, result.getLongExtra("video_segment_duration", -1));
        assertEquals(0f, result.getFloatExtra("volume", -1), 0f);
        JsonObject asset = AppServer.call(owner, "GET", AlbumServer.ASSY + "/" + album + "/pages/" + pageUuid, null)
                .getAsJsonObject().getAsJsonObject("assembly_page").getAsJsonArray("assets").get(0).getAsJsonObject();
        assertEquals(2000, asset.get("video_start_time").getAsInt());
        // The server stores an end time rather than a duration: 2000 + 5000 = 7000 ms.
        assertEquals(7000, asset.get("video_end_time").getAsInt());
        // The 0f volume from the intent is stored as 0.
        assertEquals(0, asset.get("volume").getAsInt());
    }

    @Test
    public void leavingTheScreenReleasesThePreviewPlayer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipTimeActivity.class)
                .putExtra("video_path", File.createTempFile("clip", ".video").getAbsolutePath());
        // setup runs create, start and resume, so the preview player exists and its playback
        // thread is running.
        ActivityController<ClipTimeActivity> screen = Robolectric.buildActivity(ClipTimeActivity.class, intent).setup();
        StyledPlayerView view = screen.get().findViewById(R.id.player_view_exo);
        // The thread is captured before teardown so that its end can be checked afterwards.
        Thread playback = ((ExoPlayer) view.getPlayer()).getPlaybackLooper().getThread();

        screen.pause().stop().destroy();
        // join waits at most five seconds, so a thread still alive after that fails the test
        // instead of hanging it.
        playback.join(5000);
        assertFalse(playback.isAlive());
    }
}
