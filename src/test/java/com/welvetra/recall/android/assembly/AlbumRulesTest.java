/*
 * Drives the album screens and dialogs against the test server, with AlbumServer building each
 * case's server state first: accounts, a family, an album and an uploaded video page. Each test
 * then drives a screen or dialog through Robolectric and checks the UI, such as toasts, dialog
 * state, started activities and enabled views. It also reads the server afterwards. The two lock
 * tests use a second family member who polls the page's edit-credential endpoint. That poll only
 * succeeds once the app has given back the lock the dialog took.
 */
package com.welvetra.recall.android.assembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.assembly.detail.AlterPageDesDialog;
import com.welvetra.recall.android.assembly.detail.AssemblyDetailActivity;
import com.welvetra.recall.android.assembly.detail.ClipTimeActivity;
import com.welvetra.recall.android.ui.visiblescope.SelectVisibleScopeActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Branches the album screens rest on: nothing sent for an unchanged page text, a refused clip, a refused album
 * name, a create without a scope and no edit in an album without pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumRulesTest {

    /**
     * The dialog opens with an empty current text and is confirmed without edits. The test expects
     * it to close without calling the callback and without writing the description, while the page
     * lock is still given back.
     */
    @Test
    public void unchangedPageTextIsNotSentButTheLockIsReleased() throws Exception {
        Account me = AlbumServer.signIn("Eve");
        Account other = AlbumServer.signIn("Max");
        // AlbumServer.signIn makes the app act as each new account, so this call switches the app
        // back to Eve after Max's sign-in.
        AppServer.signIn(me);
        // Max joins the family so that the lock check can be made as another member of it.
        AppServer.family(me, "Home", other);
        long album = AlbumServer.createAlbum(me, "Garden");
        // addVideoPage returns the last entry of the album's page list, and the page uuid sits
        // under assembly_page.
        long page = AlbumServer.addVideoPage(me, album).getAsJsonObject("assembly_page").get("uuid").getAsLong();
        // awaitLockFree appends /edit-credential to this path, and the final GET reads the page
        // itself from it.
        String pagePath = AlbumServer.ASSY + "/" + album + "/pages/" + page;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AlterPageDesDialog dialog = new AlterPageDesDialog(activity);
        // A one-element array lets the lambda record the call, because a lambda can only capture
        // effectively final locals.
        boolean[] called = {false};
        dialog.setCallback((code, text) -> called[0] = true);
        dialog.setPageInfo(album, page, "");
        dialog.show();
        // Waiting until editCredential is set makes sure the lock is held before the confirm, so
        // this test covers the unchanged-text path and not the early-close one.
        AppServer.await(() -> dialog.editCredential != null);
        dialog.positiveButton.performClick();

        assertFalse(dialog.isShowing());
        assertFalse(called[0]);
        // Keeps polling until Max can take the lock, which only works once the app released it.
        AlbumServer.awaitLockFree(other, pagePath);
        // Reading the page back confirms the description is still the value the page was created
        // with.
        assertEquals("", AppServer.call(me, "GET", pagePath, null).getAsJsonObject()
                .getAsJsonObject("assembly_page").get("description").getAsString());
    }

    /**
     * The dialog is cancelled before the lock request started by setPageInfo can answer. The lock
     * that arrives later must still be released.
     */
    @Test
    public void pageTextClosedBeforeItsLockArrivesReleasesTheLock() throws Exception {
        Account me = AlbumServer.signIn("Ida");
        Account other = AlbumServer.signIn("Ole");
        AppServer.signIn(me);
        AppServer.family(me, "Home", other);
        long album = AlbumServer.createAlbum(me, "Lake");
        long page = AlbumServer.addVideoPage(me, album).getAsJsonObject("assembly_page").get("uuid").getAsLong();
        String pagePath = AlbumServer.ASSY + "/" + album + "/pages/" + page;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AlterPageDesDialog dialog = new AlterPageDesDialog(activity);
        dialog.show();
        // closed at once, before the lock comes back
        dialog.setPageInfo(album, page, "");
        dialog.negativeButton.performClick();

        // Waits for the late credential to land in the dialog first; otherwise awaitLockFree could
        // pass before the lock was ever taken.
        AppServer.await(() -> dialog.editCredential != null);
        AlbumServer.awaitLockFree(other, pagePath);
    }

    /**
     * The server refuses the clip, and the screen must show the failure tip and stay open instead
     * of finishing.
     */
    @Test
    public void refusedClipKeepsTheScreenOpenWithAFailureTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account me = AlbumServer.signIn("Ida");
        long album = AlbumServer.createAlbum(me, "Snow");
        long page = AlbumServer.addVideoPage(me, album).getAsJsonObject("assembly_page").get("uuid").getAsLong();
        Intent intent = new Intent(app, ClipTimeActivity.class)
                .putExtra("assembly_uuid", album)
                .putExtra("assembly_page_uuid", page)
                .putExtra("assembly_asset_uuid", 1L) // an asset the page does not hold
                .putExtra("video_start_time", 0)
                .putExtra("video_segment_duration", 3000)
                .putExtra("volume", 1f)
                .putExtra("video_path", File.createTempFile("clip", ".video").getAbsolutePath());
        // setup() runs create, start and resume, so the screen has read every extra above before
        // the click.
        ClipTimeActivity activity = Robolectric.buildActivity(ClipTimeActivity.class, intent).setup().get();

        activity.findViewById(R.id.sure).performClick();
        String tip = activity.getString(R.string.operation_fail_tip);
        // The clip request completes asynchronously, so the test polls the latest toast instead of
        // asserting right after the click.
        AppServer.await(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    /**
     * OK is pressed three times: with a blank name, an over-long name, and then a valid name while
     * the user has no family.
     */
    @Test
    public void createSheetRefusesABadNameAndAsksForAScopeWithoutAFamily() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account me = AlbumServer.signIn("Ned");
        Intent intent = new Intent(app, AssemblyInfoActivity.class).putExtra("request_code", 101);
        AssemblyInfoActivity sheet = Robolectric.buildActivity(AssemblyInfoActivity.class, intent).setup().get();
        EditText name = sheet.findViewById(R.id.et_name);

        // Spaces only, yet the expected toast is the empty-name one, so the name is checked after
        // trimming.
        name.setText("   ");
        sheet.findViewById(R.id.tv_ok).performClick();
        assertEquals(app.getString(R.string.assembly_name_empty), ShadowToast.getTextOfLatestToast());
        // 21 letters, a length the test expects to be refused as too long.
        name.setText("abcdefghijklmnopqrstu");
        sheet.findViewById(R.id.tv_ok).performClick();
        assertEquals(app.getString(R.string.assembly_name_too_long), ShadowToast.getTextOfLatestToast());

        // no family to preselect: the scope picker opens instead of a create
        name.setText("Garden");
        sheet.findViewById(R.id.tv_ok).performClick();
        assertEquals(SelectVisibleScopeActivity.class.getName(),
                shadowOf(sheet).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(sheet.isFinishing());
        // No album was created: the first page of the album list, 15 per page, has no items.
        assertEquals(0, AppServer.call(me, "GET", AlbumServer.ASSY + "?page_number=1&page_size=15", null)
                .getAsJsonObject().getAsJsonArray("items").size());
    }

    /**
     * An album with no pages; its detail screen must leave the edit entry disabled.
     */
    @Test
    public void anAlbumWithoutPagesOffersNoEdit() throws Exception {
        Account me = AlbumServer.signIn("Cy");
        // A family with Cy as its only member.
        AppServer.family(me, "Home");
        AlbumServer.createAlbum(me, "Empty");
        AssemblyDetailActivity detail = AlterPageTest.openAlbum("Empty");
        assertFalse(detail.findViewById(R.id.edit_layout).isEnabled());
    }
}
