/*
 * Robolectric test that seeds two child photos through the upload-credential API and lets the home
 * tab fill HomePhotoCache, then opens the year album and its photo viewer. The test waits on the
 * cache before building PhotosActivity for that year. It then recreates the viewer, as on
 * rotation, and checks that its pages come back with credentials and show the right date after a
 * swipe. childPhoto is package-visible and returns the server's media uuid for the new photo.
 */
package com.welvetra.recall.android.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.AppServer.Account;
import com.welvetra.recall.android.HomeContentFragment;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.home.view.ChildPhotoFragment;
import com.welvetra.recall.android.home.view.ViewChildPhotoActivity;
import com.welvetra.recall.android.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The child album of a year lists the family's child photos from the server; a tapped photo opens in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class ChildAlbumTest {

    @Test
    public void yearAlbumListsTheChildPhotosAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.start();
        Account me = AppServer.signIn(AppServer.newMobile());
        long home = AppServer.family(me, "Home");
        // This set call leaves seconds and milliseconds at their current values, so the time is
        // fixed only to the minute, which is enough here.
        Calendar june = Calendar.getInstance();
        june.set(2021, Calendar.JUNE, 15, 10, 0);
        childPhoto(me, home, june.getTimeInMillis(), "a1");
        // The second photo is 86,400,000 ms, one day, after the first, so both fall in 2021.
        childPhoto(me, home, june.getTimeInMillis() + 86_400_000L, "a2");

        // the family's home tab files the album groups into the photo cache
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeContentFragment.newInstance(home, true, true)).commitNow();
        // The wait ends once the family's cache holds any photo item.
        AppServer.await(() -> !HomePhotoCache.getInstance().getFamily(home).getPhotoItems().isEmpty());

        // as the year's banner opens it
        Intent intent = new Intent(app, PhotosActivity.class).putExtra("family_uuid", home).putExtra("select_year", 2021);
        PhotosActivity album = Robolectric.buildActivity(PhotosActivity.class, intent).setup().get();
        assertFalse(album.binding.shareLayout.isShown()); // the share/save/delete bar waits for select mode
        // The visible page's fragment is taken from the activity's list at the pager's current
        // index.
        PhotosFragment page = album.fragments.get(album.binding.viewPager.getCurrentItem());
        AppServer.await(() -> page.photos.size() == 2);
        RecyclerView grid = page.binding.rvPhotos;
        // A height of 4000 px lays out every row at once, so the footer is a child view too.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        assertEquals(3, grid.getChildCount()); // two photos and the footer
        assertEquals(grid.getChildAt(0).getWidth(), grid.getChildAt(0).findViewById(R.id.iv_content).getWidth()); // at column width

        // Child 1 is the second photo, so the viewer must get both sequences in list order and
        // position 1.
        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(album).getNextStartedActivity();
        assertEquals(ViewChildPhotoActivity.class.getName(), opened.getComponent().getClassName());
        assertArrayEquals(new Long[]{page.photos.get(0).sequence, page.photos.get(1).sequence},
                (Long[]) opened.getSerializableExtra("media_uuids"));
        assertEquals(1, opened.getIntExtra("position", -1));
        ActivityController<ViewChildPhotoActivity> shown = Robolectric.buildActivity(ViewChildPhotoActivity.class, opened).setup();
        ViewChildPhotoActivity viewer = shown.get();
        TextView date = viewer.findViewById(R.id.tv_date2);
        String shot = DateUtils.CN_DATE_FORMAT_NOPAD.format(new Date(page.photos.get(1).dateTaken));
        // The viewer fills its date asynchronously, so the test waits for the text instead of
        // reading it once.
        AppServer.await(() -> shot.equals(date.getText().toString()));

        // turned, the viewer comes back with its pages, and a swipe shows the other photo's date
        ViewChildPhotoActivity turned = shown.recreate().get();
        // Recreation rebuilds the page fragments, and both must hold their credentials again
        // before the swipe.
        AppServer.await(() -> turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChildPhotoFragment && ((ChildPhotoFragment) f).getCredential() != null).count() == 2);
        ((ViewPager) turned.findViewById(R.id.vertical_viewpager)).setCurrentItem(0);
        // idle runs the page change that was posted, so the date label updates before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DateUtils.CN_DATE_FORMAT_NOPAD.format(new Date(page.photos.get(0).dateTaken)),
                ((TextView) turned.findViewById(R.id.tv_date2)).getText().toString());
    }

    /** A photo the child-album upload left in the family, shot at the given time. */
    static long childPhoto(Account me, long family, long shootTime, String md5) throws Exception {
        // One image media entry; the server answers with one upload credential per entry, so index
        // 0 belongs to this photo.
        JsonObject media = new JsonObject();
        media.addProperty("media_type", 1);
        media.addProperty("file_name", md5 + ".png");
        media.addProperty("shoot_time", shootTime);
        media.addProperty("width", 8);
        media.addProperty("height", 8);
        media.addProperty("original_file_md5", md5);
        JsonArray list = new JsonArray();
        list.add(media);
        JsonObject body = new JsonObject();
        body.addProperty("family_uuid", family);
        body.add("media", list);
        JsonObject credential = AppServer.call(me, "POST", "/moment/api/v1/media/children/upload-credentials", body)
                .getAsJsonArray().get(0).getAsJsonObject();
        // The PNG bytes are sent with PUT to the credential's url as image/png, which stores the
        // photo under the returned media_uuid.
        AppServer.send("PUT", credential.get("url").getAsString(), null, "image/png", AppServer.png());
        return credential.get("media_uuid").getAsLong();
    }
}
