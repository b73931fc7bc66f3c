package com.welvetra.recall.android.assembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.assembly.detail.AllAssetsActivity;
import com.welvetra.recall.android.net.bean.AssemblyPageResponse;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The album's page grid: a photo picked there is uploaded as a new page; sorting by time reorders the pages on the server. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPagesTest {

    @Test
    public void pickedPhotoIsUploadedAsANewPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account me = AlbumServer.signIn("Kim");
        long album = AlbumServer.createAlbum(me, "Park");
        AlbumServer.addVideoPage(me, album);
        AllAssetsActivity screen = open(me, album);
        File photo = new File(app.getFilesDir(), "kite.png");
        Files.write(photo.toPath(), AppServer.png());

        // the picker ignores a tap within 600 ms of the last one, whose time the picker keeps for the process
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.binding.addAssetButton.performClick();
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
                .onResult(new ArrayList<>(Arrays.asList(LocalMedia.generateLocalMedia(app, photo.getAbsolutePath()))));
        assertEquals(View.VISIBLE, screen.binding.flMask.getVisibility());

        // the upload is added, the mask goes and the grid reloads
        AppServer.await(() -> screen.binding.flMask.getVisibility() == View.GONE);
        AppServer.await(() -> screen.binding.picRv.getAdapter().getItemCount() == 2);
        JsonArray pages = pages(me, album);
        assertEquals(2, pages.size());
        // its file arrived
        assertFalse(pages.get(1).getAsJsonObject().getAsJsonObject("assembly_page").getAsJsonArray("assets")
                .get(0).getAsJsonObject().get("cover_url").getAsString().isEmpty());
        screen.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void sortingByTimePutsTheOlderPageFirst() throws Exception {
        Account me = AlbumServer.signIn("Lea");
        long album = AlbumServer.createAlbum(me, "Years");
        long newer = AlbumServer.addVideoPage(me, album, 1700000000000L).getAsJsonObject("assembly_page").get("uuid").getAsLong();
        long older = AlbumServer.addVideoPage(me, album, 1600000000000L).getAsJsonObject("assembly_page").get("uuid").getAsLong();
        AllAssetsActivity screen = open(me, album);

        screen.binding.titleBar.findViewById(com.welvetra.recall.android.base.R.id.right_text).performClick();
        assertTrue(screen.sortMode);
        screen.binding.sortByTimeButton.performClick();
        screen.binding.titleBar.findViewById(com.welvetra.recall.android.base.R.id.right_text).performClick();

        AppServer.await(() -> screen.altered);
        JsonArray pages = pages(me, album);
        assertEquals(older, pages.get(0).getAsJsonObject().getAsJsonObject("assembly_page").get("uuid").getAsLong());
        assertEquals(newer, pages.get(1).getAsJsonObject().getAsJsonObject("assembly_page").get("uuid").getAsLong());
    }

    static JsonArray pages(Account me, long album) throws Exception {
        return AppServer.call(me, "GET", AlbumServer.ASSY + "/" + album + "/pages", null).getAsJsonArray();
    }

    /** The page grid as the album screen opens it, with the pages it loaded. */
    static AllAssetsActivity open(Account me, long album) throws Exception {
        ArrayList<AssemblyPageResponse> pages = new ArrayList<>(Arrays.asList(
                new Gson().fromJson(pages(me, album), AssemblyPageResponse[].class)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllAssetsActivity.class)
                .putParcelableArrayListExtra("assembly_pages", pages)
                .putExtra("title", "album");
        return Robolectric.buildActivity(AllAssetsActivity.class, intent).setup().get();
    }
}
