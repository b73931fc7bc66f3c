/*
 * Turns a photo into a CLIP image embedding with an MNN model read from image.mnn in the app's
 * external "clip" directory, and picks which compute backend to run it on. One interpreter is
 * loaded lazily and shared by one session per backend, cached in sessions under the backend's
 * name. Each inference loads a thumbnail, scales it to 224x224, normalizes it into a shared float
 * buffer, copies that into the session's input tensor and runs the session. chooseForwardType
 * times each backend in its list against CPU on sample photos and saves the winner in ClipPrefs;
 * encodeImage reads that choice back to produce normalized features, and close releases the
 * interpreter and drops the cached sessions.
 */
package com.welvetra.recall.android.clip.model;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;

import com.welvetra.recall.android.mnn.ForwardType;
import com.welvetra.recall.android.mnn.MnnInterpreter;
import com.welvetra.recall.android.mnn.MnnUtils;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用 CLIP 模型编码图像提取其中的特征
 */
public class ClipImageEncoder implements AutoCloseable {

    private static final String TAG = ClipImageEncoder.class.getSimpleName();
    private static final int IMAGE_SIZE = 224;
    /**
     * One ImageSession per backend, keyed by String.valueOf of the ForwardType; all entries are
     * created from the single interpreter below, so they must be dropped whenever it is released.
     */
    private Map<String, ImageSession> sessions = new HashMap<>();
    /**
     * Created on the first session request from the model file passed then; later calls reuse it
     * and ignore their modelFile argument until close sets it back to null.
     */
    public MnnInterpreter interpreter;
    /**
     * Holds 1 x 3 x 224 x 224 = 150528 floats, one three-channel 224x224 image;
     * FloatBuffer.allocate gives a heap buffer, so array() can later hand its backing array to
     * copyToTensor, and the same buffer is reused by every call.
     */
    private FloatBuffer inputBuffer = FloatBuffer.allocate(1 * 3 * IMAGE_SIZE * IMAGE_SIZE);
    /**
     * Applied only when the backend is CPU; other backends keep the Config default thread count.
     */
    private static final int THREAD_COUNT = 4;

    /**
     * Mean = [ 0.48145466, 0.4578275, 0.40821073 ]
     * STD = [ 0.26862954, 0.26130258, 0.27577711 ]
     */
    private static final float[] IMAGE_MEAN = {0.48145467f, 0.4578275f, 0.40821072f};
    /**
     * Three values each, one per input channel, handed with the pixels to bitmapToFloatBuffer to
     * normalize the image.
     */
    private static final float[] IMAGE_STD = {0.26862955f, 0.2613026f, 0.2757771f};

    /**
     * A backend's session, its input tensor looked up once at creation, and the backend's numeric
     * type; only the encoder builds these, through the private constructor.
     */
    public class ImageSession {
        public MnnInterpreter.Session session;
        public MnnInterpreter.Session.Tensor tensor;
        public int type;

        private ImageSession() {
        }
    }

    /**
     * Result of encodeImage: a unit-length embedding paired with the fixed logit scale that
     * encodeImage attaches.
     */
    public static class ImageFeature {
        public float[] embedding;
        public float logitScale;

        public ImageFeature(float[] embedding, float logitScale) {
            this.embedding = embedding;
            this.logitScale = logitScale;
        }
    }

    /**
     * Runs one photo through the model on the given backend and returns the raw, unnormalized
     * output floats, or null when no thumbnail can be loaded. The first call per backend also
     * creates its session, which happens before the timed model span; when modelTime has at least
     * one slot, slot 0 receives only the milliseconds spent in run and getOutput.
     */
    private float[] extractImageFeature(Context context, Uri uri, long id, ForwardType forwardType, File modelFile, long[] modelTime) throws RuntimeException {
        ImageSession imageSession;
        String type = String.valueOf(forwardType);
        if (!sessions.containsKey(type)) {
            imageSession = new ImageSession();

            if (null == this.interpreter) {
                this.interpreter = MnnInterpreter.createFromFile(modelFile.getAbsolutePath());
            }

            MnnInterpreter.Config config = new MnnInterpreter.Config();
            config.forwardType = forwardType.type;
            if (forwardType == ForwardType.FORWARD_CPU) {
                config.numThread = THREAD_COUNT;
            }
            long start = System.currentTimeMillis();
            imageSession.session = this.interpreter.createSession(config);
            new StringBuilder().append("createSession cost = ").append(System.currentTimeMillis() - start);
            // The input tensor is fetched once here and reused by every later run on this backend.
            imageSession.tensor = imageSession.session.getInput(null);

            imageSession.type = forwardType.type;
            sessions.put(type, imageSession);
        } else {
            imageSession = sessions.get(type);
        }

        long startTime = System.currentTimeMillis();

        ContentResolver contentResolver = context.getContentResolver();
        Bitmap bitmap = null;
        // ContentResolver.loadThumbnail exists from API 29 and works from the uri; older releases
        // use the legacy MediaStore thumbnail lookup by numeric id. On either path any exception
        // falls back to BitmapUtils.createThumbnail built from the uri.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                // 从系统获取缩略图
                bitmap = contentResolver.loadThumbnail(uri, new Size(IMAGE_SIZE, IMAGE_SIZE), null);
            } catch (Exception e) {
                bitmap = BitmapUtils.createThumbnail(IMAGE_SIZE, 250880, uri, contentResolver, true);
            }
        } else {
            try {
                // 从系统获取缩略图
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
            } catch (Exception e) {
                bitmap = BitmapUtils.createThumbnail(IMAGE_SIZE, 250880, uri, contentResolver, true);
            }
        }
        // A missing bitmap ends here with null, after the session for this backend has already
        // been created and cached.
        if (bitmap == null) {
            return null;
        }

        // Rewinds the shared buffer before it is refilled for this image.
        inputBuffer.clear();
        // 对输入图片缩放为 224x224
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, IMAGE_SIZE, IMAGE_SIZE, false);
        TensorImageUtils.bitmapToFloatBuffer(scaledBitmap, 0, 0, IMAGE_SIZE, IMAGE_SIZE, IMAGE_MEAN, IMAGE_STD,
                inputBuffer, 0, TensorImageUtils.MemoryFormat.CONTIGUOUS);

        // The whole backing array, 150528 floats, is copied into the tensor on every run.
        MnnUtils.copyToTensor(this.inputBuffer.array(), imageSession.tensor);
        long startTime2 = System.currentTimeMillis();
        imageSession.session.run();
        float[] result = imageSession.session.getOutput(null).getFloatData();
        long endTime = System.currentTimeMillis();
        // encodeImage passes null here, so only chooseForwardType collects timings.
        if (modelTime != null && modelTime.length > 0) {
            modelTime[0] = endTime - startTime2;
        }
        // Only the loaded thumbnail is recycled once inference is done.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        new StringBuilder().append("Device = ").append(forwardType).append(", preprocessor=")
                .append(startTime2 - startTime).append(" ms, model=")
                .append(endTime - startTime2).append(" ms");
        return result;
    }

    /**
     * 挑选运行速度最快且结果与 CPU 差异可接受的运算方式
     *
     * @param photoInfos 图片信息
     */
    public void chooseForwardType(Context context, List<ClipSearchEngine.PhotoInfo> photoInfos) {
        try {
            File modelFile = new File(ApplicationHolder.application.getExternalFilesDir("clip"), "image.mnn");
            if (!modelFile.exists()) {
                throw new FileNotFoundException("File image.mnn not exists!");
            }

            // The backend list depends on hardware and API level: off vbox86 on API 28+, size is 5
            // with CPU, OpenCL, Vulkan, AUTO and NNAPI; on vbox86 with API 28+ it is 4 and NNAPI
            // lands in slot 3; on vbox86 below 28 it is 3 with only CPU, OpenCL and Vulkan.
            String model = Build.HARDWARE;
            int size = model.contains("vbox86") ? 3 : 4;
            size = Build.VERSION.SDK_INT >= 28 ? size + 1 : size;

            ForwardType[] forwardTypes = new ForwardType[size];
            forwardTypes[0] = ForwardType.FORWARD_CPU;
            forwardTypes[1] = ForwardType.FORWARD_OPENCL;
            forwardTypes[2] = ForwardType.FORWARD_VULKAN;
            if (!model.contains("vbox86")) {
                forwardTypes[3] = ForwardType.FORWARD_AUTO;
            }
            if (Build.VERSION.SDK_INT >= 28) {
                forwardTypes[size - 1] = ForwardType.FORWARD_NNAPI;
            }


            // Index 0 is CPU, which stays selected if no other backend qualifies.
            int selectIndex = 0;
            // 每种运算方式的耗时总和
            long[] totalTime = new long[size];
            // 每种运算方式与 CPU 结果的差异总和
            float[] totalMistake = new float[size];
            totalMistake[0] = 0;

            // Each photo runs once on CPU as the reference, then on every other backend; each
            // run's model time adds to that backend's total and its Euclidean distance from the
            // CPU output adds to its error total.
            for (ClipSearchEngine.PhotoInfo photoInfo : photoInfos) {
                long[] modelTime = new long[1];
                float[] cpuResult = extractImageFeature(context, photoInfo.getUri(), photoInfo.id, ForwardType.FORWARD_CPU, modelFile, modelTime);
                totalTime[0] += modelTime[0];

                for (int i = 1; i < size; i++) {
                    float[] result = extractImageFeature(context, photoInfo.getUri(), photoInfo.id, forwardTypes[i], modelFile, modelTime);
                    totalTime[i] += modelTime[0];
                    // When the CPU pass yields no bitmap, the other backends also return null, so
                    // this photo adds no mistake instead of being computed on null.
                    if (cpuResult != null) {
                        totalMistake[i] += VectorMath.euclideanDistance(cpuResult, result);
                    }
                }
            }

            long compare = totalTime[0];
            // The error budget is 0.1 per photo: with 20 photos a backend's summed distance must
            // stay below 2.0. With an empty list every total is 0 and 0 < 0 fails, so CPU is
            // saved.
            final double unit = (photoInfos.size() * 0.1);
            for (int i = 1; i < size; i++) {
                // A backend replaces the current pick only if strictly faster than the best so far
                // and under budget, so ties keep the earlier entry. Example with 20 photos: times
                // 900, 600, 400 and errors 0, 0.5, 3.0 select index 1, since index 2 is faster but
                // over 2.0.
                if (compare > totalTime[i] && totalMistake[i] < unit) {
                    compare = totalTime[i];
                    selectIndex = i;
                }
            }
            // Stores the chosen backend's string form, which encodeImage turns back into a
            // ForwardType with valueOf.
            ClipPrefs.getInstance().setForwardType(forwardTypes[selectIndex].toString());
            new StringBuilder().append("Selected MNNForwardType : ").append(forwardTypes[selectIndex].toString());
        } catch (Exception e) {
            // Any failure, such as a missing image.mnn, leaves the saved preference unchanged and
            // surfaces as a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * 打开编码图像的模型并编码
     */
    public ImageFeature encodeImage(Context context, Uri uri, long id) throws RuntimeException {
        try {
            File modelFile = new File(ApplicationHolder.application.getExternalFilesDir("clip"), "image.mnn");
            if (!modelFile.exists()) {
                throw new FileNotFoundException("File image.mnn not exists!");
            }

            // Without a saved choice the default is NNAPI on API 28 and later, AUTO below it.
            String strForwardType = ClipPrefs.getInstance().getForwardType();
            ForwardType forwardType = ForwardType.FORWARD_AUTO;
            if (!TextUtils.isEmpty(strForwardType)) {
                // A stored string that matches no constant makes valueOf throw, which the catch
                // below rethrows as RuntimeException.
                forwardType = ForwardType.valueOf(strForwardType);
            } else {
                if (Build.VERSION.SDK_INT >= 28) {
                    forwardType = ForwardType.FORWARD_NNAPI;
                }
            }
            new StringBuilder().append("MNNForwardType : ").append(strForwardType);
            float[] result = extractImageFeature(context, uri, id, forwardType, modelFile, null);
            // null means no thumbnail could be loaded for this photo.
            if (result == null)
                return null;
            // The raw output is normalized before it is returned, and the logit scale is fixed at
            // 100.
            return new ImageFeature(VectorMath.normalize(result), 100f);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 反初始化
     */
    @Override
    public void close() throws IOException {
        // The cached sessions belong to this interpreter, so they are cleared with it; a second
        // close skips the release because the field is already null.
        if (this.interpreter != null) {
            this.interpreter.release();
            this.interpreter = null;
        }
        // The interpreter field is cleared, so a later encode creates a new instance.
        sessions.clear();
    }
}
