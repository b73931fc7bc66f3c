package com.welvetra.recall.android.clip.model;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

/**
 * Bitmap to normalised float tensor for the image encoder: each channel value (0..1) becomes
 * (value - mean[c]) / std[c].
 */
public class TensorImageUtils {

    /**
     * The only layout offered; bitmapToFloatBuffer writes planar output whatever value is passed.
     */
    public enum MemoryFormat {
        /** Channel planes one after another: all R, then all G, then all B (NCHW). */
        CONTIGUOUS
    }

    /**
     * Writes the width x height area at (x, y) of the bitmap into outBuffer from outBufferOffset.
     */
    public static void bitmapToFloatBuffer(Bitmap bitmap, int x, int y, int width, int height,
                                           float[] normMeanRGB, float[] normStdRGB,
                                           FloatBuffer outBuffer, int outBufferOffset, MemoryFormat memoryFormat) {
        // The output needs 3 * pixelsCount floats from outBufferOffset. Absolute puts leave the
        // buffer position where it was.
        int pixelsCount = width * height;
        int[] pixels = new int[pixelsCount];
        bitmap.getPixels(pixels, 0, width, x, y, width, height);
        for (int i = 0; i < pixelsCount; i++) {
            int c = pixels[i];
            // Alpha in the top byte is dropped. For example, pixel 0xFF8040C0 gives r = 128/255 ≈
            // 0.502 and b = 192/255 ≈ 0.753 before normalising.
            float r = ((c >> 16) & 0xff) / 255.0f;
            float g = ((c >> 8) & 0xff) / 255.0f;
            float b = (c & 0xff) / 255.0f;
            r = (r - normMeanRGB[0]) / normStdRGB[0];
            g = (g - normMeanRGB[1]) / normStdRGB[1];
            b = (b - normMeanRGB[2]) / normStdRGB[2];
            outBuffer.put(outBufferOffset + i, r);
            // The G plane starts pixelsCount floats after R, and B starts 2 * pixelsCount after R.
            outBuffer.put(outBufferOffset + pixelsCount + i, g);
            outBuffer.put(outBufferOffset + 2 * pixelsCount + i, b);
        }
    }
}
