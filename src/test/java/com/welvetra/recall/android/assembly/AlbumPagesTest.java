/*
 * Covers the album page grid and adding a moment's media to an album. open builds the grid screen
 * from the album's current pages, read from the server and parsed into AssemblyPageResponse
 * objects. pickPhoto taps add and feeds one written PNG straight into the picture library's result
 * callback. The tests check the upload mask and the reloaded grid, the order after sorting by
 * time, a drag into the delete area, and the failure toast when the album was deleted on the
 * server meanwhile. They also check adding a moment's media with its description through
 * AddAssetActivity and AssemblyDescActivity. Server state is read back with pages.
 */
package com.welvetra.recall.android.assembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.assembly.detail.AllAssetsActivity;
import com.welvetra.recall.android.assembly.detail.AllAssetsAdapter;
import com.welvetra.recall.android.home.AddAssetActivity;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Adding pages to an album: a photo picked in the page grid is uploaded as a new page, a moment's photo is added
 * to a picked album with its text; sorting by time reorders the pages and a page dragged into the delete area
 * is deleted on the server; an upload the server refuses is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPagesTest {

    @Test
    public void pickedPhotoIsUploadedAsANewPage() throws Exception {
        Account me = AlbumServer.signIn("Kim");
        long album = AlbumServer.createAlbum(me, "Park");
        // One existing page, so the grid holds one item before the upload and two after it.
        AlbumServer.addVideoPage(me, album);
        AllAssetsActivity screen = open(me, album);

        pickPhoto(screen);
        // The mask covers the grid as soon as the photo is handed over.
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
        // Finishing after a change returns RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void sortingByTimePutsTheOlderPageFirst() throws Exception {
        Account me = AlbumServer.signIn("Lea");
        long album = AlbumServer.createAlbum(me, "Years");
        // The two page times differ by 100,000,000,000, about 1157 days if read as milliseconds.
        // The newer page is added first, so sorting must reverse the stored order.
        long newer = AlbumServer.addVideoPage(me, album, 1700000000000L).getAsJsonObject("assembly_page").get("uuid").getAsLong();
        long older = AlbumServer.addVideoPage(me, album, 1600000000000L).getAsJsonObject("assembly_page").get("uuid").getAsLong();
        AllAssetsActivity screen = open(me, album);

        // The title bar's right text turns sort mode on; pressing it again after the sort button
        // saves the new order.
        screen.binding.titleBar.findViewById(com.welvetra.recall.android.base.R.id.right_text).performClick();
        assertTrue(screen.sortMode);
        screen.binding.sortByTimeButton.performClick();
        screen.binding.titleBar.findViewById(com.welvetra.recall.android.base.R.id.right_text).performClick();

        // altered is awaited before the order is read from the server.
        AppServer.await(() -> screen.altered);
        JsonArray pages = pages(me, album);
        assertEquals(older, pages.get(0).getAsJsonObject().getAsJsonObject("assembly_page").get("uuid").getAsLong());
        assertEquals(newer, pages.get(1).getAsJsonObject().getAsJsonObject("assembly_page").get("uuid").getAsLong());
    }

    @Test
    public void sortingByTimePutsAPageAMonthOlderFirst() throws Exception {
        Account me = AlbumServer.signIn("Ned");
        long album = AlbumServer.createAlbum(me, "Months");
        // These times differ by 2,592,000,000, which is 30 days if counted in milliseconds
        // (2,592,000,000 / 86,400,000).
        long newer = AlbumServer.addVideoPage(me, album, 1602592000000L).getAsJsonObject("assembly_page").get("uuid").getAsLong();
        long older = AlbumServer.addVideoPage(me, album, 1600000000000L).getAsJsonObject("assembly_page").get("uuid").getAsLong();
        AllAssetsActivity screen = open(me, album);

        screen.binding.titleBar.findViewById(com.welvetra.recall.android.base.R.id.right_text).performClick();
        screen.binding.sortByTimeButton.performClick();

        // the grid shows the sorted order before it is saved
        AllAssetsAdapter grid = (AllAssetsAdapter) screen.binding.picRv.getAdapter();
        assertEquals(older, grid.getItem(0).assembly_page.uuid);
        assertEquals(newer, grid.getItem(1).assembly_page.uuid);
    }

    @Test
    public void momentPhotoIsAddedToAPickedAlbumWithItsText() throws Exception {
        Account me = AlbumServer.signIn("Max");
        AppServer.family(me, "Home");
        long album = AlbumServer.createAlbum(me, "Trips");
        long moment = AppServer.moment(me, "Harbour");
        long media = AppServer.call(me, "GET", "/moment/api/v1/moments/" + moment, null).getAsJsonObject()
                .getAsJsonObject("moment").getAsJsonArray("media").get(0).getAsJsonObject().get("media_uuid").getAsLong();
        // Three assembly uuid lists go in empty, next to the moment, its text and its media uuid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAssetActivity.class)
                .putExtra("moment_uuid", moment).putExtra("moment_desc", "Harbour").putExtra("media_uuid", media)
                .putExtra("assembly_uuids", new ArrayList<Long>())
                .putExtra("assembly_page_uuids", new ArrayList<Long>())
                .putExtra("assembly_asset_uuids", new ArrayList<Long>());
        AddAssetActivity picker = Robolectric.buildActivity(AddAssetActivity.class, intent).setup().get();
        RecyclerView albums = picker.findViewById(R.id.rv_assemblies);
        // Reuses AlbumListTest.names, which lays the list out before reading titles.
        AppServer.await(() -> AlbumListTest.names(albums).contains("Trips"));

        // Max has created only Trips, so the first row is that album.
        albums.getChildAt(0).performClick();
        picker.findViewById(R.id.tv_ok).performClick();
        Intent next = shadowOf(picker).getNextStartedActivityForResult().intent;
        AssemblyDescActivity desc = Robolectric.buildActivity(AssemblyDescActivity.class, next).setup().get();
        // The description screen opens with the moment's text, passed in as moment_desc.
        assertEquals("Harbour", ((TextView) desc.findViewById(R.id.et_desc)).getText().toString());
        desc.findViewById(R.id.tv_ok).performClick();
        AppServer.await(desc::isFinishing);
        // Handing the description screen's result back lets the picker finish with its own result.
        shadowOf(picker).receiveResult(next, shadowOf(desc).getResultCode(), shadowOf(desc).getResultIntent());

        assertTrue(picker.isFinishing());
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("in_assebmly", false));
        JsonArray pages = pages(me, album);
        // The moment's media becomes the album's only page, with the moment text as its
        // description.
        assertEquals(1, pages.size());
        assertEquals("Harbour", pages.get(0).getAsJsonObject().getAsJsonObject("assembly_page").get("description").getAsString());
    }

    @Test
    public void pageDraggedIntoTheDeleteAreaIsDeleted() throws Exception {
        Account me = AlbumServer.signIn("Uma");
        long album = AlbumServer.createAlbum(me, "Snow");
        long kept = AlbumServer.addVideoPage(me, album).getAsJsonObject("assembly_page").get("uuid").getAsLong();
        AlbumServer.addVideoPage(me, album);
        AllAssetsActivity screen = open(me, album);
        View root = screen.getWindow().getDecorView();
        // The whole window is laid out at 1080 by 1920, so the grid's children have positions and
        // the touch point is the second page's centre.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView grid = screen.binding.picRv;
        View second = grid.getChildAt(1);
        float x = second.getLeft() + second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;

        // press, hold (the drag starts), pull down into the delete area and let go
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The long press on the page's photo starts the drag and shows the delete area.
        second.findViewById(R.id.iv_photo).performLongClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_area_view).getVisibility());
        // the grid takes the gesture over from the page on the first move and drags on the next
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, x, y + 10, 0));
        // y + 3000 lies far below the 1920 pixel window, so the page is pulled past the grid's
        // lower edge.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, y + 3000, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y + 3000, 0));
        // Robolectric draws no frames by itself, so one draw pass is made after the release.
        grid.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));

        AppServer.await(() -> screen.altered);
        JsonArray pages = pages(me, album);
        assertEquals(1, pages.size());
        // The first page is kept and the dragged second page is gone.
        assertEquals(kept, pages.get(0).getAsJsonObject().getAsJsonObject("assembly_page").get("uuid").getAsLong());
        AppServer.await(() -> grid.getAdapter().getItemCount() == 1);
    }

    @Test
    public void addingToAnAlbumDeletedMeanwhileShowsTheFailureTip() throws Exception {
        Account me = AlbumServer.signIn("Ivo");
        long album = AlbumServer.createAlbum(me, "Gone");
        AlbumServer.addVideoPage(me, album);
        AllAssetsActivity screen = open(me, album);
        // The album is deleted on the server after the screen has loaded its pages, so the screen
        // still offers the add button.
        AppServer.call(me, "DELETE", AlbumServer.ASSY + "/" + album + "?user_uuid=" + me.uuid, null);

        pickPhoto(screen);
        String tip = screen.getString(com.luck.picture.lib.R.string.add_asset_fail);
        // String.valueOf turns a missing toast into the text null, so the check keeps failing
        // rather than throwing until a toast starting with the tip appears.
        AppServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(tip));
        // The mask stays shown after the failure.
        assertEquals(View.VISIBLE, screen.binding.flMask.getVisibility());
    }

    /** Taps add and picks one photo in the gallery it opens. */
    static void pickPhoto(AllAssetsActivity screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getFilesDir(), "kite.png");
        // The bytes from AppServer.png are written into the app's files directory as the photo to
        // pick.
        Files.write(photo.toPath(), AppServer.png());
        // the picker ignores a tap within 600 ms of the last one, whose time the picker keeps for the process
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // lastClickTime is static, so the field is set with a null target; with 0, the last tap
        // counts as long past.
        lastClick.setLong(null, 0);
        // Moves the main looper's clock one second ahead, beyond the 600 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.binding.addAssetButton.performClick();
        // The result listener is called directly with one LocalMedia built from the file, in place
        // of a pick in the gallery UI.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
                .onResult(new ArrayList<>(Arrays.asList(LocalMedia.generateLocalMedia(app, photo.getAbsolutePath()))));
    }

    static JsonArray pages(Account me, long album) throws Exception {
        // The album's pages as the server lists them, in stored order.
        return AppServer.call(me, "GET", AlbumServer.ASSY + "/" + album + "/pages", null).getAsJsonArray();
    }

    /** The page grid as the album screen opens it, with the pages it loaded. */
    static AllAssetsActivity open(Account me, long album) throws Exception {
        // The JSON pages are parsed into an array and copied into an ArrayList, the type
        // putParcelableArrayListExtra takes.
        ArrayList<AssemblyPageResponse> pages = new ArrayList<>(Arrays.asList(
                new Gson().fromJson(pages(me, album), AssemblyPageResponse[].class)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllAssetsActivity.class)
                .putParcelableArrayListExtra("assembly_pages", pages)
                .putExtra("title", "album");
        return Robolectric.buildActivity(AllAssetsActivity.class, intent).setup().get();
    }
}
