/*
 * Builds and keeps an in-memory face index over camera, DCIM and chat media by reading MediaStore,
 * merging face records already stored in FaceDatabase, and running face extraction on media that
 * have no record yet. scanPhotos is the entry point: it starts a background thread that loads
 * media, fills the record lists and maps, and reports to registered FaceScanCallback listeners and
 * through EventBus PhotoDataBatch events. The state moves from STATE_RUNNING, optionally through
 * STATE_PARTIAL, to STATE_DONE. After a scan, a ContentObserver sets the dirty flag, so the next
 * scan skips the database and queries only media ids above the last ones seen. The query methods
 * read these structures and join each record with its cached MediaItem, while database writes and
 * deletes run in order on a single-thread executor.
 */
package com.welvetra.recall.android.face.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceSimilar;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.clip.model.TextEncoder;
import com.welvetra.recall.android.clip.model.TextIndex;
import com.welvetra.recall.android.face.model.FaceDatabase.ImageRecord;
import com.welvetra.recall.android.face.model.FaceFeatureExtractor.FaceProcessResult;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.ClipService;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.publish.task.face.FacePreferences;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FaceIndexManager {
    public static final String TAG = "f";

    /**
     * Used by isChildEntry: for a photo with more than five faces, at least this share of the
     * faces must have an age at or below AGE_THRESHOLD.
     */
    public static final float MIN_RECENT_RATIO = 0.33f;
    /**
     * Ages at or below this value count as child faces in isChildEntry.
     */
    public static final int AGE_THRESHOLD = 8;
    /**
     * Caps needPartialIndexCount, the number of unindexed media added within the last month that a
     * scan must process before it reports partial readiness.
     */
    private static final int MAX_PREVIEW_COUNT = 300;
    private static FaceIndexManager instance;
    public static final int STATE_NONE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PARTIAL = 2;
    public static final int STATE_DONE = 3;
    /**
     * Keyed by MediaStore id. It holds every merged or newly extracted record, and a scan extracts
     * only media whose id is missing here. It is static, so it is not tied to the instance fields.
     */
    private static Map<Long, ImageRecord> entriesById = new HashMap<>();
    /**
     * Filled by loadMedia for each file that exists on disk. Every query joins a record's imageId
     * through this map to get the path, date and size.
     */
    private static Map<Long, MediaItem> mediaById = new HashMap<>();
    private List<MediaItem> mediaList;
    private List<ImageRecord> allEntries = new ArrayList<>();
    private List<ImageRecord> imageEntries = new ArrayList<>();
    /**
     * Maps each face md5 to the records whose md5s contain it, with no duplicate records per key.
     * getFeaturesByMd5 and filterByMaxAge read it.
     */
    private Map<String, List<ImageRecord>> entriesByMd5 = new HashMap<>();
    /**
     * Records whose added and taken dates are both later than one week ago. Its size is passed to
     * onNewEntries.
     */
    private List<ImageRecord> recentEntries = new ArrayList<>();
    /**
     * Set by MediaChangeObserver. While true, a scan skips the database load and loadMedia queries
     * only ids above lastImageId and lastVideoId.
     */
    private boolean dirty;
    /**
     * Becomes true once the scan reaches an item added before the last week, reaches the last
     * item, or finds nothing to extract. When it is true and dirty is false, ensureScanned returns
     * at once.
     */
    private boolean allEncoded;
    private int state = STATE_NONE;
    /**
     * A copy-on-write list, so the scan thread can iterate over it while scanPhotos adds callbacks
     * from other threads.
     */
    private List<FaceScanCallback> callbacks = new CopyOnWriteArrayList<>();
    private boolean preloadStarted = false;
    /**
     * Highest image and video ids stored by loadMedia, or -1 before any load. They are the lower
     * bound for incremental queries.
     */
    private long lastImageId = -1;
    private long lastVideoId = -1;
    /**
     * Read by getNextKeyword and getKeywordPhotos. Each group pairs a keyword with its ordered
     * photos.
     */
    private List<KeywordGroup> keywordGroups = new ArrayList<>();
    private List<PersonFeature> personFeatures = new ArrayList<>();

    private FaceFeatureExtractor faceMatcher = new FaceFeatureExtractor();
    private TextEncoder preloader = new TextEncoder();
    private TextIndex clipSearcher = new TextIndex(preloader);
    private MediaChangeObserver observer = new MediaChangeObserver();

    private FaceIndexManager() {
    }

    public static FaceIndexManager getInstance() {
        if (instance == null) {
            instance = new FaceIndexManager();
        }

        return instance;
    }

    // 获取相机照片的最新一条数据
    public static long getLatestCameraPhotoId(Context context) {
        // 读取系统相册list
        List<MediaItem> systemPhotos = new ArrayList<>();
        // Builds an OR of LIKE clauses on the data path, one per folder name, each escaped with
        // sqlEscapeString, then returns the id of the newest matching image, or -1 when the cursor
        // is null or empty.
        Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver enumerator = context.getContentResolver();

        // For "DCIM" and "Camera", the filter reads _data like '%DCIM%' or _data like '%Camera%'.
        List<String> children = Arrays.asList("DCIM", "Camera", "WeiXin", "weixin");
        StringBuffer where = new StringBuffer();
        for (int i = 0; i < children.size(); i++) {
            if (where.length() > 0) {
                where.append(" or ");
            }
            where.append(MediaStore.Images.ImageColumns.DATA);
            where.append(" like ");
            where.append(DatabaseUtils.sqlEscapeString("%" + children.get(i) + "%"));
        }

        long latestId = -1;
        // The limit is appended to the sort-order string, so the provider's SQL returns only the
        // single highest id.
        Cursor cursor = enumerator.query(table, null, where.toString(), null,
            MediaStore.Images.ImageColumns._ID + " DESC " + " limit 1");
        if (cursor != null && cursor.getCount() > 0) {
            // Only the first row is read; the break ends the loop after it.
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                latestId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                break;
            }
        }

        return latestId;
    }

    private List<MediaItem> loadAllMedia(Context context) {
        // Videos are loaded first, then images, and the whole list is sorted by dateTaken
        // ascending. Because the sort is stable, items with equal dates keep videos ahead of
        // images.
        List<MediaItem> systemPhotos = new ArrayList<>();
        systemPhotos.addAll(loadMedia(context, true));
        systemPhotos.addAll(loadMedia(context, false));
        Collections.sort(systemPhotos, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem o1, MediaItem o2) {
                // Explicit comparisons avoid casting a long difference to int, which could
                // overflow.
                if (o1.dateTaken > o2.dateTaken) {
                    return 1;
                }
                else if (o1.dateTaken < o2.dateTaken) {
                    return -1;
                }
                return 0;
            }
        });

        return systemPhotos;
    }

    private List<MediaItem> loadMedia(Context context, boolean isVideo) {
        // 读取系统相册list
        List<MediaItem> systemPhotos = new ArrayList<>();
        // Queries one MediaStore table, images or videos, in DATE_ADDED ascending order. It keeps
        // only paths under DCIM, Camera, WeiXin, weixin or 图片内容库 whose file still exists. Each
        // kept item is cached in mediaById and raises the matching last-seen id.
        Uri table;
        String[] projection;
        if (!isVideo) {
            table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            projection = IMAGE_PROJECTION;
        }
        else {
            table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            projection = VIDEO_PROJECTION;
        }

        ContentResolver enumerator = context.getContentResolver();
        StringBuffer where = new StringBuffer();
        // This is an incremental query used only on a dirty rescan after ids are known, e.g.
        // lastImageId 500 gives the filter _id > 500.
        if ((isVideo ? lastVideoId : lastImageId) > -1 && dirty) {
            where.append(MediaStore.Images.ImageColumns._ID + " > " + (isVideo ? lastVideoId : lastImageId));
        }
        Cursor cursor = enumerator.query(table, projection,
            where.length() == 0 ? null : where.toString(), null,
            MediaStore.Images.ImageColumns.DATE_ADDED + " ASC ");
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                // A path must contain at least one of these fragments. All other rows are skipped
                // before any other column is read.
                if (path.indexOf("DCIM") < 0 && path.indexOf("Camera") < 0
                    && path.indexOf("WeiXin") < 0 && path.indexOf("weixin") < 0
                    && path.indexOf("图片内容库") < 0) {
                    continue;
                }
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED));
                long dateTaken;
                // dateTaken is in milliseconds, while DATE_MODIFIED and DATE_ADDED are in seconds
                // and so are multiplied by 1000. For example, DATE_TAKEN 0 with DATE_MODIFIED 1000
                // gives 1000000. If that is still not positive, DATE_ADDED times 1000 is used.
                try {
                    dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN));
                    if (dateTaken == 0) {
                        dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED)) * 1000;
                    }
                    if (dateTaken <= 0) {
                        dateTaken = dateAdded * 1000;
                    }
                } catch (Exception e) {
                    dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED)) * 1000;
                    if (dateTaken <= 0) {
                        dateTaken = dateAdded * 1000;
                    }
                }
                int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT));
                // Duration exists only in the video projection. Images get -1.
                int duration = isVideo ? cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)) : -1;
                // Rows whose file is gone are dropped and do not raise the last-seen ids, so they
                // are absent from mediaById and from the scan.
                if (new File(path).exists()) {
                    MediaItem item = new MediaItem(id, path, dateTaken, dateAdded * 1000, isVideo, width, height, duration);
                    systemPhotos.add(item);

                    mediaById.put(item.id, item);
                    // Rows come in DATE_ADDED order, not id order, so the maximum id is tracked
                    // explicitly.
                    if (isVideo && lastVideoId < id) {
                        lastVideoId = id;
                    }
                    else if (!isVideo && lastImageId < id) {
                        lastImageId = id;
                    }
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return systemPhotos;
    }

    private static void onReportKeywordSuccess(BaseResponse response) throws Throwable {
        // The response data is logged only for a non-null response with result_code "success" and
        // non-null data.
        if (response != null && "success".equals(response.result_code) && response.data != null) {
            Logger.d("reportClipKeyword() response data = %s", JsonUtils.getInstance().toJson(response.data));
        }
    }

    private static void onReportKeywordError(Throwable e) throws Throwable {
        Logger.e(e, "reportClipKeyword() response");
    }

    /**
     * Returns true only when a finished scan exists and no media change has been seen since.
     * Otherwise it returns false after either joining the scan in progress or starting a new one
     * on a fresh thread. It is synchronized with ensureScanned and setState, so the state checks
     * and the switch to STATE_RUNNING cannot interleave.
     */
    public synchronized boolean scanPhotos(final Context context, FaceScanCallback callback) {
        if (state == STATE_DONE && !dirty) {
            return true;
        }
        // Joins a scan already in progress. The callback is added, receives onPartialReady if
        // recent media are already indexed, and then a snapshot of the current face records is
        // sent to all registered callbacks.
        if (state == STATE_RUNNING || state == STATE_PARTIAL) {
            if (callback != null) {
                callbacks.add(callback);
            }

            if (state == STATE_PARTIAL && callback != null) {
                callback.onPartialReady();
            }
            if (imageEntries.size() > 0) {
                List<PhotoFaceData> imageFaceFeatures = new ArrayList<>();
                MediaItem systemPhoto;
                for (int i = 0; i < imageEntries.size(); i++) {
                    systemPhoto = mediaById.get(imageEntries.get(i).imageId);
                    // This assumes every face entry has a loaded MediaItem; a missing id here
                    // would throw a NullPointerException.
                    imageFaceFeatures.add(new PhotoFaceData(imageEntries.get(i).imageId, imageEntries.get(i).isVideo, systemPhoto.path, systemPhoto.dateTaken,
                        systemPhoto.width, systemPhoto.height, systemPhoto.duration,
                        false, null, imageEntries.get(i).ages, imageEntries.get(i).features, null));
                }
                // Earlier callbacks get this snapshot again along with the new one, paired with
                // the full personFeatures list.
                for (FaceScanCallback cb : callbacks) {
                    cb.onScanResult(imageFaceFeatures, personFeatures);
                }
            }

            return false;
        }

        // Starts a new scan, and allEncoded is reset so ensureScanned will not return early while
        // it runs.
        setState(STATE_RUNNING);
        allEncoded = false;
        if (callback != null) {
            callbacks.add(callback);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On a dirty rescan, the observer is removed while media are reloaded and
                // registered again at the end of the run.
                if (dirty) {
                    unregisterObserver(context);
                }

                long startTime = System.currentTimeMillis();
                mediaList = loadAllMedia(context);

                Set<Long> systemPhotoIds = new HashSet<>();
                Set<Long> entryPhotoIds = new HashSet<>();
                long weekAgo = DateUtils.lastWeekMillis();
                List<MediaItem> partialPhotos = new ArrayList<>();
                // The database is read only on a clean scan. A dirty rescan keeps the records
                // already in memory and only adds new media.
                if (!dirty) {
                    // 读取数据库图片人脸list
                    List<PersonFeature> newPersonFeatures = new ArrayList<>();
                    List<ImageRecord> entries = null;
                    try {
                        // If loading fails, each callback gets onError with an empty path and the
                        // scan goes on with entries left null, so every media item is then treated
                        // as new.
                        entries = FaceDatabase.getInstance().loadAll(newPersonFeatures);
                    } catch (Exception e) {
                        for (FaceScanCallback cb : callbacks) {
                            cb.onError(e, "");
                        }
                    }

                    // 合并新增图片数据
                    if (entries != null && entries.size() > 0) {
                        for (ImageRecord entry : entries) {
                            entryPhotoIds.add(entry.imageId);
                        }
                    }
                    for (int i = 0; i < mediaList.size(); i++) {
                        systemPhotoIds.add(mediaList.get(i).id);
                    }
                    // After removal, entryPhotoIds holds stored ids that no longer match any
                    // loaded media. For example, stored {1,2,3} with media {2,3,4} leaves {1}.
                    // Those records are skipped here and deleted from the database at the end of
                    // the run.
                    entryPhotoIds.removeAll(systemPhotoIds);
                    if (entries != null && entries.size() > 0) {
                        for (ImageRecord entry : entries) {
                            if (entryPhotoIds.contains(entry.imageId)) {
                                continue;
                            }
                            allEntries.add(entry);
                            if (entry.hasFace) {
                                imageEntries.add(entry);

                                List<ImageRecord> entryList;
                                // md5s is read at the same index as features, so the two lists
                                // must be the same length. The contains check keeps each record
                                // once per md5 key.
                                for (int k = 0; k < entry.features.size(); k++) {
                                    entryList = entriesByMd5.get(entry.md5s.get(k));
                                    if (entryList == null) {
                                        entryList = new ArrayList<>();
                                        entriesByMd5.put(entry.md5s.get(k), entryList);
                                    }
                                    if (!entryList.contains(entry)) {
                                        entryList.add(entry);
                                    }
                                }
                                if (isChildEntry(entry)) {
                                    // Insertion at index 0 puts the later stored child photos at
                                    // the front of the batch posted below.
                                    partialPhotos.add(0, mediaById.get(entry.imageId));
                                }
                            }
                            entriesById.put(entry.imageId, entry);

                            // 把最近的图片放到list
                            if (MediaItem.getDateAdded(mediaById.get(entry.imageId)) > weekAgo
                                && mediaById.get(entry.imageId).dateTaken > weekAgo) {
                                // A record counts as recent only when both its added date and its
                                // taken date fall within the last week.
                                recentEntries.add(entry);
                            }
                        }
                    }

                    personFeatures.addAll(newPersonFeatures);

                    // Stored face records are reported once, with the person features read from
                    // the database.
                    if (imageEntries.size() > 0) {
                        List<PhotoFaceData> imageFaceFeatures = new ArrayList<>();
                        MediaItem systemPhoto;
                        for (int i = 0; i < imageEntries.size(); i++) {
                            systemPhoto = mediaById.get(imageEntries.get(i).imageId);
                            imageFaceFeatures.add(new PhotoFaceData(imageEntries.get(i).imageId, imageEntries.get(i).isVideo, systemPhoto.path, systemPhoto.dateTaken,
                                systemPhoto.width, systemPhoto.height, systemPhoto.duration,
                                false, null, imageEntries.get(i).ages, imageEntries.get(i).features, null));
                        }
                        for (FaceScanCallback cb : callbacks) {
                            cb.onScanResult(imageFaceFeatures, newPersonFeatures);
                        }
                    }
                }
                // When a previous run already finished the recent pass, partial readiness is
                // reported before any extraction.
                if (FacePreferences.getInstance().isRecentIndexYet()) {
                    setState(FaceIndexManager.STATE_PARTIAL);
                    for (FaceScanCallback cb : callbacks) {
                        cb.onPartialReady();
                    }
                }

                // 找到需要新增数据的图片，并进行人脸特征提取和入库操作
                long currentMonth = DateUtils.lastMonthMillis();
                // diffPhotos keeps mediaList order, meaning dateTaken ascending. Of these, up to
                // MAX_PREVIEW_COUNT items added within the last month are counted into
                // needPartialIndexCount.
                List<MediaItem> diffPhotos = new ArrayList<>();
                int needPartialIndexCount = 0;
                for (int i = 0; i < mediaList.size(); i++) {
                    if (!entriesById.containsKey(mediaList.get(i).id)) {
                        diffPhotos.add(mediaList.get(i));

                        if (needPartialIndexCount < MAX_PREVIEW_COUNT && MediaItem.getDateAdded(mediaList.get(i)) > currentMonth) {
                            needPartialIndexCount++;
                        }
                    }
                }

                // Progress is the integer percent of media already indexed. For example, 150 of
                // 200 gives 75. With an empty mediaList the double division is NaN and casts to 0.
                int alreadyExistCount = mediaList.size() - diffPhotos.size();
                for (FaceScanCallback cb : callbacks) {
                    cb.onProgress((int) (alreadyExistCount * 1.0 / mediaList.size() * 100),
                        alreadyExistCount,
                        mediaList.size(),
                        needPartialIndexCount);
                }
                // The first batch carries the child photos found among stored records, with the
                // indexed and total counts.
                EventBus.getDefault().post(new PhotoDataBatch(partialPhotos,
                    alreadyExistCount,
                    mediaList.size()));

                PhotoFaceData imageFaceFeature;
                List<ImageRecord> newSaveImageFeatures = new ArrayList<>();
                List<PersonFeature> newSaveFeatureDataList = new ArrayList<>();
                // The single thread runs the save and delete tasks one after another, in the order
                // they are queued.
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                // With nothing to extract, recent counting is already final, so onNewEntries fires
                // at once.
                if (diffPhotos.size() == 0) {
                    allEncoded = true;
                    for (FaceScanCallback cb : callbacks) {
                        cb.onNewEntries(recentEntries.size());
                    }
                }
                int succCount = 0;
                for (int i = 0; i < diffPhotos.size(); i++) {
                    FaceProcessResult faceData = null;
                    // An extraction error is reported with the item's path. The item then falls
                    // into the null branch below, so no record is stored and a later full scan
                    // tries it again.
                    try {
                        faceData = faceMatcher.processPhoto(context, diffPhotos.get(i), personFeatures);
                    } catch (Exception e) {
                        for (FaceScanCallback cb : callbacks) {
                            cb.onError(e, diffPhotos.get(i).path);
                        }
                    }
                    // Progress and an empty batch are still posted, so the counters advance over
                    // items that give no result.
                    if (faceData == null) {
                        for (FaceScanCallback cb : callbacks) {
                            cb.onProgress((int) ((alreadyExistCount + i + 1) * 1.0 / mediaList.size() * 100),
                                alreadyExistCount + i + 1,
                                mediaList.size(),
                                needPartialIndexCount);
                        }
                        EventBus.getDefault().post(new PhotoDataBatch(Arrays.asList(), alreadyExistCount + i + 1, mediaList.size()));
                        continue;
                    }
                    MediaItem systemPhoto;
                    // Records without faces are still kept in allEntries and entriesById, so those
                    // media are not extracted again.
                    ImageRecord entry = new ImageRecord(diffPhotos.get(i).id, faceData.hasFace, diffPhotos.get(i).isVideo, faceData.ages, faceData.faceFeatures, faceData.md5List);
                    allEntries.add(entry);
                    if (entry.hasFace) {
                        imageEntries.add(entry);

                        List<ImageRecord> entryList;
                        for (int k = 0; k < entry.features.size(); k++) {
                            entryList = entriesByMd5.get(entry.md5s.get(k));
                            if (entryList == null) {
                                entryList = new ArrayList<>();
                                entriesByMd5.put(entry.md5s.get(k), entryList);
                            }
                            if (!entryList.contains(entry)) {
                                entryList.add(entry);
                            }
                        }

                        systemPhoto = mediaById.get(entry.imageId);
                        // Unlike the snapshots replayed from stored records, this per-photo result
                        // includes md5s and carries the person features found in this photo.
                        imageFaceFeature = new PhotoFaceData(entry.imageId, entry.isVideo, systemPhoto.path, systemPhoto.dateTaken,
                            systemPhoto.width, systemPhoto.height, systemPhoto.duration,
                            false, null, entry.ages, entry.features, entry.md5s);
                        for (FaceScanCallback cb : callbacks) {
                            cb.onPhotoFeature(imageFaceFeature, faceData.newPersonFeatures);
                        }
                    }
                    entriesById.put(entry.imageId, entry);

                    // 把最近的图片放到list
                    if (MediaItem.getDateAdded(diffPhotos.get(i)) > weekAgo
                        && diffPhotos.get(i).dateTaken > weekAgo) {
                        recentEntries.add(entry);
                    }

                    newSaveImageFeatures.add(entry);
                    if (faceData.newPersonFeatures != null) {
                        newSaveFeatureDataList.addAll(faceData.newPersonFeatures);
                    }

                    // Records are saved in batches of 100. New lists are created because the
                    // queued task keeps the old ones.
                    if (newSaveImageFeatures.size() >= 100) {
                        saveFeatures(executorService, newSaveImageFeatures, newSaveFeatureDataList);
                        newSaveImageFeatures = new ArrayList<>();
                        newSaveFeatureDataList = new ArrayList<>();
                    }

                    for (FaceScanCallback cb : callbacks) {
                        cb.onProgress((int) ((alreadyExistCount + i + 1) * 1.0 / mediaList.size() * 100),
                            alreadyExistCount + i + 1,
                            mediaList.size(),
                            needPartialIndexCount);
                    }

                    // succCount counts the new child photos and is reported as
                    // success_asset_amount.
                    boolean isChild = isChildEntry(entry);
                    if (isChild) {
                        succCount++;
                    }
                    EventBus.getDefault().post(new PhotoDataBatch(isChild ? Arrays.asList(diffPhotos.get(i)) : Arrays.asList(),
                        alreadyExistCount + i + 1,
                        mediaList.size()));

                    // Partial readiness is set once, when the loop index reaches
                    // needPartialIndexCount minus one, and is saved to preferences. When that
                    // count is zero, the index never matches here.
                    if (!FacePreferences.getInstance().isRecentIndexYet()
                        && i == needPartialIndexCount - 1) {
                        setState(FaceIndexManager.STATE_PARTIAL);
                        FacePreferences.getInstance().setRecentIndexYet(true);

                        for (FaceScanCallback cb : callbacks) {
                            cb.onPartialReady();
                        }
                    }

                    // Fires once, at the first item added before the last week or at the last
                    // item, and reports how many recent records exist at that point.
                    if (!allEncoded
                        && (MediaItem.getDateAdded(diffPhotos.get(i)) < weekAgo
                        || (MediaItem.getDateAdded(diffPhotos.get(i)) >= weekAgo && i == diffPhotos.size() - 1))) {
                        allEncoded = true;

                        for (FaceScanCallback cb : callbacks) {
                            cb.onNewEntries(recentEntries.size());
                        }
                    }
                }
                if (diffPhotos.size() > 0) {
                    // The duration is reported in whole seconds, along with the number of media
                    // extracted and the number of child photos among them.
                    Map<String, Object> eventMap = new HashMap<>();
                    eventMap.put("create_time", Long.toString((System.currentTimeMillis() - startTime) / 1000));
                    eventMap.put("asset_amount", Integer.toString(diffPhotos.size()));
                    eventMap.put("success_asset_amount", Integer.toString(succCount));
                    Analytics.reportEvent("babyfilter_done", eventMap);
                }

                List<FaceScanCallback> finishedCallbacks;
                // STATE_DONE is set and the callbacks are taken under the instance lock. A
                // concurrent scanPhotos therefore either joins before the clear or sees a finished
                // scan, and onFinished runs outside the lock.
                synchronized (FaceIndexManager.this) {
                    setState(STATE_DONE);
                    finishedCallbacks = new ArrayList<>(callbacks);
                    callbacks.clear();
                }
                for (FaceScanCallback cb : finishedCallbacks) {
                    cb.onFinished();
                }

                // The final partial batch and the deletes are queued after onFinished, so database
                // writes may still be pending when listeners hear the scan is done.
                if (newSaveImageFeatures.size() > 0) {
                    saveFeatures(executorService, newSaveImageFeatures, newSaveFeatureDataList);
                }
                if (entryPhotoIds.size() > 0) {
                    removeFeatures(executorService, entryPhotoIds);
                }
                // shutdown lets the queued save and delete tasks finish but accepts no new ones.
                executorService.shutdown();

                // dirty is cleared before the observer is registered again, so only later changes
                // mark the index dirty.
                dirty = false;
                registerObserver(context);
            }
        }).start();

        return false;
    }

    private void removeFeatures(ExecutorService executorService, Set<Long> entryPhotoIds) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Deletes the stored records whose ids have no media left, on the scan's executor
                // after any queued saves.
                FaceDatabase.getInstance().deleteByIds(entryPhotoIds);
            }
        });
    }

    private void saveFeatures(ExecutorService executorService,
                              List<ImageRecord> newSaveImageFeatures,
                              List<PersonFeature> newSaveFeatureDataList) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Stores the batch of image records and their new person features. The caller
                // hands over the lists and does not reuse them.
                FaceDatabase.getInstance().saveAll(newSaveImageFeatures, newSaveFeatureDataList);
            }
        });
    }

    public synchronized boolean ensureScanned(Context context, FaceScanCallback callback) {
        // Returns true without scanning only when recent counting is final and nothing has
        // changed. Otherwise scanPhotos decides, and it may itself return true for a finished,
        // clean scan.
        if (allEncoded && !dirty) {
            return true;
        }
        return scanPhotos(context, callback);
    }

    public boolean searchByTexts(Context context, List<String> keywords, TextIndex.EncodeCallback callback) {
        // Passes the keywords to the text index, and results arrive through the callback.
        return clipSearcher.encodeTexts(context, keywords, callback);
    }

    public int getAllEntryCount() {
        return allEntries.size();
    }

    public List<PhotoFaceData> getImageFaceFeatures() {
        // Builds a fresh list on each call: one entry per face record, joined with its MediaItem,
        // with no location and null md5s.
        List<PhotoFaceData> imageFaceFeatures = new ArrayList<>();

        MediaItem systemPhoto;
        for (int i = 0; i < imageEntries.size(); i++) {
            systemPhoto = mediaById.get(imageEntries.get(i).imageId);
            imageFaceFeatures.add(new PhotoFaceData(imageEntries.get(i).imageId, imageEntries.get(i).isVideo, systemPhoto.path, systemPhoto.dateTaken,
                systemPhoto.width, systemPhoto.height, systemPhoto.duration,
                false, null, imageEntries.get(i).ages,
                imageEntries.get(i).features, null));
        }

        return imageFaceFeatures;
    }

    public List<PhotoFaceData> getFeaturesByMd5(String md5) {
        List<PhotoFaceData> imageFaceFeatures = new ArrayList<>();

        // An unknown md5 gives an empty list rather than null.
        List<ImageRecord> entryList = entriesByMd5.get(md5);
        if (entryList == null) {
            return imageFaceFeatures;
        }

        MediaItem systemPhoto;
        for (int i = 0; i < entryList.size(); i++) {
            systemPhoto = mediaById.get(entryList.get(i).imageId);
            imageFaceFeatures.add(new PhotoFaceData(entryList.get(i).imageId, entryList.get(i).isVideo, systemPhoto.path, systemPhoto.dateTaken,
                systemPhoto.width, systemPhoto.height, systemPhoto.duration,
                false, null, entryList.get(i).ages,
                entryList.get(i).features, null));
        }

        return imageFaceFeatures;
    }

    public ImageRecord getEntry(long id) {
        return entriesById.get(id);
    }

    public int getRecentEntryCount() {
        return recentEntries.size();
    }

    public String getNextKeyword(String currentKeyword) {
        // Cycles through the groups. With 3 groups, a match at index 2 returns index 0. An unknown
        // keyword, or an empty group list, returns the keyword unchanged.
        for (int i = 0; i < keywordGroups.size(); i++) {
            if (keywordGroups.get(i).text.equals(currentKeyword)) {
                return keywordGroups.get((i + 1) % keywordGroups.size()).text;
            }
        }

        return currentKeyword;
    }

    public List<PhotoFaceData> getKeywordPhotos(Context context, String keyword, int featuredCount) {
        List<PhotoFaceData> photoDataList = null;
        // The loop does not stop at the first match, so the last group with this text wins.
        for (int i = 0; i < keywordGroups.size(); i++) {
            if (keywordGroups.get(i).text.equals(keyword)) {
                photoDataList = keywordGroups.get(i).photos;
            }
        }
        List<PhotoFaceData> returnPhotoDataList = new ArrayList<>();
        if (photoDataList == null) {
            return returnPhotoDataList;
        }

        // Copies at most featuredCount photos from the front. A count of zero or less returns an
        // empty list.
        for (int i = 0; i < photoDataList.size() && i < featuredCount; i++) {
            returnPhotoDataList.add(photoDataList.get(i));
        }

        return returnPhotoDataList;
    }

    public List<PersonFeature> getPersonFeaturesByAge(int maxAge) {
        return filterByMaxAge(personFeatures, maxAge);
    }

    public List<PersonFeature> filterByMaxAge(List<PersonFeature> persionFeatureList, int maxAge) {
        // -1 turns filtering off and returns the same list object.
        if (maxAge == -1) return persionFeatureList;

        List<PersonFeature> maxAgePersonFeatures = new ArrayList<>();

        List<ImageRecord> entryList;
        int minAge;
        // Keeps a person only if the youngest age found across all records sharing the person's
        // md5 is at most maxAge. Persons with no record for their md5 are dropped.
        for (PersonFeature personFeature : persionFeatureList) {
            entryList = entriesByMd5.get(personFeature.md5);
            if (entryList == null) continue;

            minAge = Integer.MAX_VALUE;
            for (ImageRecord entry : entryList) {
                int currentMinAge = Collections.min(entry.ages);

                if (minAge > currentMinAge) {
                    minAge = currentMinAge;
                }
            }
            if (minAge > maxAge) continue;

            maxAgePersonFeatures.add(personFeature);
        }

        return maxAgePersonFeatures;
    }

    public boolean isChildEntry(ImageRecord entry) {
        // A photo is a child photo when it has faces and its youngest face is at most
        // AGE_THRESHOLD. For more than five faces, the share of young faces must also reach
        // MIN_RECENT_RATIO. For example, ages [3,30,40,35,5,50,60] give 2/7 ≈ 0.29, which returns
        // false, while three young faces out of seven give ≈ 0.43, which returns true.
        if (!entry.hasFace) return false;

        if (Collections.min(entry.ages) > AGE_THRESHOLD) return false;
        if (entry.features.size() <= 5) {
            return true;
        }
        int validCount = 0;
        double ratio;
        for (int age : entry.ages) {
            if (age <= AGE_THRESHOLD) {
                validCount++;
            }
        }
        ratio = validCount * 1.0 / entry.ages.size();
        if (ratio >= MIN_RECENT_RATIO) {
            return true;
        }

        return false;
    }

    /**
     * Synchronized so a state written by the scan thread is seen under the same lock that
     * scanPhotos checks.
     */
    private synchronized void setState(int state) {
        this.state = state;
    }

    public void preload(Context context) {
        // Runs one text encoding on a background thread at most once per instance. Later calls
        // return at once because of the flag.
        if (preloadStarted) return;

        preloadStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                preloader.encodeText(context, "preload");
            }
        }).start();
    }

    /**
     * 图库发生变化，进行监听
     */
    private void registerObserver(Context context) {
        // Watches the images table and its descendant URIs. Any notification sets dirty.
        Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        context.getContentResolver().registerContentObserver(table, true, observer);
    }

    private void unregisterObserver(Context context) {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * new Handler() binds to the Looper of the thread that builds the instance, and onChange is
     * delivered on that thread, so the first getInstance call must come from a thread with a
     * Looper.
     */
    public class MediaChangeObserver extends ContentObserver {
        public MediaChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            dirty = true;
        }
    }

    /**
     * 对业务数据进行上报
     */
    private void reportClipKeyword2(String keyword) {
        // Sends the keyword with the user uuid and fixed scene and scope values as a JSON body.
        // The request runs on the io scheduler, and the result is handled on the main thread by
        // the two static handlers.
        Map<String, Object> params = new HashMap<>();
        params.put("user_uuid", UserManager.getInstance().getUserUuid());
        params.put("scene", 1);
        params.put("scope", 1);
        params.put("keyword", keyword);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
            new JSONObject(params).toString());
        Logger.d("reportClipKeyword() request = " + new JSONObject(params).toString());
        NetManager netManager = NetManager.getInstance();
        ClipService service = netManager.createService(ClipService.class);
        service.reportClipKeyword(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(response -> onReportKeywordSuccess(response),
                e -> onReportKeywordError(e));
    }

    /**
     * A face record joined with its media details, as passed to callbacks and query results.
     */
    public static class PhotoFaceData {
        public long id;
        public boolean isVideo;
        public String path;
        private Uri uri;
        public long dateTaken;
        public int width;
        public int height;
        public int duration;
        public boolean hasLocation;
        public float[] latLong;
        public List<Integer> ages;
        public List<FaceFeature> features;
        public List<String> md5s;

        public PhotoFaceData(long id, boolean isVideo, String path, long dateTaken, int width, int height, int duration, boolean hasLocation, float[] latLong, List<Integer> ages, List<FaceFeature> features, List<String> md5s) {
            this.id = id;
            this.isVideo = isVideo;
            this.path = path;
            this.dateTaken = dateTaken;
            this.width = width;
            this.height = height;
            this.duration = duration;
            this.hasLocation = hasLocation;
            this.latLong = latLong;
            this.ages = ages;
            this.features = features;
            this.md5s = md5s;
        }

        /**
         * The content URI is built once from the id and media type, then cached.
         */
        public Uri getUri() {
            if (uri != null) {
                return uri;
            }
            if (isVideo) {
                uri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), id);
            }
            else {
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), id);
            }

            return uri;
        }
    }

    /**
     * One MediaStore row that passed loadMedia's path and existence checks. dateTaken and
     * dateAdded are both in milliseconds.
     */
    public static class MediaItem {
        public long id;
        public String path;
        public boolean isVideo;
        public long dateTaken;
        private final long dateAdded; //插入时间
        public int width;
        public int height;
        public int duration;
        private Uri uri;

        public MediaItem(long id, String path, long dateTaken, long dateAdded, boolean isVideo, int width, int height, int duration) {
            this.id = id;
            this.path = path;
            this.dateTaken = dateTaken;
            this.dateAdded = dateAdded;
            this.isVideo = isVideo;
            this.width = width;
            this.height = height;
            this.duration = duration;
        }

        public Uri getUri() {
            if (uri != null) {
                return uri;
            }
            if (isVideo) {
                uri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), id);
            }
            else {
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), id);
            }

            return uri;
        }

        /**
         * Static accessor for the private dateAdded, used for the week and month cutoffs.
         */
        public static long getDateAdded(MediaItem systemPhoto) {
            return systemPhoto.dateAdded;
        }
    }

    public static class KeywordGroup {
        public String text;
        public List<PhotoFaceData> photos;

        public KeywordGroup(String text, List<PhotoFaceData> photos) {
            this.text = text;
            this.photos = photos;
        }
    }

    /**
     * A known person: the face md5 that links to records through entriesByMd5, the face feature
     * used for matching, and an avatar image as bytes.
     */
    public static class PersonFeature {
        public String md5;
        public FaceFeature feature;
        public byte[] avatar;

        public PersonFeature(String md5, FaceFeature feature, byte[] avatar) {
            this.md5 = md5;
            this.feature = feature;
            this.avatar = avatar;
        }
    }

    public void addPersonFeature(PersonFeature personFeature) {
        personFeatures.add(personFeature);
    }

    public int compareFaces(FaceFeature faceFeature, FaceFeature targetFaceFeature, FaceSimilar faceSimilar) {
        return faceMatcher.compareFeatures(faceFeature, targetFaceFeature, faceSimilar);
    }

    /**
     * Column names for the image query. DATE_MODIFIED and DATE_ADDED serve as fallbacks when
     * DATE_TAKEN is zero or cannot be read.
     */
    public static final String[] IMAGE_PROJECTION = {
        MediaStore.Images.ImageColumns._ID,
        MediaStore.Images.ImageColumns.DATA,     // 路径
        MediaStore.Images.ImageColumns.DATE_TAKEN,
        MediaStore.Images.ImageColumns.DATE_MODIFIED,
        MediaStore.Images.ImageColumns.DATE_ADDED,       //入库时间，用于媒体库的排序
        MediaStore.Images.ImageColumns.WIDTH,
        MediaStore.Images.ImageColumns.HEIGHT
    };

    public static final String[] VIDEO_PROJECTION = {
        MediaStore.Video.VideoColumns._ID,
        MediaStore.Video.VideoColumns.DATA,     // 路径
        MediaStore.Video.VideoColumns.DATE_TAKEN,
        MediaStore.Video.VideoColumns.DATE_MODIFIED,
        MediaStore.Video.VideoColumns.DATE_ADDED,       //入库时间，用于媒体库的排序
        MediaStore.Video.VideoColumns.WIDTH,
        MediaStore.Video.VideoColumns.HEIGHT,
        MediaStore.Video.VideoColumns.DURATION  // 视频，这个值有
    };

    /**
     * Scan listener. Scan-thread calls arrive on that background thread, while replays from
     * scanPhotos run on the caller's thread.
     */
    public interface FaceScanCallback {

        /**
         * percent is an integer 0 to 100 of media indexed so far, and reIndexCount is
         * needPartialIndexCount.
         */
        void onProgress(int percent, int alreadyExistCount, int totalSize, int reIndexCount);

        void onFinished();

        /**
         * recentSize is the number of records added and taken within the last week.
         */
        void onNewEntries(int recentSize);

        void onPartialReady();

        /**
         * path is empty for a database load error and is the media path for an extraction error.
         */
        void onError(Exception e, String path);

        void onScanResult(List<PhotoFaceData> imageFaceFeatures, List<PersonFeature> personFeatures);

        void onPhotoFeature(PhotoFaceData imageFaceFeature, List<PersonFeature> newPersonFeatureList);
    }
}
