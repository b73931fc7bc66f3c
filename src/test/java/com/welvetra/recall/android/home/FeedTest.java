/*
 * Checks the moments feed on the main screen and deleting moments from their detail screen against
 * the replacement server. Each test starts the server itself, builds accounts, a family and
 * moments through AppServer helpers, then opens MainActivity as one account through openMain.
 * Screens.find looks up a view by its text under a root view, and the tests wait for text to
 * appear or disappear. Deleting always goes the same way: the share button, then the delete entry
 * in the dialog it opens, then the confirmation dialog's positive button. The result is then
 * checked both on screen and on the server.
 */
package com.welvetra.recall.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.MainActivity;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.Screens;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.ConfirmDialog;
import com.welvetra.recall.android.view.ConfirmDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The moments feed on the main screen, and deleting a moment from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    @Test
    public void aMembersMomentShowsInTheFeed() throws Exception {
        AppServer.start();
        Account poster = AppServer.account(AppServer.newMobile(), "Mum");
        Account viewer = AppServer.account(AppServer.newMobile(), "Tom");
        // Both accounts are in the family, so the poster's moment belongs in the viewer's feed.
        AppServer.family(poster, "Home", viewer);
        AppServer.moment(poster, "first steps");
        Activity main = openMain(viewer, "Tom");
        AppServer.await(() -> Screens.find(main.getWindow().getDecorView(), "first steps") != null);
        // every answer of the first load is in: the feed shows the moment once
        long loaded = System.currentTimeMillis() + 1000;
        AppServer.await(() -> System.currentTimeMillis() > loaded);
        // Counts only inside the photo list, so matches elsewhere on the screen do not add to the
        // total.
        assertEquals(1, count(main.findViewById(R.id.rv_photos), "first steps"));
    }

    /**
     * Walks the view tree depth first and counts each TextView that is shown and whose text equals
     * the given text. isShown is false for a view that is not visible or has an ancestor that is
     * not, so a match inside a hidden row counts 0. A view that is not a ViewGroup ends the loop
     * at once, because the instanceof test is part of the loop condition.
     */
    private static int count(View view, String text) {
        int n = view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += count(((ViewGroup) view).getChildAt(i), text);
        }
        return n;
    }

    @Test
    public void aDeletedMomentLeavesTheFeed() throws Exception {
        AppServer.start();
        Account poster = AppServer.account(AppServer.newMobile(), "Dad");
        AppServer.family(poster, "Flat");
        long momentUuid = AppServer.moment(poster, "old garden");
        Activity main = openMain(poster, "Dad");
        // The main screen's root is kept so the feed can still be checked after the detail screen
        // opens over it.
        View feed = main.getWindow().getDecorView();
        AppServer.await(() -> Screens.find(feed, "old garden") != null);

        // The detail screen takes its moments as a Long[] array extra, here with a single entry.
        Activity detail = Robolectric.buildActivity(MomentDetailActivity.class, new Intent(main, MomentDetailActivity.class)
                .putExtra("moment_uuids", new Long[]{momentUuid})).setup().get();
        AppServer.await(() -> Screens.find(detail.getWindow().getDecorView(), "old garden") != null);
        AppServer.await(() -> detail.findViewById(com.luck.picture.lib.R.id.viewpager_player) != null);
        // With only a photo, the video player exists but must stay hidden.
        assertFalse(detail.findViewById(com.luck.picture.lib.R.id.viewpager_player).isShown()); // the video view covers no photo
        ImageView photo = detail.findViewById(com.luck.picture.lib.R.id.viewpager_imageview);
        // The photo must be laid out with a height and have its image set before the delete is
        // started.
        AppServer.await(() -> photo.getHeight() > 0 && photo.getDrawable() != null); // the photo fills its page
        detail.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_content_layout).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // The feed drops the moment without being reopened.
        AppServer.await(() -> Screens.find(feed, "old garden") == null);
        assertTrue(detail.isFinishing());
        // envelope returns the whole response, so the server's result code can be read for the
        // deleted moment.
        assertEquals("MOMENT_NOT_FOUND", AppServer.envelope(poster, "GET", "/moment/api/v1/moments/" + momentUuid, null)
                .get("result_code").getAsString());
    }

    @Test
    public void deletingTheLastOfSeveralMomentsShowsThePreviousOne() throws Exception {
        AppServer.start();
        Account poster = AppServer.account(AppServer.newMobile(), "Eve");
        AppServer.family(poster, "Cabin");
        long first = AppServer.moment(poster, "lake");
        long second = AppServer.moment(poster, "pier");
        long third = AppServer.moment(poster, "boat");
        Activity main = openMain(poster, "Eve");

        MomentDetailActivity detail = Robolectric.buildActivity(MomentDetailActivity.class, new Intent(main, MomentDetailActivity.class)
                .putExtra("moment_uuids", new Long[]{first, second, third}).putExtra("position", 2)).setup().get();
        AppServer.await(() -> Screens.find(detail.getWindow().getDecorView(), "boat") != null);
        // Several pages' fragments can be alive at once, so the share button is taken from the
        // page whose moment is the third one.
        for (androidx.fragment.app.Fragment page : detail.getSupportFragmentManager().getFragments()) {
            if (page instanceof MomentFragment && ((MomentFragment) page).getMomentUuid() == third) {
                page.getView().findViewById(R.id.iv_share).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_content_layout).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // currentMomentUuid is static and changes once the pager moves off the deleted moment.
        AppServer.await(() -> MomentDetailActivity.currentMomentUuid != third);
        assertFalse(detail.isFinishing());
        // Removing the last page shows the one before it, and the screen stays open because
        // moments remain.
        assertEquals(second, MomentDetailActivity.currentMomentUuid);
    }

    @Test
    public void aDeletedMomentOpenedByLinkSaysItIsGone() throws Exception {
        AppServer.start();
        Account poster = AppServer.account(AppServer.newMobile(), "Ann");
        AppServer.family(poster, "Home");
        long momentUuid = AppServer.moment(poster, "gone");
        // The moment is deleted on the server before the app opens, so the link points at nothing.
        AppServer.call(poster, "DELETE", "/moment/api/v1/moments/" + momentUuid, null);
        Activity main = openMain(poster, "Ann", Uri.parse("welvetra://moment?moment_uuid=" + momentUuid));
        // The main screen does not show the moment itself. It starts the detail screen, whose
        // intent is read back here.
        Intent opened = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MomentDetailActivity.class.getName(), opened.getComponent().getClassName());

        // Builds the detail screen from exactly the intent the main screen produced.
        Activity detail = Robolectric.buildActivity(MomentDetailActivity.class, opened).setup().get();
        AppServer.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
        ConfirmDialog2 dialog = (ConfirmDialog2) ShadowDialog.getLatestDialog();
        // The dialog's title is compared with the string resource, not with fixed text.
        assertEquals(detail.getString(R.string.content_not_exist), dialog.titleView.getText().toString());
        dialog.positiveButton.performClick();
        // Confirming the dialog closes the detail screen.
        assertTrue(detail.isFinishing());
    }

    /**
     * Signs in the account, sets its nickname and the splash flag, then builds MainActivity. Only
     * the first link is used when one is given, and it is sent as an ACTION_VIEW intent with the
     * link as its data.
     */
    private static Activity openMain(Account account, String nickname, Uri... link) {
        AppServer.signIn(account);
        UserManager.getInstance().setNickname(nickname);
        AppUtils2.splashRouted = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (link.length > 0) {
            intent.setAction(Intent.ACTION_VIEW).setData(link[0]);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }
}
