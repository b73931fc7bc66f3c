/*
 * Reads the latitude and longitude of a media task into a float array, with index 0 as latitude
 * and index 1 as longitude, and reports whether a location was found. Images are read through
 * ExifInterface and videos through MediaMetadataRetriever's location string. On API 29 and above,
 * the image path requires ACCESS_MEDIA_LOCATION and asks MediaStore for the original, unredacted
 * file. On API 24 and above, it opens the content URI and falls back to the real file path.
 */
package app.util;

import android.Manifest;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.publish.task.MediaTask;
import com.welvetra.recall.android.utils.ApplicationHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 获取文件地址信息
 */
public class MediaLocations {

    /**
     * Chooses the reader by hasVideo; loc must have at least two slots.
     */
    public static boolean readLatLong(MediaTask task, float[] loc) throws IOException {
        if (!task.hasVideo) {
            return readLatLongFromExif(task, loc);
        }
        return readLatLongFromMetadata(task, loc);
    }

    private static boolean readLatLongFromExif(MediaTask task, float[] loc) throws IOException {
        if (Build.VERSION.SDK_INT >= 29) {
            // Without the media-location permission, the method returns false and leaves loc
            // untouched.
            if (!permission.PermissionUtils.hasPermission(ApplicationHolder.application, Manifest.permission.ACCESS_MEDIA_LOCATION)) {
                return false;
            }
        }
        // ExifInterface(InputStream) needs API 24, so older devices read by file path further
        // below.
        if (Build.VERSION.SDK_INT >= 24) {
            Uri photoUri = task.uri;
            if (Build.VERSION.SDK_INT >= 29) {
                photoUri = MediaStore.setRequireOriginal(photoUri);
            }
            InputStream stream = null;
            try {
                stream = ApplicationHolder.application.getContentResolver().openInputStream(photoUri);
            } catch (Exception e) {
                Logger.e(e, "");
            }
            // A null stream here covers both a thrown open and a resolver that returned null; in
            // either case the real path is tried next.
            if (stream == null) {
                try {
                    stream = new FileInputStream(new File(task.realPath));
                } catch (Exception e) {
                    Logger.e(e, "");
                    return false;
                }
            }
            ExifInterface exif = new ExifInterface(stream);
            boolean have = exif.getLatLong(loc);
            stream.close();
            // A result of exactly 0,0 counts as no location, even when getLatLong reported
            // success.
            if (loc[0] == 0 && loc[1] == 0) {
                return false;
            }
            return have;

        }
        ExifInterface exif = new ExifInterface(task.realPath);
        return exif.getLatLong(loc);
    }

    private static boolean readLatLongFromMetadata(MediaTask task, float[] loc) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(task.realPath);

            String mediaMetadata = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
            if (!TextUtils.isEmpty(mediaMetadata)) {
                String latitudeStr = null;
                String longitudeStr = null;
                char[] chars = mediaMetadata.toCharArray();
                // The split is at the first sign after index 0, because the latitude's own sign
                // sits at index 0. For "+37.4219-122.0840/", latitude is "+37.4219" and longitude
                // is "-122.0840/".
                for (int i = 0; i < chars.length; i++) {
                    if ((chars[i] == '+' || chars[i] == '-') && i > 0) {
                        latitudeStr = mediaMetadata.substring(0, i);
                        longitudeStr = mediaMetadata.substring(i, chars.length);
                        break;
                    }
                }

                // If no second sign was found, longitudeStr is still null; the resulting exception
                // is caught below and the method returns false.
                if (longitudeStr.endsWith("/")) {
                    longitudeStr = longitudeStr.substring(0, longitudeStr.length() - 1);
                }
                //parse latitude and longitude
                loc[0] = Float.parseFloat(latitudeStr);
                // Float.parseFloat accepts the leading '+' or '-' kept from the split.
                loc[1] = Float.parseFloat(longitudeStr);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every failure path, including an empty location string, zeroes both slots before
        // returning false.
        loc[0] = 0;
        loc[1] = 0;
        return false;
    }


}
