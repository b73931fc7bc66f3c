/*
 * Checks comments, likes and views on a family member's moment from the detail, comment input and
 * interact screens, against the replacement server. Each test starts the server, puts a poster and
 * a friend in one family, posts a moment and signs in whoever acts. openInteract fetches the
 * moment through the app's own MomentService and passes its comments and followers into the
 * interact screen as extras, so that screen shows the server's state at the moment it is opened.
 * Each result is read back from the server with AppServer.call as one of the accounts.
 */
package com.welvetra.recall.android.interact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.Screens;
import com.welvetra.recall.android.home.MomentDetailActivity;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.bean.MomentDetailResponse;
import com.welvetra.recall.android.view.ConfirmDialog;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Comments, likes and views of a family member's moment, from its detail and interact screens. */
@RunWith(RobolectricTestRunner.class)
public class MomentInteractTest {
    @Test
    public void commentIsSentUnlessBlank() throws Exception {
        AppServer.start();
        Account poster = AppServer.account("13900000031", "Mum");
        Account friend = AppServer.account("13900000032", "Tom");
        AppServer.family(poster, "Home", friend);
        long momentUuid = AppServer.moment(poster, "picnic");
        // The friend signs in so the screens' requests act as the friend.
        AppServer.signIn(friend);
        MomentInteractActivity activity = openInteract(friend, momentUuid, true);
        TextView input = activity.findViewById(R.id.tv_comment);
        // Text made only of spaces counts as blank: a toast appears and nothing is sent.
        input.setText("   ");
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals(activity.getString(R.string.can_not_send_blank_comment), ShadowToast.getTextOfLatestToast());

        input.setText("lovely");
        activity.findViewById(R.id.tv_send).performClick();
        // The input is cleared once the send is answered, which marks the comment as posted.
        AppServer.await(() -> input.getText().length() == 0);
        JsonArray comments = AppServer.call(friend, "GET", "/moment/api/v1/moments/" + momentUuid + "/comments", null)
                .getAsJsonArray();
        assertEquals(1, comments.size());
        // Each entry wraps its text under a "comment" object.
        assertEquals("lovely", comments.get(0).getAsJsonObject().getAsJsonObject("comment").get("content").getAsString());
    }

    /** Send tapped twice on the comment input before the server answers: the comment is posted once. */
    @Test
    public void aCommentTappedTwiceIsPostedOnce() throws Exception {
        AppServer.start();
        Account poster = AppServer.account(AppServer.newMobile(), "Mum");
        Account friend = AppServer.account(AppServer.newMobile(), "Tom");
        AppServer.family(poster, "Home", friend);
        long momentUuid = AppServer.moment(poster, "pond");
        AppServer.signIn(friend);
        CommentInputActivity input = Robolectric.buildActivity(CommentInputActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommentInputActivity.class).putExtra("moment_uuid", momentUuid)).setup().get();
        ((TextView) input.findViewById(R.id.et_comment)).setText("ducks");
        input.findViewById(R.id.tv_send).performClick();
        input.findViewById(R.id.tv_send).performClick();
        // The screen finishes after sending. Waiting for that lets both taps play out before the
        // comments are counted.
        AppServer.await(input::isFinishing);
        assertEquals(1, AppServer.call(friend, "GET", "/moment/api/v1/moments/" + momentUuid + "/comments", null)
                .getAsJsonArray().size());
    }

    @Test
    public void momentDetailShowsTheMemberMoment() throws Exception {
        AppServer.start();
        Account poster = AppServer.account("13900000041", "Mum");
        Account friend = AppServer.account("13900000042", "Tom");
        AppServer.family(poster, "Home", friend);
        long momentUuid = AppServer.moment(poster, "beach day");
        AppServer.signIn(friend);

        Activity activity = openDetail(momentUuid);
        // The description view may not exist until the page is built, so it is checked for null
        // before its text is read.
        AppServer.await(() -> activity.findViewById(R.id.tv_desc) != null
                && "beach day".equals(((TextView) activity.findViewById(R.id.tv_desc)).getText().toString()));
        // The author line shows the poster's nickname, not the nickname of the friend who is
        // viewing.
        assertEquals("Mum", ((TextView) activity.findViewById(R.id.tv_user)).getText().toString());
    }

    @Test
    public void aLikeReachesTheLikersAndAViewTheSeenList() throws Exception {
        AppServer.start();
        Account poster = AppServer.account(AppServer.newMobile(), "Mum");
        Account friend = AppServer.account(AppServer.newMobile(), "Tom");
        AppServer.family(poster, "Home", friend);
        long momentUuid = AppServer.moment(poster, "swing");
        AppServer.signIn(friend);
        Activity detail = openDetail(momentUuid);
        AppServer.await(() -> Screens.find(detail.getWindow().getDecorView(), "swing") != null);
        detail.findViewById(R.id.ll_like).performClick();
        // Polls the server until one liker is listed, instead of trusting the screen.
        AppServer.await(() -> likers(poster, momentUuid).size() == 1);

        // the poster opens who liked and who saw
        AppServer.signIn(poster);
        // mark_read is false here, so the poster's own fetch is not what fills the seen list.
        MomentInteractActivity interact = openInteract(poster, momentUuid, false);
        View likers = page(interact, LikerFragment.class);
        View viewers = page(interact, SeenFragment.class);
        // Both pages must list the friend: the like from the tap above, and the view from opening
        // the detail.
        AppServer.await(() -> Screens.find(likers, "Tom") != null && Screens.find(viewers, "Tom") != null);
    }

    @Test
    public void ownCommentIsDeletedFromTheDetail() throws Exception {
        AppServer.start();
        Account poster = AppServer.account(AppServer.newMobile(), "Mum");
        Account friend = AppServer.account(AppServer.newMobile(), "Tom");
        AppServer.family(poster, "Home", friend);
        long momentUuid = AppServer.moment(poster, "kite");
        JsonObject comment = new JsonObject();
        comment.addProperty("content", "windy!");
        // The comment is posted straight to the server as the friend, before any screen opens.
        AppServer.call(friend, "POST", "/moment/api/v1/moments/" + momentUuid + "/comments", comment);
        AppServer.signIn(friend);
        Activity detail = openDetail(momentUuid);
        View screen = detail.getWindow().getDecorView();
        AppServer.await(() -> Screens.find(screen, "windy!") != null);
        ((View) Screens.find(screen, "windy!").getParent()).findViewById(R.id.tv_delete).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        AppServer.await(() -> Screens.find(screen, "windy!") == null);
        // The server must hold no comments once the delete is confirmed.
        assertEquals(0, AppServer.call(friend, "GET", "/moment/api/v1/moments/" + momentUuid + "/comments", null)
                .getAsJsonArray().size());
    }

    /**
     * Opens the detail screen on a single moment, given as a one-entry Long[] array.
     */
    private static Activity openDetail(long momentUuid) {
        return Robolectric.buildActivity(MomentDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MomentDetailActivity.class).putExtra("moment_uuids", new Long[]{momentUuid})).setup().get();
    }

    /** The interact screen with the moment's comments and likers, fetched as the viewer (mark_read as given). */
    private static MomentInteractActivity openInteract(Account viewer, long momentUuid, boolean markRead) {
        // blockingFirst waits for the first item of the service's observable, so the screen is
        // only built once the detail has loaded.
        MomentDetailResponse detail = NetManager.getInstance().createService(MomentService.class)
                .getDetail(momentUuid, viewer.uuid, markRead).blockingFirst().data;
        return Robolectric.buildActivity(MomentInteractActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MomentInteractActivity.class)
                        .putExtra("moment_uuid", momentUuid)
                        .putParcelableArrayListExtra("moment_comments", detail.comments)
                        .putParcelableArrayListExtra("moment_followers", detail.followers)).setup().get();
    }

    /**
     * Reads the followers array from the moment as the given account. A failed call becomes an
     * AssertionError, so callers need not handle a checked exception.
     */
    private static JsonArray likers(Account account, long momentUuid) {
        try {
            return AppServer.call(account, "GET", "/moment/api/v1/moments/" + momentUuid, null).getAsJsonObject()
                    .getAsJsonArray("followers");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the view of the first fragment of the given type, and fails the test if that page is
     * not among the screen's fragments.
     */
    private static View page(MomentInteractActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
