/*
 * Reads the pixel dimensions of media files without loading their content: images through a
 * bounds-only bitmap decode and videos through their metadata. Anything unknown is reported as 0
 * rather than failing.
 */
package com.welvetra.recall.android.utils;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

public class MediaUtils {

    /**
     * Width and height in pixels; 0 when unknown.
     */
    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * media_type 2 is a video (1 an image).
     */
    public static boolean isVideoType(int mediaType) {
        return mediaType == 2;
    }

    public static Size getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no bitmap memory is allocated; decodeFile returns null
        // here and the result lies in options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A failed decode leaves -1 in outWidth and outHeight, which Math.max turns into 0.
        return new Size(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /**
     * The displayed size: width and height swap for a video recorded rotated by 90 or 270
     * degrees.
     */
    public static Size getVideoSize(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Example: width 1920, height 1080 and rotation 90 give Size(1080, 1920).
            if (rotation == 90 || rotation == 270) {
                return new Size(height, width);
            }
            return new Size(width, height);
        } catch (Exception e) {
            LogUtils.error(e);
            // Any failure, such as an unreadable path, yields 0 by 0 instead of an exception.
            return new Size(0, 0);
        } finally {
            try {
                // Release has its own catch, so a failure here cannot replace the size already
                // returned.
                retriever.release();
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
    }

    private static int parse(String value) {
        try {
            // Missing metadata (null) and non-numeric text both map to 0.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
