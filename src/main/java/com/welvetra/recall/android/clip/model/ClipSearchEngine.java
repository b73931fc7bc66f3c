/*
 * Indexes gallery images whose file paths contain one of four folder substrings into embedding
 * vectors, and ranks those images against a text query. startIndexing runs a pass on a background
 * thread: loadSystemPhotos reads MediaStore rows, stored features are reloaded or removed, and
 * each unindexed photo is encoded and appended to the shared in-memory lists while registered
 * callbacks get progress, ready and finish events. status moves from NONE to RUNNING, then
 * UPDATING, then DONE. A content observer sets contentChanged, which makes the next pass query
 * only rows above lastMaxId. searchByText, groupByKeyword and getLabelForImage read those lists,
 * and matchKeywords feeds keyword texts to the same keywordMatcher.
 */
package com.welvetra.recall.android.clip.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.ClipService;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.publish.task.MediaTask;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.UserManager;

import app.util.MediaLocations;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Process-wide singleton. The static caches and the instance lists together form one index shared
 * by every caller.
 */
public class ClipSearchEngine {
    public static final String TAG = "d";
    /**
     * Caps recentCount, the number of newly found photos added within the last month that is
     * reported to callbacks and that decides when status switches to UPDATING.
     */
    private static final int MAX_RECENT_COUNT = 300;

    private static ClipSearchEngine instance;

    public static final int STATUS_NONE = 0;// 尚未开始执行索引操作
    public static final int STATUS_RUNNING = 1; // 索引操作进行中，但是尚未生成任何结果
    public static final int STATUS_UPDATING = 2; //索引操作进行中，部分图片已经生成可以搜索的结果
    public static final int STATUS_DONE = 3;   // 索引操作完成，索引缓存已支持搜索

    /**
     * Every feature that text search scores. The indexing thread appends to it while searches may
     * read it, hence the synchronized wrapper.
     */
    private List<ImageFeatureStore.ImageFeature> cachedFeatures = Collections.synchronizedList(new ArrayList<>());
    /**
     * Features whose date added and date taken both fall after DateUtils.lastWeekMillis().
     * groupByKeyword and getRecentCount read only this subset.
     */
    private List<ImageFeatureStore.ImageFeature> recentFeatures = new ArrayList<>();
    /**
     * Keyed by MediaStore id. A photo whose id is present here is skipped by the next pass, and
     * getLabelForImage looks ids up here.
     */
    private static Map<Long, ImageFeatureStore.ImageFeature> featureCache = new ConcurrentHashMap<>();
    /**
     * Filled by loadSystemPhotos. scoreImages and groupByKeyword take path and dateTaken from
     * here, so every feature they touch must have its id loaded first.
     */
    private static Map<Long, PhotoInfo> photoInfoCache = new HashMap<>();
    /**
     * Becomes true once onReady has fired for the current pass. indexIfNeeded returns early on it,
     * even while encoding continues.
     */
    private boolean loaded;
    private int status = STATUS_NONE;
    private List<IndexingCallback> callbacks = new CopyOnWriteArrayList<>();
    private boolean preloaded = false;
    /**
     * Largest id added to photoInfoCache. Together with contentChanged it limits the next query to
     * rows with a larger id.
     */
    private long lastMaxId = -1;
    /**
     * Set by GalleryObserver and cleared only at the end of a pass. It selects incremental loading
     * and decides whether startIndexing starts a new pass.
     */
    private boolean contentChanged;
    /**
     * Rebuilt by groupByKeyword. nextKeyword and getKeywordResults read the latest grouping.
     */
    private List<KeywordGroup> keywordGroups = new ArrayList<>();
    private ClipImageEncoder imageFeatureExtractor = new ClipImageEncoder();
    private TextEncoder textEncoder = new TextEncoder();
    private TextIndex keywordMatcher = new TextIndex(textEncoder);
    private GalleryObserver galleryObserver = new GalleryObserver();
    /**
     * Result of the latest loadSystemPhotos call inside a pass. On an incremental pass it holds
     * only the new rows.
     */
    private List<PhotoInfo> systemPhotos;

    /**
     * Columns loadSystemPhotos reads. DATE_TAKEN is in milliseconds, while DATE_MODIFIED and
     * DATE_ADDED are in seconds, which is why the code multiplies the latter two by 1000.
     */
    public static final String[] PROJECTION = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };

    private ClipSearchEngine() {
    }

    /**
     * Builds an OR of LIKE clauses on the data path, one per folder substring, each pattern
     * escaped with sqlEscapeString. The clauses read like "_data like '%DCIM%' or _data like
     * '%Camera%' ...". It returns the _ID of the first row, or -1 when the cursor is null or
     * empty.
     */
    public static long getLatestCameraImageId(Context context){
        List<PhotoInfo> result = new ArrayList<>();

        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver resolver = context.getContentResolver();
        List<String> filterList = Arrays.asList("DCIM", "Camera", "WeiXin", "weixin");
        StringBuffer where = new StringBuffer();
        for(int i = 0; i < filterList.size(); ++i) {
            if (where.length() > 0) {
                where.append(" or ");
            }
            where.append(MediaStore.Images.Media.DATA);
            where.append(" like ");
            where.append(DatabaseUtils.sqlEscapeString("%" + filterList.get(i) + "%"));
        }

        // " limit 1" is appended to the sort order, so with _ID descending the only row returned
        // is the highest id.
        Cursor cursor = resolver.query(baseUri, null,
                where.toString(), null, MediaStore.Images.Media._ID + " DESC  limit 1");
        long id = -1;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String path = cursor.getString(pathIndex);

                    int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    id = cursor.getLong(idIndex);
                    break;
                }
            }
        }

        return id;
    }

    /**
     * Each image's logit is its logitScale times the dot product of its embedding with the encoded
     * query. Softmax turns these into scores that sum to 1 over the whole list. For example, two
     * images with logits 2 and 0 score about 0.88 and 0.12. The list is then sorted by descending
     * score, an analytics event is sent, and, when isNeedReport is set, the keyword is reported to
     * the server.
     */
    private List<SearchResult> scoreImages(Context context, String text, List<ImageFeatureStore.ImageFeature> cachedFeatures, boolean isNeedReport) {
        List<SearchResult> scoreList = new ArrayList<>();

        int i;
        int size = cachedFeatures.size();
        // An empty index returns before the text is encoded, so no analytics event or keyword
        // report is sent.
        if(size == 0) {
            return scoreList;
        }
        double[] prob = new double[size];
        float[] encodeText;
        long startTime = System.currentTimeMillis();
            encodeText = textEncoder.encodeText(context, text);
        Log.d(TAG, "encodeText cost = " + (System.currentTimeMillis() - startTime));
            for (i = 0; i < size; ++i) {
                prob[i] = cachedFeatures.get(i).logitScale * VectorMath.dotProduct(cachedFeatures.get(i).features, encodeText);
            }
            // Scores are relative to the set being ranked. Adding images lowers existing scores
            // even when their logits stay the same.
            prob = VectorMath.softmax(prob);
        // maxIndex is used only in the summary log below.
        double maxScore = -Double.MAX_VALUE;
        int maxIndex = -1;
            for(i = 0; i < prob.length; ++i) {
                if (prob[i] > maxScore) {
                    maxScore = prob[i];
                    maxIndex = i;
                }
            }

            for (i = 0; i < prob.length; ++i) {
                scoreList.add(new SearchResult(
                        cachedFeatures.get(i).id,
                        photoInfoCache.get(cachedFeatures.get(i).id).path,
                        prob[i],
                        photoInfoCache.get(cachedFeatures.get(i).id).dateTaken,
                        cachedFeatures.get(i).hasLoc,
                        cachedFeatures.get(i).latLong
                ));
            }

        // Returns -1 when cm1 has the higher score, so the list ends up in descending score order.
        Collections.sort(scoreList, new Comparator<SearchResult>() {
            @Override
            public int compare(SearchResult cm1, SearchResult cm2) {
                    if (cm2.score - cm1.score < 0f) {
                        return -1;
                    } else if (cm2.score - cm1.score == 0f) {
                        return 0;
                    }
                        return 1;
            }
        });
            Log.d(TAG, "text = " + text);
        // The list is sorted, so stopping at the first score below 0.1 logs exactly the results
        // scoring 0.1 or more.
        for (i = 0; i < scoreList.size(); ++i) {
                if (scoreList.get(i).score < 0.1) {
                break;
            }
                Log.d(TAG, "prob = " + scoreList.get(i).score + ", fileName = " + scoreList.get(i).path);
        }
            List<Double> list = new ArrayList<>();
            for (i = 0; i < scoreList.size(); ++i) {
                list.add(scoreList.get(i).score);
        }
        Log.d(TAG, "fileName = " + photoInfoCache.get(cachedFeatures.get(maxIndex).id).path + ", maxScore = " + maxScore
                 + ", scoreList = " + list.toString());
        // This event fires for every non-empty search, whether or not isNeedReport is set.
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", text);
        Analytics.reportEvent("click_clip_search", params);
        if(isNeedReport){
            reportKeyword(text);
        }
        return scoreList;
    }

    /**
     * Logs the payload only when result_code is "success" and data is present. Any other response
     * is ignored silently.
     */
    private static void onReportSuccess(BaseResponse response) throws Throwable {
        if(response != null && "success".equals(response.result_code) && response.data != null) {
            Logger.d("reportClipKeyword() response data = %s", JsonUtils.getInstance().toJson(response.data));
        }
    }

    private static void onReportError(Throwable throwable) throws Throwable {
        Logger.e(throwable, "reportClipKeyword() response");
    }

    /**
     * notifyForDescendants is true, so a change to any row under the images URI sets
     * contentChanged.
     */
    private void registerObserver(Context context){
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        context.getContentResolver().registerContentObserver(baseUri, true, galleryObserver);
    }

    /**
     * Posts a JSON body with the user uuid, fixed scene and scope values of 1, and the keyword.
     * The call runs on the io scheduler and its result is observed on the main thread. Failures
     * are routed to onReportError so the subscription always has an error handler.
     */
    private void reportKeyword(String keyword) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("user_uuid", UserManager.getInstance().getUserUuid());
        m.put("scene", 1);
        m.put("scope", 1);
        m.put("keyword", keyword);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject(m).toString());
        Logger.d("reportClipKeyword() request = " + new JSONObject(m).toString());
        NetManager.getInstance().createService(ClipService.class).reportClipKeyword(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BaseResponse t) -> onReportSuccess(t), (Throwable t) -> onReportError(t));
    }

    /**
     * Runs on the pass's single-thread executor, so batches are written in the order they were
     * queued, and a later removeFeatures runs after them. The list must not change after it is
     * handed over, which is why the caller starts a new list instead of clearing this one.
     */
    private void saveFeatures(ExecutorService executor, List<ImageFeatureStore.ImageFeature> features) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ImageFeatureStore.getInstance().saveAll(features);
            }
        });
    }

    /**
     * Synchronized, so status writes from the indexing thread and reads in startIndexing use the
     * same lock.
     */
    private synchronized  void setStatus(int status) {
        this.status = status;
    }

    private void unregisterObserver(Context context){
        context.getContentResolver().unregisterContentObserver(galleryObserver);

    }


    public static ClipSearchEngine getInstance() {
        if (instance == null) {
            instance = new ClipSearchEngine();
        }
        return instance;
    }

    /**
     * Counts only photos from the last week that have been indexed so far, so the value grows
     * while a pass runs.
     */
    public int getRecentCount(){
        return recentFeatures.size();
    }

    /**
     * Cycles through the current groups. With groups [cat, dog, sea], "sea" returns "cat". Text
     * that matches no group, or an empty group list, comes back unchanged.
     */
    public String nextKeyword(String text){
        for(int i = 0; i < keywordGroups.size(); ++i) {
            if (keywordGroups.get(i).keyword.equals(text)) {
                return keywordGroups.get((i + 1) % keywordGroups.size()).keyword;
            }
        }
        return text;
    }

    /**
     * Returns at most n photos from the group whose keyword equals text. An unknown keyword, or n
     * of zero or less, gives an empty list.
     */
    public List<SearchResult> getKeywordResults(Context context, String text, int n){
        int i;
        List<SearchResult> photos = null;
        for(i = 0; i < keywordGroups.size(); ++i) {
            if (keywordGroups.get(i).keyword.equals(text)) {
                photos = keywordGroups.get(i).photos;
            }
        }
        List<SearchResult> displayPhotos = new ArrayList<>();
        if (photos == null) {
            return displayPhotos;
        }
        for(i = 0; i < photos.size(); ++i) {
            if (i >= n) {
                break;
            }
            displayPhotos.add(photos.get(i));
        }
        return displayPhotos;
    }

    /**
     * Labels each recent feature with the keyword keywordMatcher scores highest, and splits the
     * results into labels the caller asked for (gs) and all others (os). Only groups of three or
     * more are kept, and the other labels are used only when no requested group qualifies. For
     * example, with requested [beach, food], 4 beach, 2 food and 5 dog photos give just beach;
     * with only 2 beach, the result falls back to dog. The method returns the keywordGroups field
     * itself, sorted largest group first.
     */
    public List<KeywordGroup> groupByKeyword(Context context, List<String> keywords) {
        // Cleared first, so an empty result also wipes the previous grouping that nextKeyword and
        // getKeywordResults read.
        keywordGroups.clear();
        Map<String, List<SearchResult>> gs = new HashMap<>();
        Map<String, List<SearchResult>> os = new HashMap<>();
        for (ImageFeatureStore.ImageFeature f: recentFeatures) {
            String bestKeyword = keywordMatcher.matchImage(f.features);
            if (keywords.contains(bestKeyword)) {
                List<SearchResult> group = gs.get(bestKeyword);
                if (group == null) {
                    group = new ArrayList<>();
                    gs.put(bestKeyword, group);
                }
                // Grouped photos have no query score, so it is fixed at 0.
                group.add(new SearchResult(f.id, photoInfoCache.get(f.id).path, 0.0f, photoInfoCache.get(f.id).dateTaken,
                        f.hasLoc, f.latLong));
            } else {
                List<SearchResult> group = os.get(bestKeyword);
                if (group == null) {
                    group = new ArrayList<>();
                    os.put(bestKeyword, group);
                }
                group.add(new SearchResult(f.id, photoInfoCache.get(f.id).path, 0.0f, photoInfoCache.get(f.id).dateTaken,
                        f.hasLoc, f.latLong));
            }
        }
        for (String k: gs.keySet()) {
            List<SearchResult> group = gs.get(k);
            if (group.size() >= 3) {
                keywordGroups.add(new KeywordGroup(k, group));
            }
        }
        if (keywordGroups.size() == 0) {
            for (String k: os.keySet()) {
                List<SearchResult> group = os.get(k);
                if (group.size() >= 3) {
                    keywordGroups.add(new KeywordGroup(k, group));
                }
            }
        }
        // Collections.sort is stable, so groups of equal size keep the HashMap's iteration order.
        Collections.sort(keywordGroups, new Comparator<KeywordGroup>() {
            @Override
            public int compare(KeywordGroup o1, KeywordGroup o2) {
                if(o2.photos.size() > o1.photos.size()){
                    return 1;
                } else if (o2.photos.size() < o1.photos.size()) {
                    return -1;
                }
                return 0;
            }
        });
        return keywordGroups;
    }

    public List<SearchResult> searchByText(Context context, String text) {
        // User searches always report the keyword to the server.
        return scoreImages(context, text, cachedFeatures, true);
    }

    /**
     * Scans the whole image table, newest DATE_ADDED first. When a pass has run before and the
     * gallery has changed, it scans only ids above lastMaxId. Rows are filtered in Java by path
     * substring and by whether the file exists. Each kept row is cached in photoInfoCache and
     * raises lastMaxId.
     */
    public List<PhotoInfo> loadSystemPhotos(Context context){
        List<PhotoInfo> result = new ArrayList<>();

        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver resolver = context.getContentResolver();

        StringBuffer where = new StringBuffer();

        if (lastMaxId > -1 && contentChanged) {
            where.append(MediaStore.Images.Media._ID);
            where.append(" > ");
            where.append(lastMaxId);
        }

        Cursor cursor = resolver.query(baseUri, PROJECTION,
                where.length() == 0 ? null: where.toString(), null, MediaStore.Images.Media.DATE_ADDED + " DESC ");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String path = cursor.getString(pathIndex);
                    // 仅读取微信拍摄或者相机拍摄的图片
                    if (path.indexOf("DCIM") < 0
                            && path.indexOf("Camera") < 0
                            && path.indexOf("WeiXin") < 0
                            && path.indexOf("weixin") < 0) {
                        continue;
                    }
                    int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    long id = cursor.getLong(idIndex);
                    // dateTaken falls back to DATE_MODIFIED converted to milliseconds when
                    // DATE_TAKEN is 0 or cannot be read. For example, DATE_MODIFIED 1000 gives
                    // 1,000,000.
                    int dateTakenIndex = -1;
                    long dateTaken = 0;
                    try {
                        dateTakenIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
                        dateTaken = cursor.getLong(dateTakenIndex);
                        if (dateTaken == 0) {
                            int dateModifiedIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
                            long dateModified = cursor.getLong(dateModifiedIndex);
                            dateTaken = dateModified * 1000;
                        }
                    } catch (Exception e) {
                        int dateModifiedIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
                        long dateModified = cursor.getLong(dateModifiedIndex);
                        dateTaken = dateModified * 1000;
                    }
                    int dateAddedIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                    long dateAdded = cursor.getLong(dateAddedIndex) * 1000;

                    File file = new File(path);
                    // Rows whose file is gone are not added and do not raise lastMaxId.
                    if (file.exists()) {
                        PhotoInfo info = new PhotoInfo(id, path, dateTaken, dateAdded);
                        result.add(info);
                        photoInfoCache.put(id, info);
                        if (lastMaxId < id) {
                            lastMaxId = id;
                        }
                    }
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * The flag is set before the thread starts, so only the first call encodes the fixed text. The
     * result is discarded.
     */
    public void preload(Context context) {
        if (preloaded) {
            return;
        }
        preloaded = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                textEncoder.encodeText(context, "preload");
            }
        }).start();
    }

    /**
     * Returns true only when a finished or partially searchable index exists and the gallery is
     * unchanged. In that case a callback is kept only while UPDATING, since a finished pass will
     * not call it again. While a pass is RUNNING or UPDATING, the callback joins it and false is
     * returned. A late joiner during UPDATING gets onEncodeStart at once so it matches the other
     * callbacks. Otherwise a new pass starts and false is returned.
     */
    public synchronized boolean startIndexing(final Context context, IndexingCallback callback) {
        if (status == STATUS_DONE || status == STATUS_UPDATING) {
            if (!contentChanged) {
                if (status == STATUS_UPDATING && callback != null) {
                    callbacks.add(callback);
                }
                return true;
            }
        }

        if (status == STATUS_RUNNING || status == STATUS_UPDATING) {
            if (callback != null) {
                callbacks.add(callback);
            }
            if (status == STATUS_UPDATING && callback != null) {
                callback.onEncodeStart();
            }
            return false;
        }

        setStatus(STATUS_RUNNING);
        loaded = false;

        if (callback != null) {
            callbacks.add(callback);
        }

        // Runs the whole index pass on a plain background thread while startIndexing returns false
        // at once; callbacks fire on this thread, not the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass ends by registering the observer, and a later pass starts only after a
                // change. Unregistering here keeps exactly one registration active.
                if (contentChanged) {
                    unregisterObserver(context);
                }
                //系统图库图片检索
                long startTime = System.currentTimeMillis();
                systemPhotos = loadSystemPhotos(context);
                Log.d(TAG, "getSystemPhotoList cost = " + (System.currentTimeMillis() - startTime));
                long i;
                Set<Long> existIdSet = new HashSet<>();
                Set<Long> shouldRemoveIdSet = new HashSet<>();
                long lastWeekTime = DateUtils.lastWeekMillis();
                // On an incremental pass the in-memory features are kept and the store is not
                // reloaded. Stale stored features are found and removed only on a full pass.
                if(contentChanged) {
                    cachedFeatures = cachedFeatures;
                } else {
                    // Stored ids missing from the current gallery are queued for deletion, and the
                    // rest are loaded into memory. For example, stored {1,2,3} against gallery
                    // {2,3,4} removes 1, keeps 2 and 3, and leaves 4 to be encoded. Every kept id
                    // came from systemPhotos, so the photoInfoCache lookups below find it.
                    List<ImageFeatureStore.ImageFeature> localFeatures = ImageFeatureStore.getInstance().loadAll();
                    if (localFeatures != null && localFeatures.size() > 0) {
                        for (ImageFeatureStore.ImageFeature feature: localFeatures) {
                            shouldRemoveIdSet.add(feature.id);
                        }
                    }
                    for(i = 0; i < systemPhotos.size(); ++i) {
                        existIdSet.add(systemPhotos.get((int) i).id);
                    }
                    shouldRemoveIdSet.removeAll(existIdSet);
                    if (localFeatures != null && localFeatures.size() > 0) {
                        Log.d(TAG, "entries.size() = " + localFeatures.size());
                        for (ImageFeatureStore.ImageFeature feature: localFeatures) {
                            if (shouldRemoveIdSet.contains(feature.id)) {
                                continue;
                            }
                            cachedFeatures.add(feature);
                            featureCache.put(feature.id, feature);
                            if (PhotoInfo.getDateAdded(photoInfoCache.get(feature.id)) > lastWeekTime
                                    && photoInfoCache.get(feature.id).dateTaken > lastWeekTime) {
                                recentFeatures.add(feature);
                            }
                        }
                    }
                }
                // With this preference set, status becomes UPDATING before any encoding. Without
                // it, the switch happens inside the loop after the recent photos are encoded.
                if (ClipPrefs.getInstance().isRecentIndexShown()) {
                    setStatus(STATUS_UPDATING);
                    for (IndexingCallback cb : callbacks) {
                        cb.onEncodeStart();
                    }
                }
                //图片向量索引
                long lastMonthTime = DateUtils.lastMonthMillis();
                List<PhotoInfo> toIndexPhotoList = new ArrayList<>();
                int recentCount = 0;
                for(i = 0; i < systemPhotos.size(); ++i) {
                    if (!featureCache.containsKey(systemPhotos.get((int) i).id)) {
                        toIndexPhotoList.add(systemPhotos.get((int) i));
                        if (recentCount < MAX_RECENT_COUNT
                                && PhotoInfo.getDateAdded(systemPhotos.get((int) i)) > lastMonthTime) {
                            recentCount += 1;
                        }
                    }
                }
                for (IndexingCallback cb : callbacks) {
                    cb.onProgress(0, 0, toIndexPhotoList.size(), recentCount);
                }
                List<ImageFeatureStore.ImageFeature> newSaveImageFeatures = new ArrayList<>();
                ExecutorService featureSaver = Executors.newSingleThreadExecutor();
                // With nothing to encode, onReady fires here, and the encoding loop below does
                // nothing.
                if (toIndexPhotoList.size() == 0) {
                    loaded = true;
                    for (IndexingCallback cb : callbacks) {
                        cb.onReady(recentFeatures.size());
                    }
                }
                // When no forward type is stored, it is chosen once from up to three of the photos
                // about to be encoded. Ten queued photos give the first three, and two give both.
                if (TextUtils.isEmpty(ClipPrefs.getInstance().getForwardType())) {
                    List<PhotoInfo> photoInfoList = new ArrayList<>();
                    if (toIndexPhotoList.size() > 0) {
                        for (i = 0; i < (toIndexPhotoList.size() >= 3 ? 3 :
                                toIndexPhotoList.size()); ++i) {
                            photoInfoList.add(toIndexPhotoList.get((int) i));
                        }
                        imageFeatureExtractor.chooseForwardType(context, photoInfoList);
                    }
                }
                for(i = 0; i < toIndexPhotoList.size(); ++i) {
                    ClipImageEncoder.ImageFeature imageFeature = imageFeatureExtractor.encodeImage(context,
                            toIndexPhotoList.get((int) i).getUri(), toIndexPhotoList.get((int) i).id);
                    // A photo that fails to encode still advances progress. It gets no feature, so
                    // it is not in featureCache and the next full pass queues it again.
                    if (imageFeature == null) {
                            for (IndexingCallback cb : callbacks) {
                                int k = (int) i;
                                // Progress is a truncated percentage. For example, k = 0 with 3
                                // photos gives 33.
                                cb.onProgress((int)(100*((k + 1) * 1.0 / toIndexPhotoList.size())), k + 1,
                                        toIndexPhotoList.size(), recentCount);
                            }
                        continue;
                    }
                    boolean hasLoc = false;
                    long startTime1 = System.currentTimeMillis();
                    float[] latLong = new float[2];
                    try {
                        long id = toIndexPhotoList.get((int) i).id;
                        Uri uri = toIndexPhotoList.get((int) i).getUri();
                        String path = toIndexPhotoList.get((int) i).path;
                        MediaTask task = new MediaTask(id, uri, path, false);
                        // If reading fails with IOException, hasLoc stays false.
                        hasLoc = MediaLocations.readLatLong(task, latLong);
                    } catch (IOException e) {
                        Log.d(TAG, e.toString());
                    }
                    Log.d(TAG, "getLoc cost = " + (System.currentTimeMillis() - startTime1));
                    ImageFeatureStore.ImageFeature feature = new ImageFeatureStore.ImageFeature(
                            toIndexPhotoList.get((int) i).id, imageFeature.embedding,
                            imageFeature.logitScale, hasLoc, latLong);
                    cachedFeatures.add(feature);
                    featureCache.put(feature.id, feature);

                    if (PhotoInfo.getDateAdded(toIndexPhotoList.get((int) i)) > lastWeekTime
                            && toIndexPhotoList.get((int) i).dateTaken > lastWeekTime) {
                        recentFeatures.add(feature);
                    }
                    newSaveImageFeatures.add(feature);
                        // Features are flushed in batches of 100. A new list replaces the one
                        // handed to the executor so the queued save sees a fixed batch.
                        if (newSaveImageFeatures.size() >= 100) {
                            Log.d(TAG, "newSaveImageFeatures.size() = " + newSaveImageFeatures.size());
                            saveFeatures(featureSaver, newSaveImageFeatures);
                            newSaveImageFeatures = new ArrayList<>();
                        }
                        for (IndexingCallback cb : callbacks) {
                            int k = (int) i;
                            cb.onProgress((int)(100*((k + 1) * 1.0 / toIndexPhotoList.size())), k + 1,
                                    toIndexPhotoList.size(), recentCount);
                        }
                        // Without the preference, UPDATING starts once the photo at index
                        // recentCount - 1 is encoded. With recentCount 0 this never happens, and
                        // status goes straight from RUNNING to DONE.
                        if (!ClipPrefs.getInstance().isRecentIndexShown() && i == recentCount - 1) {
                            setStatus(STATUS_UPDATING);
                            for (IndexingCallback cb : callbacks) {
                                cb.onEncodeStart();
                            }
                        }
                        // The list is newest first, so the first encoded photo added before last
                        // week means every photo from the last week has already been handled, and
                        // onReady fires. If every photo is from the last week, onReady fires at
                        // the last index instead.
                        if (!loaded) {
                            if (PhotoInfo.getDateAdded(toIndexPhotoList.get((int) i)) < lastWeekTime) {
                                loaded = true;
                                for (IndexingCallback cb : callbacks) {
                                    cb.onReady(recentFeatures.size());
                                }
                            } else if (PhotoInfo.getDateAdded(toIndexPhotoList.get((int) i)) >= lastWeekTime
                                    && i == toIndexPhotoList.size() - 1) {
                                loaded = true;
                                for (IndexingCallback cb : callbacks) {
                                    cb.onReady(recentFeatures.size());
                                }
                            }
                        }
                }
                Log.d(TAG, "encodeImages cost = " + (System.currentTimeMillis() - startTime));
                // The elapsed seconds are counted from before loadSystemPhotos, so they include
                // gallery loading. The event is a create when the preference is unset and an
                // update otherwise.
                if (toIndexPhotoList.size() > 0 ) {
                    if (!ClipPrefs.getInstance().isRecentIndexShown()) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("clip_create_time", (System.currentTimeMillis() - startTime) / 1000);
                        params.put("clip_create_number", toIndexPhotoList.size());
                        Analytics.reportEvent("clip_create", params);
                    } else {
                        Map<String, Object> params = new HashMap<>();
                        params.put("clip_update_time", (System.currentTimeMillis() - startTime) / 1000);
                        params.put("clip_update_number", toIndexPhotoList.size());
                        Analytics.reportEvent("clip_update", params);
                    }
                }
                // The DONE status and the clearing of callbacks happen under the same lock as
                // startIndexing. A callback added concurrently therefore either receives
                // onFinished or sees DONE.
                synchronized (ClipSearchEngine.this) {
                    setStatus(STATUS_DONE);
                    for (IndexingCallback cb : callbacks) {
                        cb.onFinished();
                    }
                    callbacks.clear();
                }
                // The last batch is queued after onFinished, so listeners can be notified before
                // the store holds every feature.
                if (newSaveImageFeatures.size() > 0) {
                    Log.d(TAG, "newSaveImageFeatures.size() = " + newSaveImageFeatures.size());
                    saveFeatures(featureSaver, newSaveImageFeatures);
                }
                if (shouldRemoveIdSet.size() > 0) {
                    removeFeatures(featureSaver, shouldRemoveIdSet);
                }
                // shutdown still runs the queued saves and deletion, in order, but accepts no new
                // tasks.
                featureSaver.shutdown();

                contentChanged = false;
                registerObserver(context);
            }
        }).start();
        return false;
    }

    /**
     * Returns true as soon as onReady has fired and no change has been seen, even if encoding of
     * older photos is still running.
     */
    public synchronized boolean indexIfNeeded(Context context, IndexingCallback callback) {
        if (loaded && !contentChanged) {
            return true;
        }
        return startIndexing(context, callback);
    }

    public boolean matchKeywords(Context context, List<String> keywords, TextIndex.EncodeCallback callback) {
        return keywordMatcher.encodeTexts(context, keywords, callback);
    }

    /**
     * Returns an empty string for ids that have no feature yet. Otherwise it returns the keyword
     * keywordMatcher ranks highest for that image.
     */
    public String getLabelForImage(long id) {
        String label = "";
        if (featureCache.get(id) == null) {
            return label;
        }
        label = keywordMatcher.matchImage(featureCache.get(id).features);
        return label;
    }

    /**
     * Queued on the same executor after the pass's saves, so deletion follows every write of that
     * pass.
     */
    private void removeFeatures(ExecutorService executor, Set<Long> ids) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ImageFeatureStore.getInstance().deleteByIds(ids);
            }
        });
    }

    /**
     * Every method is invoked on the indexing thread, apart from the immediate onEncodeStart sent
     * to a late joiner, which runs on the thread calling startIndexing. A pass first sends
     * onProgress with zero progress and the total, then per-photo progress, then onFinished.
     */
    public interface IndexingCallback {
        void onFinished();

        void onReady(int recentCount);

        void onProgress(int progress, int index, int total, int recentCount);

        void onEncodeStart();
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs the engine, so the first
     * getInstance call must run on a thread with a Looper.
     */
    public class GalleryObserver extends ContentObserver {
        public GalleryObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // 发现图库有改变
            contentChanged = true;
            Log.d(TAG, "图库有改变：Uri = " + uri);
        }
    }

    /**
     * dateTaken and dateAdded are both in milliseconds. getUri builds the content URI from id once
     * and then reuses it.
     */
    public static class PhotoInfo {
        public long id;
        public String path;
        public long dateTaken;
        private final long dateAdded;
        private Uri cachedUri;

        public PhotoInfo(long id, String path, long dateTaken, long dateAdded) {
            this.id = id;
            this.path = path;
            this.dateTaken = dateTaken;
            this.dateAdded = dateAdded;
        }

        /**
         * Static accessor for the private dateAdded. A null argument throws NullPointerException.
         */
        public static long getDateAdded(PhotoInfo image) {
            return image.dateAdded;
        }

        public Uri getUri() {
            if (cachedUri != null) {
                return cachedUri;
            }
            cachedUri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), this.id);
            return cachedUri;
        }
    }

    /**
     * score is the softmax probability from scoreImages, or 0 for keyword groups. latLong is
     * shared with the source feature.
     */
    public static class SearchResult {
        public long id;
        public String path;
        private Uri cachedUri;
        public double score;
        public long dateTaken;
        public boolean hasLocation;
        public float[] latLong;

        public SearchResult(long id, String path, double score, long dateTaken,
                            boolean hasLocation, float[] latLong) {
            this.id = id;
            this.path = path;
            this.score = score;
            this.dateTaken = dateTaken;
            this.hasLocation = hasLocation;
            this.latLong = latLong;
        }

        public Uri getUri() {
            if (cachedUri != null) {
                return cachedUri;
            }
            cachedUri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), this.id);
            return cachedUri;
        }
    }

    /**
     * photos is the group list built in groupByKeyword, kept as is without copying.
     */
    public static class KeywordGroup {
        public String keyword;
        public List<SearchResult> photos;

        public KeywordGroup(String keyword, List<SearchResult> photos) {
            this.keyword = keyword;
            this.photos = photos;
        }
    }
}
