/*
 * Serves a fake image collection to anything that queries the media store during a test, building
 * each row on demand from the shared static photos list. query and openFile both map a content id
 * n to photos.get(n - 1), so a test must fill photos before the app looks for images. Nothing is
 * ever added through the provider: insert returns null, and delete and update report zero rows.
 */
package com.welvetra.recall.android;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for a test (registered under MediaStore.AUTHORITY): the camera photos
 * in {@link #photos}, ids 1..n, 64 pixels square, all taken now, and no videos.
 */
public class DeviceMediaStore extends ContentProvider {
    /**
     * Static and never cleared here, so it is shared by every provider instance. A photo's
     * position plus one is its row id, so removing or reordering entries renumbers the photos.
     */
    public static final List<File> photos = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // A collection query returns one row per photo. A query on the collection URI with /2
        // appended returns only row 2, and any other URI returns an empty cursor with the
        // requested columns.
        for (int id = 1; id <= photos.size(); id++) {
            // the whole collection, or one photo by its id
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    && !uri.equals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id))) {
                continue;
            }
            // projection must be non-null, since its length sizes each row and names the cursor's
            // columns.
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                // Any column not matched above gets the current time in seconds, while DATE_TAKEN
                // gets milliseconds.
                row[i] = column.equals(MediaStore.Images.ImageColumns._ID) ? (Object) (long) id
                        : column.equals(MediaStore.Images.ImageColumns.DATA) ? photos.get(id - 1).getPath()
                        : column.equals(MediaStore.Images.ImageColumns.WIDTH) || column.equals(MediaStore.Images.ImageColumns.HEIGHT) ? 64
                        : column.equals(MediaStore.Images.ImageColumns.DATE_TAKEN) ? System.currentTimeMillis()
                        : (Object) (System.currentTimeMillis() / 1000);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseId reads the trailing id, so .../images/media/5 opens photos.get(4); the mode
        // argument is ignored and the file is always opened read-only.
        return ParcelFileDescriptor.open(photos.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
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
