/*
 * Builds text embeddings for the lines of labels.txt in the app assets plus caller texts, and
 * returns the text whose embedding best matches an image embedding. encodeTexts starts a
 * background thread that reuses features already in TextFeatureStore and encodes missing texts
 * with TextEncoder. That thread queues batched saves and the deletion of stale stored texts on one
 * single-thread executor. A synchronized status moves from IDLE to ENCODING to READY, and
 * callbacks registered during encoding are queued and all receive onFinished together. The static
 * featureCache, keyed by text, is shared by every instance.
 */
package com.welvetra.recall.android.clip.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TextIndex {
    public static final String TAG = "i";

    private TextEncoder textEncoder;

    /**
     * Text and vector pairs that matchImage reads by index; rebuilt on the encoding thread at the
     * start of each run.
     */
    private List<TextFeatureStore.TextFeature> features = new ArrayList<>();

    /**
     * Labels plus the latest call's input texts, deduplicated through a HashSet, so their order is
     * unspecified.
     */
    private List<String> texts = new ArrayList<>();

    public static final int STATUS_IDLE = 0;

    public static final int STATUS_ENCODING = 1;

    public static final int STATUS_READY = 2;

    /**
     * Read and written only while holding the instance lock.
     */
    private int status = STATUS_IDLE;

    /**
     * Copy-on-write, so the encoding thread can iterate while encodeTexts adds callbacks from
     * other threads.
     */
    private List<EncodeCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * Static, so features outlive any one instance and run; nothing in this class removes entries.
     */
    private static Map<String, TextFeatureStore.TextFeature> featureCache = new HashMap<>();

    public interface EncodeCallback {
        public void onProgressUpdate(int progress, int finishedCount, int totalCount);

        public void onFinished();
    }

    public TextIndex(TextEncoder textEncoder) {
        this.textEncoder = textEncoder;
    }

    /**
     * Trims each line and skips blank ones, keeping duplicates until encodeTexts merges them into
     * a set. An IOException becomes an unchecked RuntimeException.
     */
    private List<String> readLabels(Context context) {
        List<String> labels = new ArrayList<>();
        try {
            InputStream inputStream = context.getAssets().open("labels.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String read;
            while ((read = br.readLine()) != null) {
                if (!TextUtils.isEmpty(read.trim())) {
                    labels.add(read.trim());
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return labels;
    }

    /**
     * The queued task keeps a reference to the given list, so callers must not change that list
     * afterwards.
     */
    private void saveFeaturesAsync(ExecutorService singleThreadExecutor, final List<TextFeatureStore.TextFeature> features) {
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TextFeatureStore.getInstance().saveAll(features);
            }
        });
    }

    private void removeTextsAsync(ExecutorService singleThreadExecutor, final Set<String> texts) {
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run () {
                TextFeatureStore.getInstance().deleteByTexts(texts);
            }
        });
    }

    private synchronized void applyStatus(int encodeTextStatus) {
        status = encodeTextStatus;
    }

    /**
     * Returns true only when READY and the last run's texts already contain every input, calling
     * onFinished at once. Otherwise it returns false, and onFinished comes later from the encoding
     * thread. E.g. READY with texts {cat, dog}: input [cat] returns true, while input [bird]
     * re-encodes the labels plus [bird] and drops earlier user texts.
     */
    public synchronized boolean encodeTexts(final Context context, final List<String> inputTexts, final EncodeCallback callback) {
        if (status == STATUS_READY && texts.containsAll(inputTexts)) {
            if (callback != null) {
                callback.onFinished();
            }
            return true;
        }

        // status is ENCODING
        if (status == STATUS_ENCODING) {
            if (callback != null) {
                callbacks.add(callback);
            }
            return false;
        }

        // Status changes before the thread starts and under the method lock, so a concurrent call
        // already sees ENCODING.
        applyStatus(STATUS_ENCODING);

        if (callback != null) {
            callbacks.add(callback);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                texts.clear();
                features.clear();
                List<String> labels = readLabels(context);
                Set<String> labelSet = new HashSet<>();
                labelSet.addAll(labels);
                labelSet.addAll(inputTexts);
                texts.addAll(labelSet);

                Set<String> allTexts = new HashSet<>();
                Set<String> removeTexts = new HashSet<>();

                // 1. 获取该模型下，history所有text
                List<TextFeatureStore.TextFeature> entries = TextFeatureStore.getInstance().loadAll();
                if (entries != null && entries.size() > 0) {
                    for (TextFeatureStore.TextFeature entry : entries) {
                        removeTexts.add(entry.text);
                    }
                }

                // 2. 获取labels.txt + userInputTexts中所有的text
                for (int index = 0; index < texts.size(); index++) {
                    allTexts.add(texts.get(index));
                }

                // 3. 计算出需要删除的text，使用removeTexts过滤
                removeTexts.removeAll(allTexts);


                if (entries != null && entries.size() > 0) {
                    for (TextFeatureStore.TextFeature entry : entries) {
                        if (removeTexts.contains(entry.text)) {
                            continue;
                        }
                        // features is cleared at the start of each run, so it holds only this
                        // run's entries.
                        features.add(entry);
                        // Caching stored entries lets the check below skip texts that are already
                        // encoded.
                        featureCache.put(entry.text, entry);
                    }
                }

                List<String> needEncodeTexts = new ArrayList<>();

                for (int index = 0; index < texts.size(); index++) {
                    // featureCache is static, so a text cached by an earlier run or by another
                    // instance is not encoded again.
                    if (!featureCache.containsKey(texts.get(index))) {
                        needEncodeTexts.add(texts.get(index));
                    }
                }

                for (EncodeCallback callback : callbacks) {
                    // Sends the total before any encoding, even when it is 0.
                    callback.onProgressUpdate(0, 0, needEncodeTexts.size());
                }

                List<TextFeatureStore.TextFeature> newSaveTextFeatures = new ArrayList<>();

                // One executor per run; its single thread runs the save batches and the final
                // delete in submission order.
                ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

                for (int index = 0; index < needEncodeTexts.size(); index++) {
                    float[] tfs;
                    try {
                        tfs = textEncoder.encodeText(context, needEncodeTexts.get(index));
                    } catch (RuntimeException e) {
                        tfs = null;
                    }
                    // A failed encode (a missing model included) still advances progress so the
                    // count reaches totalCount, but the text gets no feature and is never stored.
                    if (tfs == null) {
                        for (EncodeCallback callback : callbacks) {
                            callback.onProgressUpdate((int)((index + 1) * 1.0 / needEncodeTexts.size() * 100), index + 1, needEncodeTexts.size());
                        }
                        continue;
                    }

                    TextFeatureStore.TextFeature tf = new TextFeatureStore.TextFeature(needEncodeTexts.get(index), tfs);
                    features.add(tf);
                    featureCache.put(tf.text, tf);
                    newSaveTextFeatures.add(tf);
                    // Every 100 new features go out as one batch. A fresh list replaces the
                    // submitted one rather than clearing it, because the task still holds it. E.g.
                    // 250 new texts save as 100, 100, then 50 after the loop.
                    if (newSaveTextFeatures.size() >= 100) {
                        saveFeaturesAsync(singleThreadExecutor, newSaveTextFeatures);
                        newSaveTextFeatures = new ArrayList<>();
                    }
                    for (EncodeCallback callback : callbacks) {
                        // E.g. with 3 texts the int cast gives 33, 66 and 100.
                        callback.onProgressUpdate((int)((index + 1) * 1.0 / needEncodeTexts.size() * 100), index + 1, needEncodeTexts.size());
                    }
                }

                List<EncodeCallback> finishedCallbacks;
                // Setting READY and draining callbacks under the lock that encodeTexts holds means
                // a caller either lands in the copied list or sees READY, so none is added after
                // the copy and missed. The callbacks then run outside the lock.
                synchronized (TextIndex.this) {
                    applyStatus(STATUS_READY);
                    finishedCallbacks = new ArrayList<>(callbacks);
                    callbacks.clear();
                }
                for (EncodeCallback callback : finishedCallbacks) {
                    callback.onFinished();
                }

                // The last save and the delete are queued after onFinished, so listeners may be
                // notified before the store is updated.
                if (newSaveTextFeatures.size() > 0) {
                    saveFeaturesAsync(singleThreadExecutor, newSaveTextFeatures);
                }

                if (removeTexts.size() > 0) {
                    removeTextsAsync(singleThreadExecutor, removeTexts);
                }

                // shutdown accepts no new tasks but lets the queued save and delete tasks run.
                singleThreadExecutor.shutdown();
            }
        }).start();
        return false;
    }

    /**
     * Scales each dot product by 100 before softmax, which only sharpens the distribution; the
     * chosen index is the raw maximum, taking the first on ties. E.g. dot products 0.30 and 0.25
     * give scores 30 and 25 and softmax values of about 0.993 and 0.007, so the first text wins.
     */
    public String matchImage(float[] imageFeatures) {
        double[] scores = new double[features.size()];

        for (int i = 0; i < features.size(); i++) {
            scores[i] = VectorMath.dotProduct(features.get(i).features, imageFeatures) * 100;
        }
        double[] softmax = VectorMath.softmax(scores);

        double maxScore = -Double.MAX_VALUE;
        int maxIndex = -1;
        for (int i = 0; i < softmax.length; i++) {
            if (softmax[i] > maxScore) {
                maxScore = softmax[i];
                maxIndex = i;
            }
        }

        List<Double> scoreList = new ArrayList<>();
        for (int i = 0; i < softmax.length; i++) {
            scoreList.add(softmax[i]);
        }

        Collections.sort(scoreList, new Comparator<Double>() {
            @Override
            public int compare(Double score1, Double score2) {
                if (score2 - score1 > 0) {
                    return 1;
                } else if (score2 - score1 < 0) {
                    return -1;
                }
                return 0;
            }
        });

        return features.get(maxIndex).text;
    }

    /**
     * These static accessors return the internal lists and map themselves, so any change a caller
     * makes acts on the index directly.
     */
    public static List<String> getTexts(TextIndex instance) {
        return instance.texts;
    }

    public static List<String> loadLabels(TextIndex instance, Context context) {
        return instance.readLabels(context);
    }

    public static List<TextFeatureStore.TextFeature> getFeatures(TextIndex instance) {
        return instance.features;
    }

    public static Map<String, TextFeatureStore.TextFeature> getFeatureCache() {
        return featureCache;
    }

    public static List<EncodeCallback> getCallbacks(TextIndex instance) {
        return instance.callbacks;
    }

    public static TextEncoder getTextEncoder(TextIndex instance) {
        return instance.textEncoder;
    }

    public static void submitSave(TextIndex instance, ExecutorService service, List<TextFeatureStore.TextFeature> features) {
        instance.saveFeaturesAsync(service, features);
    }

    public static void setStatusOf(TextIndex instance, int status) {
        instance.applyStatus(status);
    }

    public static void submitRemove(TextIndex instance, ExecutorService service, Set<String> texts) {
        instance.removeTextsAsync(service, texts);
    }
}
