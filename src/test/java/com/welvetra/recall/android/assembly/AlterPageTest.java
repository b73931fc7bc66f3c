package com.welvetra.recall.android.assembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.assembly.detail.AlterPageDesDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Editing a page's text takes the page's edit lock: refused while another member holds it, saved and released otherwise. */
@RunWith(RobolectricTestRunner.class)
public class AlterPageTest {

    @Test
    public void editIsRefusedWhileAnotherMemberHoldsThePageThenSaved() throws Exception {
        Account other = AlbumServer.signIn("Bob");
        Account me = AlbumServer.signIn("Ann");
        AppServer.family(me, "Home", other);
        long album = AlbumServer.createAlbum(me, "Holiday");
        long page = AlbumServer.addVideoPage(me, album).getAsJsonObject("assembly_page").get("uuid").getAsLong();
        String pagePath = AlbumServer.ASSY + "/" + album + "/pages/" + page;
        String held = AppServer.call(other, "GET", pagePath + "/edit-credential?user_uuid=" + other.uuid + "&scope=2", null).getAsString();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AlterPageDesDialog refused = new AlterPageDesDialog(activity);
        refused.setPageInfo(album, page, "");
        refused.show();
        AppServer.await(() -> !refused.isShowing());
        assertEquals(activity.getString(R.string.getEditCredential_err), ShadowToast.getTextOfLatestToast());
        assertNull(refused.editCredential);

        AppServer.call(other, "DELETE", pagePath + "/edit-credential/release?user_uuid=" + other.uuid + "&edit_credential=" + held, null);
        String[] saved = new String[1];
        AlterPageDesDialog dialog = new AlterPageDesDialog(activity);
        dialog.setPageInfo(album, page, "");
        dialog.setCallback((code, text) -> saved[0] = text);
        dialog.show();
        AppServer.await(() -> dialog.editCredential != null);
        dialog.descriptionInput.setText("first swim");
        dialog.positiveButton.performClick();
        AppServer.await(() -> !dialog.isShowing());

        assertEquals("first swim", saved[0]);
        JsonObject stored = AppServer.call(me, "GET", pagePath, null).getAsJsonObject().getAsJsonObject("assembly_page");
        assertEquals("first swim", stored.get("description").getAsString());
        // closing released the lock, so the other member may edit now
        AppServer.await(() -> {
            try {
                AppServer.call(other, "GET", pagePath + "/edit-credential?user_uuid=" + other.uuid + "&scope=2", null);
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }
}
