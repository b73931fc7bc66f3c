/*
 * Checks the albums tab, hosted in a bare FragmentActivity. Two users share a family, and an album
 * one of them made shows in the other's tab. Create opens the album info sheet for a result; the
 * sheet preselects the only family and saves the name without its surrounding spaces. Back in the
 * tab, the new album heads the list, shows its edit control only after a long press, and comes
 * first in the other member's server listing. The names helper reads card titles from a laid-out
 * list and is also used by the page tests.
 */
package com.welvetra.recall.android.assembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.AssemblyFragment;
import com.welvetra.recall.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The albums tab lists the family's albums; the create sheet makes one for the family and the tab shows it first,
 * its edit and delete offered on a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumListTest {

    @Test
    public void tabListsTheFamilysAlbumsAndCreatesOne() throws Exception {
        Account other = AlbumServer.signIn("Bob");
        Account me = AlbumServer.signIn("Ann");
        AppServer.family(me, "Home", other);
        AlbumServer.createAlbum(other, "Beach");
        // A plain FragmentActivity hosts the tab, and commitNow attaches it at once so its binding
        // is ready below.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AssemblyFragment tab = AssemblyFragment.newInstance(null, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = tab.binding.rvAssemblies;
        AppServer.await(() -> names(list).contains("Beach"));

        tab.binding.tvCreate.performClick();
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        AssemblyInfoActivity sheet = Robolectric.buildActivity(AssemblyInfoActivity.class, started).setup().get();
        // the family list preselects the one family
        TextView scope = sheet.findViewById(R.id.tv_visible_scope);
        AppServer.await(() -> "Home".equals(scope.getText().toString()));
        ((EditText) sheet.findViewById(R.id.et_name)).setText(" Zoo ");
        sheet.findViewById(R.id.tv_ok).performClick();
        AppServer.await(sheet::isFinishing);
        // The sheet's result code and intent are passed back to the host, which is how the tab
        // learns of the new album.
        shadowOf(host).receiveResult(started, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());

        // The new album comes first, ahead of the older Beach album.
        assertEquals("Zoo", names(list).get(0));
        assertTrue(names(list).contains("Beach"));
        // its edit and delete wait for a long press on the card
        View card = list.getChildAt(0);
        assertFalse(card.findViewById(R.id.tv_edit).isShown());
        card.performLongClick();
        assertTrue(card.findViewById(R.id.tv_edit).isShown());
        // the other member sees it too
        JsonArray seen = AppServer.call(other, "GET", AlbumServer.ASSY + "?page_number=1&page_size=15", null)
                .getAsJsonObject().getAsJsonArray("items");
        assertEquals("Zoo", seen.get(0).getAsJsonObject().getAsJsonObject("assembly").get("name").getAsString());
    }

    /** The album names the laid-out list shows, top first. */
    static List<String> names(RecyclerView list) {
        // The 4000 pixel height lets the RecyclerView lay out many cards; only laid-out children
        // are read, so cards beyond that height would not be counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
