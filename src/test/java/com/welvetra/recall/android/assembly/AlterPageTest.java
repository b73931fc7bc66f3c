/*
 * Robolectric tests that drive the page-editing screens against AppServer and AlbumServer and
 * check each result both in the UI and by reading the page back from the server. Each test signs
 * accounts in and builds an album with one video page, then works the dialog or the activity. The
 * edit lock is taken and released through direct server calls, and AlbumServer.awaitLockFree
 * confirms that the client gave its lock back. openAlbum is package-visible and reaches the detail
 * screen through the albums tab instead of building the intent.
 */
package com.welvetra.recall.android.assembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.AssemblyFragment;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.Screens;
import com.welvetra.recall.android.assembly.detail.AlterPageDesDialog;
import com.welvetra.recall.android.assembly.detail.AlterPageInfoActivity;
import com.welvetra.recall.android.assembly.detail.AssemblyDetailActivity;
import com.welvetra.recall.android.ui.banner.Banner;
import com.welvetra.recall.android.ui.loc.SelectLocActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing a page's text takes the page's edit lock: refused while another member holds it; once released, a tap on
 * the page's text in the album's edit mode opens the editor, and the text is saved, shown and the lock released.
 * The page-info sheet gives back a lock that arrives after it closed, and saves a place that follows the content.
 */
@RunWith(RobolectricTestRunner.class)
public class AlterPageTest {

    @Test
    public void editIsRefusedWhileAnotherMemberHoldsThePageThenSaved() throws Exception {
        Account other = AlbumServer.signIn("Bob");
        Account me = AlbumServer.signIn("Ann");
        AppServer.family(me, "Home", other);
        long album = AlbumServer.createAlbum(me, "Holiday");
        // addVideoPage answers with the created page object, and its uuid is the page id used in
        // every later path.
        long page = AlbumServer.addVideoPage(me, album).getAsJsonObject("assembly_page").get("uuid").getAsLong();
        String pagePath = AlbumServer.ASSY + "/" + album + "/pages/" + page;
        // The other member takes the lock straight from the server, and the returned credential is
        // needed to release it further down.
        String held = AppServer.call(other, "GET", pagePath + "/edit-credential?user_uuid=" + other.uuid + "&scope=2", null).getAsString();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A dialog built here over a bare activity, with an empty description, is enough to check
        // the refusal: the test expects it to close by itself and show the error toast.
        AlterPageDesDialog refused = new AlterPageDesDialog(activity);
        refused.setPageInfo(album, page, "");
        refused.show();
        AppServer.await(() -> !refused.isShowing());
        assertEquals(activity.getString(R.string.getEditCredential_err), ShadowToast.getTextOfLatestToast());
        // A refused dialog keeps no credential, so there is nothing for it to give back.
        assertNull(refused.editCredential);

        // Releasing the lock with the held credential frees the page for the signed-in member.
        AppServer.call(other, "DELETE", pagePath + "/edit-credential/release?user_uuid=" + other.uuid + "&edit_credential=" + held, null);
        // the album opened from the tab plays its cover, then the page; in edit mode a tap on the page's text opens the dialog
        AssemblyDetailActivity detail = openAlbum("Holiday");
        Banner banner = detail.findViewById(R.id.banner_photos);
        View edit = detail.findViewById(R.id.edit_layout);
        // The detail screen loads its items asynchronously, so the test waits until the cover and
        // the page are both in the banner.
        AppServer.await(() -> banner.getPhotosSize() == 2);
        View bar = detail.findViewById(R.id.spb);
        assertTrue(bar.getHeight() > 0 && bar.getHeight() * 10 < banner.getHeight()); // a thin line over the pages
        assertFalse(edit.isEnabled());
        // idleFor moves main-looper time forward by ten seconds, long enough for playback to pass
        // the cover. The edit button must be disabled before that and enabled after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(edit.isEnabled());
        edit.performClick();
        // The edit-description label is found by its text anywhere in the window, and the tap is
        // sent to the label's parent view.
        View root = detail.getWindow().getDecorView();
        ((View) Screens.find(root, detail.getString(com.luck.picture.lib.R.string.label_tv_edit_desc)).getParent()).performClick();
        AlterPageDesDialog dialog = (AlterPageDesDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The test saves only after the dialog holds its credential, so the save runs under the
        // lock.
        AppServer.await(() -> dialog.editCredential != null);
        dialog.descriptionInput.setText("first swim");
        dialog.positiveButton.performClick();
        AppServer.await(() -> !dialog.isShowing());

        // The new text must show on the detail screen as well as be stored on the server.
        assertNotNull(Screens.find(root, "first swim"));
        JsonObject stored = AppServer.call(me, "GET", pagePath, null).getAsJsonObject().getAsJsonObject("assembly_page");
        assertEquals("first swim", stored.get("description").getAsString());
        // closing released the lock, so the other member may edit now
        AlbumServer.awaitLockFree(other, pagePath);
    }

    @Test
    public void tapsBeforeThePageHasLoadedNeitherCrashNorKeepTheLock() throws Exception {
        Account other = AlbumServer.signIn("Bob");
        Account me = AlbumServer.signIn("Ann");
        AppServer.family(me, "Home", other);
        long album = AlbumServer.createAlbum(me, "Holiday");
        long page = AlbumServer.addVideoPage(me, album).getAsJsonObject("assembly_page").get("uuid").getAsLong();

        // Only create runs, so the taps below come before the page info and the lock have arrived.
        AlterPageInfoActivity screen = Robolectric.buildActivity(AlterPageInfoActivity.class, pageInfoIntent(album, page)).create().get();
        screen.binding.alterLocation.performClick();
        screen.binding.positiveButton.performClick();
        // The location tap before this must not crash, and the save tap still closes the screen.
        assertTrue(screen.isFinishing());
        // the lock that arrives after the screen closed is given back
        AlbumServer.awaitLockFree(other, AlbumServer.ASSY + "/" + album + "/pages/" + page);
    }

    @Test
    public void followingAContentThatHasNoPlaceIsSaved() throws Exception {
        Account me = AlbumServer.signIn("Ann");
        long album = AlbumServer.createAlbum(me, "Holiday");
        long page = AlbumServer.addVideoPage(me, album).getAsJsonObject("assembly_page").get("uuid").getAsLong();
        AlterPageInfoActivity screen = Robolectric.buildActivity(AlterPageInfoActivity.class, pageInfoIntent(album, page)).setup().get();
        // The page info and the lock must both be in place before the location picker opens.
        AppServer.await(() -> screen.pageInfo != null && screen.editCredential != null);

        // the picker's last row follows the content's own place
        screen.binding.alterLocation.performClick();
        // The picker is started for a result, and its intent is replayed into a real
        // SelectLocActivity built here.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        SelectLocActivity picker = Robolectric.buildActivity(SelectLocActivity.class, pick.intent).setup().get();
        RecyclerView rows = picker.findViewById(com.luck.picture.lib.R.id.rv_loc);
        // Giving the list a fixed 1080x1920 size and layout creates its rows as child views that
        // can be clicked.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Child index 3 is that last row.
        rows.getChildAt(3).performClick();
        picker.findViewById(com.luck.picture.lib.R.id.tv_done).performClick();
        // Robolectric does not pass the picker's result back by itself, so it is handed to the
        // screen directly.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        screen.binding.positiveButton.performClick();
        AppServer.await(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject stored = AppServer.call(me, "GET", AlbumServer.ASSY + "/" + album + "/pages/" + page, null)
                .getAsJsonObject().getAsJsonObject("assembly_page");
        // The server stores the chosen row's mode, here 3, even though the content has no place of
        // its own.
        assertEquals(3, stored.get("location_mode").getAsInt());
    }

    /** What the album screen's page-info tap starts. */
    private static Intent pageInfoIntent(long album, long page) {
        // The two extras carry the album and page ids under the keys the activity reads.
        return new Intent(RuntimeEnvironment.getApplication(), AlterPageInfoActivity.class)
                .putExtra("assembly_uuid", album).putExtra("assembly_page_uuid", page);
    }

    /** Taps the album in the albums tab and opens the detail screen it starts. */
    static AssemblyDetailActivity openAlbum(String name) throws Exception {
        // A bare FragmentActivity is enough to host the albums tab.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AssemblyFragment tab = AssemblyFragment.newInstance(null, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The list fills from the server asynchronously; the album's row is found at its index in
        // the names that AlbumListTest reads from the list.
        AppServer.await(() -> AlbumListTest.names(tab.binding.rvAssemblies).contains(name));
        tab.binding.rvAssemblies.getChildAt(AlbumListTest.names(tab.binding.rvAssemblies).indexOf(name)).performClick();
        // The tab starts the detail screen for a result, and that intent is used to build the real
        // activity.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AssemblyDetailActivity.class, started).setup().get();
    }
}
