/*
 * Image helpers for the face feature: PNG encoding, byte decoding, and a label filter that decides
 * from stored face ages whether an image belongs under a filter name. matchesLabel reads
 * FacePreferences and the per-image record kept by FaceIndexManager, so its answers depend on
 * indexing having stored ages for that image.
 */
package com.welvetra.recall.android.face.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvetra.recall.android.publish.task.face.FacePreferences;

import java.io.ByteArrayOutputStream;

public class FaceImageUtil {

    /**
     * Encodes losslessly as PNG; the quality argument has no effect for PNG.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();// 字节数组输出流
        bitmap.compress(Bitmap.CompressFormat.PNG,100,bos);
        return bos.toByteArray();
    }

    /**
     * Returns null for null data; options are applied only when given.
     */
    public static Bitmap decodeBytes(byte[] data, BitmapFactory.Options options) {
        if (data != null) {
            if (options != null) {
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } else {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        }

        return null;
    }

    // 根据标签，判断该图片是否需要被显示
    public static boolean matchesLabel(String filterName, long imageId) {
        // Until a recent index has completed, every image is shown, so filters do not hide
        // unscanned photos.
        if (!FacePreferences.getInstance().isRecentIndexYet()) {
            return true;
        }

        // Names are matched by substring in this order, so a name containing several keys takes
        // the first branch. This branch needs at least one face aged 12 or under.
        if (filterName.contains("孩子")) {
            FaceDatabase.ImageRecord entry = FaceIndexManager.getInstance().getEntry(imageId);

            if (entry != null && entry.hasFace) {
                for (int age : entry.ages) {
                    if (age <= 12) {
                        return true;
                    }
                }
            }

            return false;
        } else if (filterName.contains("全家人")) {
            FaceDatabase.ImageRecord entry = FaceIndexManager.getInstance().getEntry(imageId);

            if (entry != null && entry.hasFace) {
                int childCount = 0;
                int youngCount = 0;
                int middleAgeCount = 0;
                int oldCount = 0;

                for (int age : entry.ages) {
                    if (age <= 12) {
                        childCount++;
                    } else if (age >= 13 && age <= 30) {
                        youngCount++;
                    } else if (age >= 31 && age <= 50) {
                        middleAgeCount++;
                    } else if (age >= 51) {
                        oldCount++;
                    }
                }

                int count = 0;
                if (childCount > 0) {
                    count++;
                }

                if (youngCount > 0) {
                    count++;
                }

                if (middleAgeCount > 0) {
                    count++;
                }

                if (oldCount > 0) {
                    count++;
                }

                if (count >= 2) {
                    return true;
                }
            }

            return false;
        } else if (filterName.contains("朋友")) {
            FaceDatabase.ImageRecord entry = FaceIndexManager.getInstance().getEntry(imageId);

            if (entry != null && entry.hasFace) {
                int youngCount = 0;
                int middleAgeCount = 0;
                int oldCount = 0;

                for (int age : entry.ages) {
                    if (age >= 13 && age <= 30) {
                        youngCount++;
                    } else if (age >= 31 && age <= 50) {
                        middleAgeCount++;
                    } else if (age >= 51) {
                        oldCount++;
                    }
                }

                if (youngCount >= 2 || middleAgeCount >= 2 || oldCount >= 2) {
                    return true;
                }
            }

            return false;
        } else if (filterName.contains("人和")) {
            FaceDatabase.ImageRecord entry = FaceIndexManager.getInstance().getEntry(imageId);

            if (entry != null && entry.hasFace) {
                return true;
            }

            return false;
        } else {
            return true;
        }
    }

}
