/*
 * Both methods pass the stream, file name and MIME type to FileSaver.saveToMediaStore with the
 * final flag set to true, so they behave the same; an IOException from the save reaches the
 * caller.
 */
package com.welvetra.recall.android.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Saves downloaded videos into the phone's album (Movies/Recall); images go through FileSaver.
 */
public class PictureSaver {

    public static void saveToAlbum(InputStream in, Context context, String fileName, String mimeType) throws IOException {
        FileSaver.saveToMediaStore(in, context, fileName, mimeType, true);
    }

    public static void saveImage(InputStream in, Context context, String fileName, String mimeType) throws IOException {
        FileSaver.saveToMediaStore(in, context, fileName, mimeType, true);
    }
}
