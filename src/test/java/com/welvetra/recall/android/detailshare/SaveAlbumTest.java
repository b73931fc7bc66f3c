/*
 * Opens the save screen for a moment another family member posted and checks what saving writes to
 * the gallery. openSaveAlbum sets up two accounts in one family and a moment by Mum, then signs
 * Tom in. It loads the moment detail through MomentService and passes its media as the screen's
 * extras. It also keeps the poster and moment uuid in fields so a test can act on the same moment
 * later. Each test presses select all and save, waits for the resulting toast and inspects the
 * inserts that the shadow content resolver recorded.
 */
package com.welvetra.recall.android.detailshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;

import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.bean.MomentDetailResponse;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Save to album: the selected media of a family member's moment are downloaded from the server into the gallery. */
@RunWith(RobolectricTestRunner.class)
public class SaveAlbumTest {
    /**
     * Set by openSaveAlbum; momentDeletedMeanwhileSavesNothing uses them to delete the moment as
     * its poster.
     */
    private Account poster;
    private long momentUuid;

    /** A family member's moment, opened in the save screen as the detail's save-to-album entry opens it. */
    private SaveAlbumActivity openSaveAlbum() throws Exception {
        AppServer.start();
        poster = AppServer.account(AppServer.newMobile(), "Mum");
        Account viewer = AppServer.account(AppServer.newMobile(), "Tom");
        AppServer.family(poster, "Home", viewer);
        momentUuid = AppServer.moment(poster, "beach day");
        // Tom signs in last, so the detail request below and the screen's requests go out as the
        // viewer.
        AppServer.signIn(viewer);

        // the detail as MomentFragment loads it, and the intent its save-to-album entry builds
        MomentDetailResponse detail = NetManager.getInstance().createService(MomentService.class)
                .getDetail(momentUuid, viewer.uuid, false).blockingFirst().data;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveAlbumActivity.class);
        intent.putExtra("moment_uuid", momentUuid);
        // The media list from the detail response becomes the photos extra that the screen lists.
        intent.putExtra("photos", detail.moment.media);
        return Robolectric.buildActivity(SaveAlbumActivity.class, intent).setup().get();
    }

    @Test
    public void selectedMediaAreDownloadedIntoTheGallery() throws Exception {
        SaveAlbumActivity activity = openSaveAlbum();

        // Saving with nothing selected is refused with the select tip.
        activity.findViewById(R.id.tv_save_album).performClick();
        assertEquals(activity.getString(R.string.select_picture_and_video_to_save_album), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_select_all).performClick();
        activity.findViewById(R.id.tv_save_album).performClick();
        String saved = activity.getString(R.string.save_album_successful);
        // Saving finishes asynchronously, so the test polls for the success toast.
        AppServer.await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        // The test expects exactly one insert into external images, with a .png display name.
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".png"));
    }

    @Test
    public void momentDeletedMeanwhileSavesNothing() throws Exception {
        SaveAlbumActivity activity = openSaveAlbum();
        // The moment is deleted on the server after the screen already holds its media list.
        AppServer.call(poster, "DELETE", "/moment/api/v1/moments/" + momentUuid, null);

        activity.findViewById(R.id.tv_select_all).performClick();
        activity.findViewById(R.id.tv_save_album).performClick();
        String failed = activity.getString(R.string.get_downloadurls_failed);
        AppServer.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // After the failure the progress dialog must be closed and no gallery insert made.
        assertFalse(activity.getProgressDialog().isShowing());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }
}
