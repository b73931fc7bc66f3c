// Stand-in for the MNN inference runtime: a session of a net (one input and one output tensor).
package com.taobao.android.mnn;

public class MNNSession {
    public static final int EMBEDDING_SIZE = 512;
    /** Float inputs are averaged into this many blocks before the projection. */
    private static final int POOLED_SIZE = 768;

    private final MNNNet net;
    private final MNNTensor input = new MNNTensor();
    private final MNNTensor output = new MNNTensor();

    MNNSession(MNNNet net) {
        this.net = net;
    }

    public MNNTensor getInput(String name) {
        return input;
    }

    public MNNTensor getOutput(String name) {
        return output;
    }

    /**
     * Float input: averaged into POOLED_SIZE blocks, each block adds its value times a pseudo-random
     * direction. Int input (token ids): each non-zero id adds its own pseudo-random direction.
     */
    public void run() {
        // This stub never runs the net's model: the output is a seeded pseudo-random 512-float
        // vector, unlike MNN, which runs inference.
        float[] out = new float[EMBEDDING_SIZE];
        if (input.intData != null) {
            for (int token : input.intData) {
                if (token != 0) {
                    addDirection(out, token, 1f);
                }
            }
        } else if (input.floatData != null) {
            float[] data = input.floatData;
            int blocks = Math.min(POOLED_SIZE, data.length);
            for (int b = 0; b < blocks; b++) {
                int from = (int) ((long) data.length * b / blocks);
                int to = (int) ((long) data.length * (b + 1) / blocks);
                float sum = 0;
                for (int i = from; i < to; i++) {
                    sum += data[i];
                }
                addDirection(out, b, sum / (to - from) / (float) Math.sqrt(blocks));
            }
        }
        output.floatData = out;
        output.intData = null;
    }

    private void addDirection(float[] out, long key, float weight) {
        long state = net.seed * 0x9E3779B97F4A7C15L + key * 0xBF58476D1CE4E5B9L;
        for (int j = 0; j < out.length; j++) {
            state += 0x9E3779B97F4A7C15L;
            long z = state;
            z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
            z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
            z = z ^ (z >>> 31);
            out[j] += weight * ((z >>> 40) / (float) (1L << 23) - 1f);
        }
    }

    public void release() {
    }
}
