/*
 * Static helpers on float vectors for comparing embeddings; TextIndex ranks text features against
 * an image feature with dotProduct and softmax.
 */
package com.welvetra.recall.android.clip.model;

public class VectorMath {
    /**
     * Mismatched lengths throw ArithmeticException.
     */
    public static float[] subtract(float[] v1, float[] v2) throws ArithmeticException {
        if (v1.length != v2.length) {
            throw new ArithmeticException();
        }
        float[] res = new float[v1.length];

        for (int i = 0; i < v1.length; i++) {
            res[i] = v1[i] - v2[i];
        }

        return res;
    }

    /**
     * Divides by the L2 norm, e.g. [3, 4] has norm 5 and becomes [0.6, 0.8]; an all-zero vector
     * yields NaN entries.
     */
    public static float[] normalize(float[] features) {
        float sum = 0;
        float[] normFeatures = new float[features.length];
        for (int i = 0; i < features.length; i++)
            sum += features[i] * features[i];
        sum = (float) Math.sqrt(sum);
        for (int i = 0; i < features.length; i++)
            normFeatures[i] = features[i] / sum;
        return normFeatures;
    }

    /**
     * Loops over v1's length, so v2 must be at least as long.
     */
    public static float euclideanDistance(float[] v1, float[] v2) {
        float dis = 0;
        for (int i = 0; i < v1.length; i++)
            dis += (v1[i] - v2[i]) * (v1[i] - v2[i]);
        return (float) Math.sqrt(dis);
    }

    /**
     * Each product is computed in float and then added to a double sum.
     */
    public static double dotProduct(float[] v1, float[] v2) {
        double sum = 0;
        for (int i = 0; i < v1.length; i++)
            sum += v1[i] * v2[i];
        return sum;
    }

    /**
     * Divides each exponentiated score by the sum, so the outputs are positive and add up to 1;
     * empty input returns an empty array.
     */
    public static double[] softmax(double[] x) {
        double sum = 0;
        for (int i = 0; i < x.length; i++) {
            sum += Math.exp(x[i]);
        }
        double[] ret = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            ret[i] = Math.exp(x[i]) / sum;
        }
        return ret;
    }
}
