/*
 * Opens the music picker for a new album and taps the first tune. The test checks that this starts
 * PlayingMusicService with a start action and a file URL. Pressing done finishes the screen with
 * the chosen tune's uuid, and the server then holds that uuid as the album's bgm_uuid.
 */
package com.welvetra.recall.android.assembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.assembly.detail.PlayingMusicService;
import com.welvetra.recall.android.assembly.detail.SelectMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking an album's music: a tapped tune is played from its file, done stores it as the album's music. */
@RunWith(RobolectricTestRunner.class)
public class AlbumMusicTest {

    @Test
    public void tappedTunePlaysAndDoneStoresIt() throws Exception {
        Account me = AlbumServer.signIn("Ann");
        long album = AlbumServer.createAlbum(me, "Holiday");
        // The album uuid picks which album's music is set; bgm_uuid is given as -1 on opening.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SelectMusicActivity.class)
                .putExtra("assembly_uuid", album).putExtra("bgm_uuid", -1L);
        SelectMusicActivity screen = Robolectric.buildActivity(SelectMusicActivity.class, open).setup().get();
        RecyclerView tunes = screen.findViewById(R.id.rv_photos);
        // Waits until the adapter has tunes and the list has laid out at least one row to tap.
        AppServer.await(() -> tunes.getAdapter().getItemCount() > 0 && tunes.getChildCount() > 0);

        tunes.getChildAt(0).performClick();
        // A one-slot array lets the lambda store the started intent, as a lambda may only capture
        // effectively final locals.
        Intent[] play = new Intent[1];
        AppServer.await(() -> (play[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals(PlayingMusicService.class.getName(), play[0].getComponent().getClassName());
        assertEquals(PlayingMusicService.ACTION_START, play[0].getIntExtra("action", -1));
        assertTrue(play[0].getStringExtra("url"), play[0].getStringExtra("url").contains("/files/"));

        screen.findViewById(R.id.tv_done).performClick();
        AppServer.await(screen::isFinishing);
        // getLongExtra falls back to -1 when the extra is absent, which the next check rejects.
        long chosen = shadowOf(screen).getResultIntent().getLongExtra("bgm_uuid", -1);
        assertTrue(chosen > 0);
        assertEquals(chosen, AppServer.call(me, "GET", AlbumServer.ASSY + "/" + album + "?user_uuid=" + me.uuid, null)
                .getAsJsonObject().getAsJsonObject("assembly").get("bgm_uuid").getAsLong());
    }
}
