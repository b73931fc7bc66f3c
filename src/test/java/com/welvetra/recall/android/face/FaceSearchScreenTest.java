/*
 * Checks the face search screen against a device photo store the test fills itself. The first test
 * puts one small file into DeviceMediaStore's photo list and registers that provider under the
 * MediaStore authority. It grants the storage permissions, then idles the main looper until the
 * screen's title gets text, and expects zero faces. The other tests check that FaceDatabase loads
 * back a record with no faces, and what the permissions panel says when nothing was granted.
 */
package com.welvetra.recall.android.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.DeviceMediaStore;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.Screens;
import com.welvetra.recall.android.face.model.FaceDatabase;
import com.welvetra.recall.android.face.ui.FaceSearchActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The face search screen scans the device's photos; the face engine's refused licence leaves no face found; without
 * the storage permission its panel says why nothing is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceSearchScreenTest {
    @Test
    public void refusedLicenceFindsNoFaces() throws Exception {
        File camera = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
        camera.mkdirs();
        File photo = new File(camera, "IMG_1.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        // photos is static, so it is cleared first to drop any file another test added.
        DeviceMediaStore.photos.clear();
        DeviceMediaStore.photos.add(photo);
        // Registering under MediaStore.AUTHORITY routes the screen's media queries to
        // DeviceMediaStore.
        Robolectric.buildContentProvider(DeviceMediaStore.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        FaceSearchActivity screen = Robolectric.buildActivity(FaceSearchActivity.class).setup().get();
        TextView title = screen.findViewById(R.id.tv_title);
        // The scan runs off the main thread, so the loop idles the main looper every 20 ms until
        // the title is set, for up to 15 seconds; the asserts below then catch a timeout.
        for (long end = System.currentTimeMillis() + 15_000; title.length() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The title reports zero faces, and the share entry is still shown.
        assertEquals(screen.getString(R.string.face_search_title_num, 0), title.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_share_familiy).getVisibility());
        RecyclerView dates = screen.findViewById(R.id.rv_dates);
        // An unset adapter counts as an empty list.
        assertEquals(0, dates.getAdapter() == null ? 0 : dates.getAdapter().getItemCount());
    }

    @Test
    public void storedPhotosWithoutFacesAreLoadedBack() {
        // A record for image id 99 with no faces, and loadAll must return a record with that id.
        FaceDatabase.getInstance().saveAll(Collections.singletonList(new FaceDatabase.ImageRecord(99, false, false, null, null, null)), new ArrayList<>());
        assertTrue(FaceDatabase.getInstance().loadAll(new ArrayList<>()).stream().anyMatch(record -> record.imageId == 99));
    }

    @Test
    public void withoutStoragePermissionThePanelSaysWhy() {
        // No permissions are granted in this test, so the screen shows its permissions panel.
        FaceSearchActivity screen = Robolectric.buildActivity(FaceSearchActivity.class).setup().get();
        View panel = screen.findViewById(R.id.rl_permissions_view);
        assertNotNull(Screens.find(panel, screen.getString(R.string.can_retry_when_permission_granted)));
    }
}
