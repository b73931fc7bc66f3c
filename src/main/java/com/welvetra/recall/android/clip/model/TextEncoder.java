/*
 * Turns a text query into a normalized CLIP text embedding with an MNN model from text.mnn in the
 * app's external "clip" directory. The vocabulary is read once from the vocab.txt asset, with each
 * line's position becoming its id. The query is tokenized character by character into 52 ids
 * framed by [CLS] and [SEP], fed to a CPU session made lazily on first use, and the output is
 * normalized. The public encoding methods are synchronized, so the shared interpreter, session and
 * input tensor serve one caller at a time, and close releases the interpreter so the next call
 * rebuilds them.
 */
package com.welvetra.recall.android.clip.model;

import android.content.Context;

import com.welvetra.recall.android.mnn.ForwardType;
import com.welvetra.recall.android.mnn.MnnInterpreter;
import com.welvetra.recall.android.utils.ApplicationHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.LongBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用 CLIP 模型编码输入文本并提取其中的特征
 */
public class TextEncoder implements AutoCloseable {

    private static final String TAG = TextEncoder.class.getSimpleName();

    public MnnInterpreter interpreter;
    public MnnInterpreter.Session session;
    public MnnInterpreter.Session.Tensor inputTensor;
    /**
     * Maps each vocab.txt line to its zero-based line number; a repeated line keeps its last
     * number.
     */
    private Map<String, Integer> vocabulary = new HashMap<>();

    private static final int THREAD_COUNT = 4;

    /**
     * 词典加载
     */
    private void loadVocabulary(Context context) {
        // Loads only once; if vocab.txt yields no lines the map stays empty and each later call
        // reads the file again.
        if (vocabulary.size() > 0) {
            return;
        }
        try {
            InputStream inputStream = context.getAssets().open("vocab.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            String line = "";
            int id = 0;
            while ((line = reader.readLine()) != null) {
                vocabulary.put(line, id++);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 字符串分词
     *
     * @param text 要分词的字符串
     * @return 分词后组成的缓冲区
     */
    private LongBuffer tokenizeToBuffer(String text) {
        int[] tokens = tokenize(text);

        // Filled with absolute puts, so the position stays 0 and the buffer can be read from the
        // start.
        LongBuffer ids = LongBuffer.allocate(52);
        for (int i = 0; i < tokens.length; i++) {
            ids.put(i, (long) tokens[i]);
        }

        return ids;
    }

    /**
     * 按字符查词典分词，首尾分别加上 [CLS] 和 [SEP]，词典中没有的字符跳过
     */
    private int[] tokenize(String text) {
        // Fixed length 52: [CLS] at 0, up to 50 characters, then [SEP], with zero padding after
        // it. Example: if the 3 characters of the trimmed text are all in the vocabulary, ids
        // holds [CLS], their three ids, [SEP] at 4, and zeros from 5.
        int[] ids = new int[52];
        Arrays.fill(ids, 0);
        text = text.trim();
        // [CLS] and [SEP] must be in the vocabulary; a missing one unboxes null and throws
        // NullPointerException.
        ids[0] = vocabulary.get("[CLS]");
        int size = 1;
        // The bound stops at size 51 so [SEP] always fits; charAt reads UTF-16 units, so a
        // character outside the basic plane is looked up as two separate halves.
        for (int i = 0; i < text.length() && size < ids.length - 1; i++) {
            if (vocabulary.get(text.charAt(i) + "") != null) {
                ids[size++] = vocabulary.get(text.charAt(i) + "");
            }
        }
        ids[size] = vocabulary.get("[SEP]");

        return ids;
    }

    /**
     * 编码文本并返回归一化后的特征
     *
     * @param text    要提取特征的文本
     */
    public synchronized float[] encodeText(Context context, String text) throws RuntimeException {
        try {
            File modelFile = new File(ApplicationHolder.application.getExternalFilesDir("clip"), "text.mnn");
            if (!modelFile.exists()) {
                throw new FileNotFoundException("File text.mnn not exists!");
            }
            return VectorMath.normalize(runTextModel(context, text, modelFile));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 打开编码文本的模型并编码
     */
    public synchronized float[] runTextModel(Context context, String text, File modelFile) throws RuntimeException {
        loadVocabulary(context);

        // The model file is read only on this first call, and the session runs on CPU with 4
        // threads whatever backend was chosen for images.
        if (this.interpreter == null) {
            this.interpreter = MnnInterpreter.createFromFile(modelFile.getAbsolutePath());
            MnnInterpreter.Config config = new MnnInterpreter.Config();
            config.forwardType = ForwardType.FORWARD_CPU.type;
            config.numThread = THREAD_COUNT;
            this.session = this.interpreter.createSession(config);
            this.inputTensor = this.session.getInput(null);
        }

        int[] inputData = tokenize(text);
        // All 52 ids go in on each run, padding included.
        this.inputTensor.setInputIntData(inputData);
        this.session.run();
        MnnInterpreter.Session.Tensor output = this.session.getOutput(null);
        return output.getFloatData();
    }

    /**
     * 反初始化
     */
    @Override
    public void close() throws Exception {
        // session and inputTensor keep their old values, but the null interpreter makes the next
        // runTextModel create fresh ones.
        if (this.interpreter != null) {
            this.interpreter.release();
            this.interpreter = null;
        }
    }
}
