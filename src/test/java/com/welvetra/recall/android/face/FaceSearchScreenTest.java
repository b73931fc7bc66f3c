package com.welvetra.recall.android.face;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.face.ui.FaceSearchActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The face search screen scans the device's photos; the face engine's refused licence leaves no face found. */
@RunWith(RobolectricTestRunner.class)
public class FaceSearchScreenTest {
    static File photo;

    /** The device's media store with one camera photo and no videos. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    row[i] = column.equals(MediaStore.Images.ImageColumns._ID) ? 1L
                            : column.equals(MediaStore.Images.ImageColumns.DATA) ? photo.getPath()
                            : column.equals(MediaStore.Images.ImageColumns.WIDTH) || column.equals(MediaStore.Images.ImageColumns.HEIGHT) ? 64
                            : (Object) 1700000000L;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void refusedLicenceFindsNoFaces() throws Exception {
        File camera = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
        camera.mkdirs();
        photo = new File(camera, "IMG_1.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        FaceSearchActivity screen = Robolectric.buildActivity(FaceSearchActivity.class).setup().get();
        TextView title = screen.findViewById(R.id.tv_title);
        for (long end = System.currentTimeMillis() + 15_000; title.length() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(screen.getString(R.string.face_search_title_num, 0), title.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_share_familiy).getVisibility());
        RecyclerView dates = screen.findViewById(R.id.rv_dates);
        assertEquals(0, dates.getAdapter() == null ? 0 : dates.getAdapter().getItemCount());
    }
}
