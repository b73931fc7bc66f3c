package com.welvetra.recall.android.wxapi;

import android.graphics.Bitmap;

import com.welvetra.recall.android.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap and download helpers for WeChatShare (WeChat takes thumbnails up to 32 KB).
 */
public class WeChatUtil {

    /**
     * The bytes at url, or an empty array when the download fails.
     */
    public static byte[] getBytesFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect times out after 10 s and reading after 20 s; a timeout ends in the catch
            // below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            LogUtils.logError(e);
            // The result is never null: a failure gives an empty array, so callers should check
            // its length.
            return new byte[0];
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * JPEG bytes of the bitmap at the highest quality that fits in maxKb kilobytes (quality 10 at
     * the least).
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // maxKb 32 gives a limit of 32768 bytes. Quality steps 100, 90, … 10, and at 10 the bytes
        // are returned even if still too large.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * The bitmap scaled to fit in maxWidth x maxHeight, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio is used so both sides fit. For example, 1000x500 into 150x150 gives
        // scale 0.15, so 150x75. A smaller bitmap is enlarged.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // At least 1 px per side, since a scaled bitmap cannot have a zero size.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * PNG is lossless, so the quality value has no effect. With needRecycle the caller must not
     * use the bitmap afterwards.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
