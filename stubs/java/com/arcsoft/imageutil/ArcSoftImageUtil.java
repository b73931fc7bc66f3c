// Stand-in for the ArcSoft image util SDK (com.arcsoft.imageutil.ArcSoftImageUtil): aligns bitmaps and turns them into BGR24 bytes.
package com.arcsoft.imageutil;

import android.graphics.Bitmap;

public class ArcSoftImageUtil {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_INVALID_PARAM = 2;

    /** Crops the width down to a multiple of 4 (and, when wanted, the height to a multiple of 2); null when too small. */
    public static Bitmap getAlignedBitmap(Bitmap bitmap, boolean alignHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth() & ~3;
        int height = alignHeight ? bitmap.getHeight() & ~1 : bitmap.getHeight();
        if (width == 0 || height == 0) {
            return null;
        }
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }

    public static byte[] createImageData(int width, int height, ArcSoftImageFormat format) {
        return new byte[width * height * format.bytesPerPixel];
    }

    public static int bitmapToImageData(Bitmap bitmap, byte[] data, ArcSoftImageFormat format) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (data == null || data.length != width * height * format.bytesPerPixel) {
            return CODE_INVALID_PARAM;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            data[i * 3] = (byte) pixels[i];
            data[i * 3 + 1] = (byte) (pixels[i] >> 8);
            data[i * 3 + 2] = (byte) (pixels[i] >> 16);
        }
        return CODE_SUCCESS;
    }
}
