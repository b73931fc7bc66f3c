/*
 * Copies model files bundled as app assets into the app's private files directory and returns the
 * absolute path of the copy. It declares asset names for a text and an image encoder in two model
 * formats. A caller can name an older asset whose copy is deleted first. Each copy is made at most
 * once, because a non-empty file already in place is reused.
 */
package com.welvetra.recall.android.clip.model;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ClipModelFiles {

    public static final String TEXT_ONNX_MODEL_ASSET = "clip_cn_rn50.txt.sim.fp32.onnx";
    public static final String IMAGE_ONNX_MODEL_ASSET = "clip_cn_rn50.img.sim.fp32.onnx";

    public static final String TEXT_MNN_MODEL_ASSET = "cn-clip-text.pt.fp16.mnn";
    public static final String IMAGE_MNN_MODEL_ASSET = "cn-clip-image.pt.fp16.mnn";

    public static String copyAssetIfMissing(
            final Context context,
            final String assetName,
            final String oldAssetName
    ) throws IOException {
        final File outputFileX = new File(context.getFilesDir(), assetName);
        // Passing null skips cleanup; otherwise the old copy is removed even when the new one
        // already exists, and a failed delete is ignored.
        if (oldAssetName != null) {
            final File oldModel = new File(context.getFilesDir(), oldAssetName);
            if (oldModel.exists()) {
                oldModel.delete();
            }
        }
        // The copy is written under a temporary name and renamed only when complete, so an
        // interrupted earlier copy is never taken as the model and is written again.
        if (outputFileX.exists() && outputFileX.length() > 0) {
            return outputFileX.getAbsolutePath();
        }
        final File tempFile = new File(context.getFilesDir(), assetName + ".tmp");
        // Try-with-resources closes both streams even when a read or write throws. A half-written
        // temp file left by that failure is truncated and rewritten on the next call, because
        // FileOutputStream replaces its contents.
        try (InputStream inputStream = context.getAssets().open(assetName);
             OutputStream outputStream = new FileOutputStream(tempFile)) {
            final byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        }
        // renameTo reports failure by returning false rather than throwing, so it is turned into
        // an IOException here, and the temp file stays behind.
        if (!tempFile.renameTo(outputFileX)) {
            throw new IOException("Could not rename " + tempFile + " to " + outputFileX);
        }
        return outputFileX.getAbsolutePath();
    }
}
