/*
 * Turns one media item into face data. It loads a thumbnail of at most 500 pixels per side and
 * converts it to BGR24. It then detects faces, reads their ages, extracts a feature for each kept
 * face and matches it against known person features. The recognition engine is activated and
 * initialised lazily and kept in instance fields, so every public entry point calls initEngine
 * first. Faces that match no known person are cropped, hashed and registered with
 * FaceIndexManager. The result bundles ages, features, per-face hashes and the newly created
 * persons.
 */
package com.welvetra.recall.android.face.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;

import com.arcsoft.face.AgeInfo;
import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.FaceSimilar;
import com.arcsoft.face.enums.DetectFaceOrientPriority;
import com.arcsoft.face.enums.DetectMode;
import com.arcsoft.face.enums.RuntimeABI;
import com.arcsoft.imageutil.ArcSoftImageUtil;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.BitmapUtils;
import com.welvetra.recall.android.utils.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceFeatureExtractor {

    /**
     * Result of one photo. On any failure hasFace is false and every list is null. On success,
     * ages, faceFeatures and md5List hold one entry per kept face in the same order, and
     * newPersonFeatures holds only the faces that matched no known person.
     */
    public static class FaceProcessResult {
        public boolean hasFace;
        public List<Integer> ages;
        public List<FaceFeature> faceFeatures;
        public List<String> md5List;
        public List<FaceIndexManager.PersonFeature> newPersonFeatures;

        public FaceProcessResult(
                boolean hasFace,
                List<Integer> ages,
                List<FaceFeature> faceFeatures,
                List<String> md5List,
                List<FaceIndexManager.PersonFeature> newPersionFeatureList) {

            this.hasFace = hasFace;
            this.ages = ages;
            this.faceFeatures = faceFeatures;
            this.md5List = md5List;
            this.newPersonFeatures = newPersionFeatureList;
        }
    }

    private static final String TAG = FaceFeatureExtractor.class.getSimpleName();

    /**
     * Credentials passed to online activation in initEngine.
     */
    public static final String APP_ID = "YOUR_ARCSOFT_APP_ID";
    public static final String SDK_KEY = "YOUR_ARCSOFT_SDK_KEY";

    /**
     * Requested thumbnail bound in pixels, also used as the width argument of the fallback decode.
     */
    private static final int THUMBNAIL_SIZE = 500;

    private FaceEngine faceEngine;
    /**
     * activated is set once online activation succeeds or reports already activated.
     * engineInitResult starts at -1 so the first initEngine call builds the engine, and a failed
     * init is tried again on the next call.
     */
    private boolean activated;
    private int engineInitResult = -1;

    /**
     * Upper age limit for kept faces; a negative value keeps every detected face.
     */
    private int maxAge = -1;

    /**
     * Shrinks the encoded image until it is at most 500000 bytes. Each pass decodes, scales both
     * sides to 80 percent and re-encodes as lossless PNG, so a 1000x800 image becomes 800x640,
     * then 640x512, until the size fits. Input already within the limit is returned as is.
     */
    private byte[] compressImage(byte[] bytes) {
        while (bytes.length > 500000) {
            Bitmap origBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Bitmap compressBmp = Bitmap.createScaledBitmap(origBmp, (int) (origBmp.getWidth() * 0.8), (int) (origBmp.getHeight() * 0.8), true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            compressBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            bytes = stream.toByteArray();
        }
        return bytes;
    }

    /**
     * Cuts a portrait around the face at faceId and returns it as PNG bytes within the
     * compressImage limit. The box widens the face by one eighth on each side and adds half the
     * face height above and below. For a face at left 100, top 200, 80 wide and 100 tall it gives
     * left 90, top 150, width 100 and height 200, then clamps to the bitmap.
     */
    private byte[] cropFace(Bitmap bitmap, List<FaceInfo> faceInfoList, int faceId) {
        Rect faceRect = faceInfoList.get(faceId).getRect();

        int left = (int) (faceRect.left - faceRect.width() / 8.f);
        // Start edges are clamped to zero so the box never begins outside the bitmap.
        if (left < 0) left = 0;
        int top = (int) (faceRect.top - faceRect.height() / 2.f);
        if (top < 0) top = 0;
        int width = (int) (faceRect.width() * 5 / 4.f);

        // 如果裁剪的宽度超出范围，则设置裁剪宽度到图片边缘
        if (left + width > bitmap.getWidth()) {
            width = bitmap.getWidth() - left;
        }

        int height = (int) (faceRect.height() * 2.f);

        // 如果裁剪的高度超出范围，则设置裁剪高度到图片边缘
        if (top + height > bitmap.getHeight()) {
            height = bitmap.getHeight() - top;
        }

        long start = System.currentTimeMillis();

        bitmap = Bitmap.createBitmap(bitmap, left, top, width, height);

        byte[] bytes = FaceImageUtil.toPngBytes(bitmap);

        bytes = compressImage(bytes);

        long cost = System.currentTimeMillis() - start;

        return bytes;
    }

    /**
     * Activates the SDK once per instance, then creates and initialises the engine in image mode,
     * detecting faces in all orientations with detection, recognition, age, gender and 3D angle
     * enabled. Either step throws RuntimeException on failure; an already-activated code counts as
     * success.
     */
    private void initEngine() {
        if (!activated) {
            RuntimeABI runtimeABI = FaceEngine.getRuntimeABI();

            int activeCode = FaceEngine.activeOnline(ApplicationHolder.application, APP_ID, SDK_KEY);

            if (activeCode != ErrorInfo.MOK && activeCode != ErrorInfo.MERR_ASF_ALREADY_ACTIVATED) {
                throw new RuntimeException("激活引擎失败!");
            } else {
                activated = true;
            }

        }

        if (engineInitResult != ErrorInfo.MOK) {
            faceEngine = new FaceEngine();

            engineInitResult = faceEngine.init(ApplicationHolder.application,
                    DetectMode.ASF_DETECT_MODE_IMAGE, DetectFaceOrientPriority.ASF_OP_ALL_OUT,
                    16, 10, FaceEngine.ASF_FACE_DETECT | FaceEngine.ASF_FACE_RECOGNITION | FaceEngine.ASF_AGE
                            | FaceEngine.ASF_GENDER | FaceEngine.ASF_FACE3DANGLE);

            if (engineInitResult != ErrorInfo.MOK) {
                throw new RuntimeException("初始化引擎失败!");
            }
        }
    }

    /**
     * Compares two features with the shared engine and returns its error code, writing the
     * similarity into faceSimilar. Setup failures are thrown to the caller, not caught here.
     */
    public int compareFeatures(FaceFeature faceFeature1, FaceFeature faceFeature2, FaceSimilar faceSimilar) {
        initEngine();
        return faceEngine.compareFaceFeature(faceFeature1, faceFeature2, faceSimilar);
    }

    /**
     * Entry point for scanning. Any exception from engine setup or processing becomes an empty
     * result with hasFace false, so callers only need to check that flag.
     */
    public FaceProcessResult processPhoto(Context context, FaceIndexManager.MediaItem photoData, List<FaceIndexManager.PersonFeature> personFeatures) throws RuntimeException {
        try {
            initEngine();
            return doProcessPhoto(context, photoData, personFeatures);
        } catch (Exception e) {
            // 算法相关抛出的异常统一收敛到返回值里
            return new FaceProcessResult(false, null, null, null, null);
        }
    }

    /**
     * Does the actual work and expects initEngine to have run. It loads a thumbnail, aligns and
     * converts it, detects faces, runs age, gender and angle analysis, filters by maxAge, extracts
     * features, then matches each feature against personFeatues. A failing step returns the empty
     * result rather than a partial one.
     */
    public FaceProcessResult doProcessPhoto(Context context, FaceIndexManager.MediaItem photoData, List<FaceIndexManager.PersonFeature> personFeatues) {
        Bitmap bitmap = null;
        long decodeFileStartTime = System.currentTimeMillis();

        // On Android Q and later the thumbnail comes from the content resolver by URI; earlier
        // versions use the legacy MediaStore thumbnail APIs by row id. In both paths a video whose
        // thumbnail fails is given up, while an image falls back to decoding its URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                bitmap = context.getContentResolver().loadThumbnail(photoData.getUri(), new Size(THUMBNAIL_SIZE, THUMBNAIL_SIZE), null);
            } catch (Exception e) {
                if (photoData.isVideo) {
                    return new FaceProcessResult(false, null, null, null, null);
                } else {
                    bitmap = BitmapUtils.decodeUri(THUMBNAIL_SIZE, THUMBNAIL_SIZE * 10000, photoData.getUri(), context.getContentResolver(), true);
                }
            }
        } else {
            try {
                if (photoData.isVideo) {
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), photoData.id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                } else {
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), photoData.id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                }
            } catch (Exception e) {
                if (photoData.isVideo) {
                    return new FaceProcessResult(false, null, null, null, null);
                } else {
                    bitmap = BitmapUtils.decodeUri(THUMBNAIL_SIZE, THUMBNAIL_SIZE * 10000, photoData.getUri(), context.getContentResolver(), true);
                }
            }
        }

        long decodeFileCost = System.currentTimeMillis() - decodeFileStartTime;

        if (bitmap == null) {
            return new FaceProcessResult(false, null, null, null, null);
        }

        // 将图片宽度裁剪为4的倍数
        bitmap = ArcSoftImageUtil.getAlignedBitmap(bitmap, true);

        if (bitmap == null) {
            return new FaceProcessResult(false, null, null, null, null);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        long transStartTime = System.currentTimeMillis();

        // The engine reads raw BGR24 pixels, so the aligned bitmap is copied into a buffer sized
        // for it. The width and height above must come from the aligned bitmap, not the original.
        byte[] bgr24 = ArcSoftImageUtil.createImageData(bitmap.getWidth(), bitmap.getHeight(), com.arcsoft.imageutil.ArcSoftImageFormat.BGR24);
        int transformCode = ArcSoftImageUtil.bitmapToImageData(bitmap, bgr24, com.arcsoft.imageutil.ArcSoftImageFormat.BGR24);
        if (transformCode != ErrorInfo.MOK) {
            return new FaceProcessResult(false, null, null, null, null);
        }

        List<FaceInfo> faceInfoList = new ArrayList<>();

        long detectStartTime = System.currentTimeMillis();

        // detectFaces fills faceInfoList. The following process call works on that list, and its
        // code is the one that stops the photo.
        int detectCode = faceEngine.detectFaces(bgr24, width, height, FaceEngine.CP_PAF_BGR24, faceInfoList);
        if (detectCode == ErrorInfo.MOK) {
            long detectCost = System.currentTimeMillis() - detectStartTime;
        }

        long processStartTime = System.currentTimeMillis();

        // process must run on the same buffer and face list before getAge, which reads the results
        // of this call.
        int code = faceEngine.process(bgr24, width, height, FaceEngine.CP_PAF_BGR24, faceInfoList,
                FaceEngine.ASF_AGE | FaceEngine.ASF_GENDER | FaceEngine.ASF_FACE3DANGLE);

        if (code != ErrorInfo.MOK) {
            return new FaceProcessResult(false, null, null, null, null);
        } else {
            long processCost = System.currentTimeMillis() - processStartTime;
        }

        List<AgeInfo> ageInfoList = new ArrayList<>();
        int ageCode = faceEngine.getAge(ageInfoList);

        if (ageCode != ErrorInfo.MOK) {
            return new FaceProcessResult(false, null, null, null, null);
        }

        // 过滤掉不满足年龄条件的人脸
        List<Integer> validFaceIndexs = new ArrayList<>();

        // validFaceIndexs holds positions into faceInfoList and ageInfoList, so later steps can
        // look up the rect and age of each kept face. For ages [8, 40, 25] and maxAge 30 it
        // becomes [0, 2].
        if (maxAge >= 0) {
            for (int i = 0; i < ageInfoList.size(); i++) {
                if (ageInfoList.get(i).getAge() <= maxAge) {
                    validFaceIndexs.add(i);
                }
            }
        } else {
            for (int i = 0; i < faceInfoList.size(); i++) {
                validFaceIndexs.add(i);
            }
        }

        // 没有人脸
        if (validFaceIndexs.size() == 0) {
            return new FaceProcessResult(false, null, null, null, null);
        }

        if (validFaceIndexs.size() > 0) {
            FaceFeature[] faceFeatures = new FaceFeature[validFaceIndexs.size()];

            int[] result = new int[validFaceIndexs.size()];

            // Features are extracted only for kept faces; one failed extraction discards the whole
            // photo.
            for (int i = 0; i < validFaceIndexs.size(); i++) {
                faceFeatures[i] = new FaceFeature();
                long extractFaceFeatureStartTime = System.currentTimeMillis();

                result[i] = faceEngine.extractFaceFeature(bgr24, width, height, FaceEngine.CP_PAF_BGR24, faceInfoList.get(validFaceIndexs.get(i)), faceFeatures[i]);
                if (result[i] != ErrorInfo.MOK) {
                    return new FaceProcessResult(false, null, null, null, null);
                } else {
                    long extractFaceFeatureCost = System.currentTimeMillis() - extractFaceFeatureStartTime;
                }
            }

            List<FaceFeature> faceFeatureList = Arrays.asList(faceFeatures);

            List<FaceIndexManager.PersonFeature> personFeatureListNeedSaved2Db = new ArrayList<>();
            List<String> md5List = new ArrayList<>();

            // 将特征与已有人员特征进行比较，获取比对结果（用以判断是否为新增的人员）
            for (int i = 0; i < faceFeatureList.size(); i++) {
                FaceFeature faceFeature = faceFeatureList.get(i);

                // 是否新增人员的标志
                boolean newPerson = true;

                // Each face is compared with known persons in list order and takes the md5 of the
                // first whose score exceeds 0.8. md5List therefore gains exactly one entry per
                // face, whether matched or new.
                if (personFeatues.size() != 0) {
                    for (int j = 0; j < personFeatues.size(); j++) {
                        FaceSimilar faceSimilar = new FaceSimilar();

                        FaceIndexManager.getInstance().compareFaces(personFeatues.get(j).feature, faceFeature, faceSimilar);

                        if (faceSimilar.getScore() > 0.8) {
                            md5List.add(personFeatues.get(j).md5);
                            newPerson = false;
                            // 新人员判断可以提前退出了
                            break;
                        }
                    }
                }

                // A new person is keyed by the MD5 of its feature bytes and gets a face crop from
                // the aligned thumbnail. It is registered in FaceIndexManager right away and also
                // returned for the caller to persist.
                if (newPerson) {
                    // 计算特征的md5
                    String md5 = Md5Utils.bytesMd5(faceFeature.getFeatureData());

                    byte[] cropFaceBytes = cropFace(bitmap, faceInfoList, validFaceIndexs.get(i));

                    FaceIndexManager.PersonFeature personFeature = new FaceIndexManager.PersonFeature(md5, faceFeature, cropFaceBytes);

                    FaceIndexManager.getInstance().addPersonFeature(personFeature);

                    personFeatureListNeedSaved2Db.add(personFeature);

                    md5List.add(md5);
                }
            }

            List<Integer> validFaceAges = new ArrayList<>();

            // Ages are collected through the same index list so they line up with faceFeatureList
            // and md5List.
            for (int i = 0; i < validFaceIndexs.size(); i++) {
                validFaceAges.add(ageInfoList.get(validFaceIndexs.get(i)).getAge());
            }

            return new FaceProcessResult(true, validFaceAges, faceFeatureList, md5List, personFeatureListNeedSaved2Db);
        }

        return new FaceProcessResult(false, null, null, null, null);
    }
}
