/*
 * Tests the publish screens under Robolectric, each against a fresh PublishEnv that signs in a
 * user and usually creates a family called Home. Results are checked through the family feed, the
 * latest toast, or the intent a screen returns. Tests that publish first wait on the task from
 * TaskFactory through AppServer.await, so the done click comes only after the background step has
 * reached the state the test needs. Shared steps such as opening, layout, publishing and feed
 * reads come from PublishMomentTest. The helpers at the bottom build the place picker, its Address
 * values and its row texts.
 */
package com.welvetra.recall.android.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.luck.picture.lib.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.welvetra.recall.android.AppServer;
import com.welvetra.recall.android.net.bean.base.Address;
import com.welvetra.recall.android.publish.task.PublishTaskBase;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.ui.PublishActivity;
import com.welvetra.recall.android.ui.QuickPublishActivity;
import com.welvetra.recall.android.ui.ViewQuickPubishPhotoActivity;
import com.welvetra.recall.android.ui.loc.SelectLocActivity;
import com.welvetra.recall.android.ui.viewall.ItemTouchHelperCallback;
import com.welvetra.recall.android.ui.viewall.ViewAllActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The quick publish from the camera, the view-all grid, the place rows, and the failures the publish path reports. */
@RunWith(RobolectricTestRunner.class)
public class PublishRulesTest {

    @Test
    public void aCameraShotIsPublishedFromTheQuickScreen() throws Exception {
        PublishEnv env = new PublishEnv();
        // Each test signs in with its own number.
        env.signIn("13800000011");
        long home = env.createFamily("Home");
        File shot = env.photo("shot.jpg", 0x55AA55);

        // what the camera result hands over (MainActivity, request 205)
        Intent intent = new Intent(env.app, QuickPublishActivity.class).putExtra("uri", Uri.parse(shot.getAbsolutePath()));
        // setup() runs the activity up to resumed, so the screen has read the uri extra before the
        // assertions.
        QuickPublishActivity screen = Robolectric.buildActivity(QuickPublishActivity.class, intent).setup().get();
        // The helper returns once the screen shows the family created above as its scope.
        PublishMomentTest.waitForScope(screen, "Home");
        // the shot opens full screen, a photo without the player controls
        screen.findViewById(R.id.iv_photo).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // preview activity itself from that intent.
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewQuickPubishPhotoActivity.class.getName(), preview.getComponent().getClassName());
        Activity photo = Robolectric.buildActivity(ViewQuickPubishPhotoActivity.class, preview).setup().get();
        assertEquals(View.GONE, photo.findViewById(R.id.ll_player_control).getVisibility());

        PublishTaskBase task = TaskFactory.getCurrentTask();
        // Waits until the current task counts one prepared media item, so the done click cannot
        // run ahead of the shot.
        AppServer.await(() -> PublishEnv.preparedMedia(task) == 1);
        ((EditText) screen.findViewById(R.id.et_desc)).setText("Sunset");
        screen.findViewById(R.id.ll_done).performClick();
        // The quick screen closes itself on done, and the moment is then looked for on the server
        // under Home.
        assertTrue(screen.isFinishing());

        assertEquals("Sunset", PublishMomentTest.awaitMoment(env, home).get("description").getAsString());
    }

    @Test
    public void aFileGoneBeforeUploadIsReportedAndNothingIsPublished() throws Exception {
        PublishEnv env = new PublishEnv();
        env.signIn("13800000012");
        long home = env.createFamily("Home");
        PublishActivity screen = PublishMomentTest.pickAndOpen(env, env.photo("gone.jpg", 0x123456));
        PublishMomentTest.waitForScope(screen, "Home");
        PublishTaskBase task = TaskFactory.getCurrentTask();
        AppServer.await(() -> PublishEnv.preparedMedia(task) == 1);
        // Deletes every file in the task's original folder after preparation, e.g. a task id of 7
        // gives the folder "7/original", so the files are gone when the upload runs.
        for (File f : env.app.getExternalFilesDir(task.getTaskId() + "/original").listFiles()) {
            assertTrue(f.delete());
        }

        PublishMomentTest.publish(screen, 1, "Lost photo");
        String failed = env.app.getString(R.string.publish_fail);
        // The toast text is the publish_fail string followed by the cause, so the wait matches the
        // prefix and the next line checks the ending.
        AppServer.await(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(failed));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("does not exist"));
        // A failed upload leaves the family feed empty.
        assertEquals(0, PublishMomentTest.feed(env, home).size());
    }

    @Test
    public void aVideoThatCannotBePreparedStopsThePublishWithItsError() throws Exception {
        PublishEnv env = new PublishEnv();
        env.signIn("13800000013");
        long home = env.createFamily("Home");
        File clip = new File(env.app.getFilesDir(), "clip.mp4");
        // 4096 bytes from a generator seeded with 3 give the same content on every run; the file
        // is named .mp4 but holds no video.
        byte[] junk = new byte[4096];
        new Random(3).nextBytes(junk);
        Files.write(clip.toPath(), junk);

        PublishActivity screen = PublishMomentTest.pickAndOpen(env, clip);
        PublishMomentTest.waitForScope(screen, "Home");
        PublishTaskBase task = TaskFactory.getCurrentTask();
        // Preparation of the junk clip must record an error before done is pressed.
        AppServer.await(() -> task.getError() != null);
        ((EditText) screen.findViewById(R.id.et_desc)).setText("Broken clip");
        screen.findViewById(R.id.tv_done).performClick();

        // the screen stays open with what was typed, and the task is not handed on
        assertFalse(screen.isFinishing());
        // The expected cause prefers the task's own error message and falls back to the
        // exception's message.
        String message = task.getErrorMessage() != null ? task.getErrorMessage() : task.getError().getMessage();
        assertEquals(env.app.getString(R.string.publish_fail) + message, ShadowToast.getTextOfLatestToast());
        assertEquals(0, PublishMomentTest.feed(env, home).size());
    }

    @Test
    public void viewAllReordersByDragAndDeletesByDropOnTheDeleteArea() throws Exception {
        PublishEnv env = new PublishEnv();
        ArrayList<LocalMedia> photos = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            photos.add(LocalMedia.generateLocalMedia(env.app, env.photo(name, 0x101010).getAbsolutePath()));
        }
        ViewAllActivity screen = Robolectric.buildActivity(ViewAllActivity.class,
                new Intent(env.app, ViewAllActivity.class).putExtra("photos", photos)).setup().get();
        RecyclerView grid = screen.findViewById(R.id.pic_rv);
        // Layout creates the view holders that findViewHolderForAdapterPosition needs.
        PublishMomentTest.layout(grid);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Reads the private touchCallback field by reflection, so renaming that field breaks this
        // test.
        Field f = ViewAllActivity.class.getDeclaredField("touchCallback");
        f.setAccessible(true);
        ItemTouchHelperCallback drag = (ItemTouchHelperCallback) f.get(screen);

        // dragging the first photo onto the third shifts the others forward
        assertTrue(drag.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(2)));
        assertEquals("b.jpg c.jpg a.jpg", names(ViewAllActivity.getMediaList(screen)));

        // a drag shows the delete area; released over it, the dragged photo goes
        PublishMomentTest.layout(grid);
        RecyclerView.ViewHolder dragged = grid.findViewHolderForAdapterPosition(0);
        drag.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_area_view).getVisibility());
        // ItemTouchHelper asks for the drag animation duration when a dragged item is released;
        // the test makes that call before drawing.
        drag.getAnimationDuration(grid, ItemTouchHelper.ANIMATION_TYPE_DRAG, 0, 0);
        // A dY of 100000 with isCurrentlyActive false draws the released item far below, over the
        // delete area, so b.jpg is removed and the area hides again.
        drag.onChildDraw(new android.graphics.Canvas(), grid, dragged, 0, 100_000, ItemTouchHelper.ACTION_STATE_DRAG, false);
        assertEquals(View.GONE, screen.findViewById(R.id.delete_area_view).getVisibility());

        screen.findViewById(R.id.iv_back).performClick();
        // Going back returns the remaining list as RESULT_OK: [b, c, a] minus b gives "c.jpg
        // a.jpg".
        ArrayList<LocalMedia> result = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("keyOfEasyPhotosResult");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("c.jpg a.jpg", names(result));
    }

    /**
     * Joins the file names of the real paths with single spaces; the space is added only once the
     * builder is not empty, so an empty list gives "".
     */
    private static String names(ArrayList<?> media) {
        StringBuilder sb = new StringBuilder();
        for (Object m : media) {
            sb.append(sb.length() > 0 ? " " : "").append(new File(((LocalMedia) m).getRealPath()).getName());
        }
        return sb.toString();
    }

    @Test
    public void thePlaceRowsShowWhatThePhotosPlacesShare() throws Exception {
        // Both places share country, province, city and district and differ in township and area
        // name.
        SelectLocActivity screen = placePicker(place("\u7ca4\u6d77\u8857\u9053", "Tech Park"), place("\u6842\u5e99\u8857\u9053", "Lake Walk"));
        RecyclerView rows = screen.findViewById(R.id.rv_loc);

        // the recommended row: the parts every place shares, from the district down (here the district)
        assertEquals("Nanshan", subtitle(rows, 1));
        // the content row: each place's own name, joined
        assertEquals("Tech Park\u3001Lake Walk", subtitle(rows, 3));

        // Row 1 is the recommended row; choosing it and pressing done returns location_mode 1 with
        // that row's text as address_name.
        rows.getChildAt(1).performClick();
        screen.findViewById(R.id.tv_done).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(1, result.getIntExtra("location_mode", -1));
        assertEquals("Nanshan", result.getStringExtra("address_name"));
    }

    @Test
    public void theContentRowNamesPlacesWithoutAnAreaByTheirTownship() throws Exception {
        RecyclerView rows = placePicker(place("\u7ca4\u6d77\u8857\u9053", null), place("\u6842\u5e99\u8857\u9053", null)).findViewById(R.id.rv_loc);

        // With no area names, the content row falls back to each township string, joined with the
        // same separator as the named case.
        assertEquals("\u7ca4\u6d77\u8857\u9053\u3001\u6842\u5e99\u8857\u9053", subtitle(rows, 3));
    }

    /** The place picker as the publish screen opens it with the photos' places, its rows laid out. */
    private static SelectLocActivity placePicker(Address... places) throws Exception {
        PublishEnv env = new PublishEnv();
        // An empty photo list goes with mode 2 and the places under media_addresses.
        Intent intent = new Intent(env.app, SelectLocActivity.class).putExtra("photos", new ArrayList<LocalMedia>())
                .putExtra("select_loc_mode", 2).putParcelableArrayListExtra("media_addresses", new ArrayList<>(Arrays.asList(places)));
        SelectLocActivity screen = Robolectric.buildActivity(SelectLocActivity.class, intent).setup().get();
        // Layout turns the rows into child views, which subtitle reads through getChildAt.
        PublishMomentTest.layout(screen.findViewById(R.id.rv_loc));
        return screen;
    }

    /** A place in Nanshan; with no name it has no area of interest, as most regeo answers. */
    private static Address place(String township, String name) {
        // A null name leaves the aoi key out of the JSON altogether, so the parsed Address has no
        // area of interest.
        return new Gson().fromJson("{\"country\":\"China\",\"province\":\"Guangdong\",\"city\":\"Shenzhen\",\"district\":\"Nanshan\","
                + "\"township\":\"" + township + "\"" + (name == null ? "" : ",\"aoi\":{\"name\":\"" + name + "\"}") + "}", Address.class);
    }

    private static String subtitle(RecyclerView rows, int position) {
        // Reads by child index, so it relies on the laid-out children standing in row order from
        // position 0.
        return ((TextView) rows.getChildAt(position).findViewById(R.id.tv_item_desc)).getText().toString();
    }
}
