/*
 * Two decode passes over the same file descriptor: the first reads only the image size,
 * computeSampleSize turns that size and the two limits into a sample size, and the second decodes
 * the pixels at that size. The descriptor is closed in the finally block on every path, including
 * the early null returns.
 */
package com.welvetra.recall.android.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;

/**
 * Decodes an image from a content uri at a reduced size: the sample size keeps the shorter side
 * at least minSideLength and the pixel count at most maxNumOfPixels. null when it cannot be read.
 * useNative (native bitmap allocation) has no effect on current Android.
 */
public class BitmapUtils {

    public static Bitmap createThumbnail(int minSideLength, int maxNumOfPixels, Uri uri, ContentResolver cr, boolean useNative) {
        return decodeUri(minSideLength, maxNumOfPixels, uri, cr, useNative);
    }

    /**
     * createThumbnail forwards here unchanged. Any exception, or running out of memory, is logged
     * and gives null instead of reaching the caller.
     */
    public static Bitmap decodeUri(int minSideLength, int maxNumOfPixels, Uri uri, ContentResolver cr, boolean useNative) {
        ParcelFileDescriptor input = null;
        try {
            input = cr.openFileDescriptor(uri, "r");
            if (input == null) {
                return null;
            }
            FileDescriptor fd = input.getFileDescriptor();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            // Content that is not a decodable image leaves the sizes at zero or below, so nothing
            // is decoded.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (Exception | OutOfMemoryError e) {
            LogUtils.error(e);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    LogUtils.error(e);
                }
            }
        }
    }

    /**
     * Example: 4000x3000 with maxNumOfPixels 1000000 and minSideLength -1 gives lowerBound
     * ceil(sqrt(12)) = 4, upperBound 128, initial 4, result 4, so the decoded image is 1000x750.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // A negative limit means no limit: lowerBound becomes 1 and upperBound becomes 128.
        int lowerBound = maxNumOfPixels < 0 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = minSideLength < 0 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int initial;
        // When keeping the short side would still exceed the pixel cap, the pixel cap wins.
        if (upperBound < lowerBound) {
            initial = lowerBound;
        } else if (maxNumOfPixels < 0 && minSideLength < 0) {
            initial = 1;
        } else if (minSideLength < 0) {
            initial = lowerBound;
        } else {
            initial = upperBound;
        }
        // BitmapFactory only honours powers of two up to 8
        if (initial <= 8) {
            int size = 1;
            while (size < initial) {
                size <<= 1;
            }
            return size;
        }
        // Above 8 the value is rounded up to a multiple of 8: initial 10 gives 16.
        return (initial + 7) / 8 * 8;
    }
}
