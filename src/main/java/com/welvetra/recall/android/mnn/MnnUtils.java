package com.welvetra.recall.android.mnn;

/**
 * Helpers for feeding MNN tensors.
 */
public class MnnUtils {
    /**
     * Hands the array to setInputFloatData as it is, with no shape or length check here.
     */
    public static void copyToTensor(float[] data, MnnInterpreter.Session.Tensor tensor) {
        tensor.setInputFloatData(data);
    }
}
