/*
 * Writes an input stream into the shared album. On Android 10 and later it creates a MediaStore
 * entry under a relative path; earlier it writes a plain file in the public folder and then
 * requests a media scan. The three public methods all call saveToMediaStore with video false. The
 * video flag switches the folder to Movies, the collection to video, and the fallback type to
 * video/mp4.
 */
package com.welvetra.recall.android.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves downloaded images into the phone's photo album (Pictures/Recall). PictureSaver does the
 * same for videos. mimeType may be null: it is then taken from the file name.
 */
public class FileSaver {

    public static void saveToAlbum(InputStream in, Context context, String fileName, String mimeType) throws IOException {
        saveToMediaStore(in, context, fileName, mimeType, false);
    }

    public static void saveStreamToAlbum(InputStream in, Context context, String fileName, String mimeType) throws IOException {
        saveToMediaStore(in, context, fileName, mimeType, false);
    }

    public static void saveFile(InputStream in, Context context, String fileName, String mimeType) throws IOException {
        saveToMediaStore(in, context, fileName, mimeType, false);
    }

    /**
     * Copies the stream into a new album entry and closes the stream.
     */
    static void saveToMediaStore(InputStream in, Context context, String fileName, String mimeType, boolean video) throws IOException {
        // The type comes from the name's extension, so "a.png" gives image/png. An unknown or
        // missing extension falls back to image/jpeg, or to video/mp4 for video.
        if (mimeType == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType == null) {
                mimeType = video ? "video/mp4" : "image/jpeg";
            }
        }
        String folder = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        // The try-with-resources closes the caller's stream on every path, including failures.
        try (InputStream input = in) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/Recall");
                // IS_PENDING 1 keeps the entry hidden from other apps while it is written; it is
                // set back to 0 once the copy succeeds.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Uri uri = resolver.insert(collection, values);
                if (uri == null) {
                    throw new IOException("cannot create album entry for " + fileName);
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) {
                        throw new IOException("cannot open album entry for " + fileName);
                    }
                    copy(input, out);
                } catch (IOException e) {
                    resolver.delete(uri, null, null);
                    throw e;
                }
                // Clearing the values first means the update sends only IS_PENDING 0, which
                // publishes the finished entry.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            } else {
                // If the folder cannot be created, the FileOutputStream opened below throws
                // instead.
                File dir = new File(Environment.getExternalStoragePublicDirectory(folder), "Recall");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // A file of the same name already in the folder is overwritten.
                File file = new File(dir, fileName);
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(input, out);
                }
                // The scan lets the gallery index the new file. It runs asynchronously, and no
                // callback is waited for.
                android.media.MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, null);
            }
        }
    }

    /**
     * Copies through an 8 KB buffer until read returns -1. Neither stream is closed here; the
     * callers' try blocks close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
