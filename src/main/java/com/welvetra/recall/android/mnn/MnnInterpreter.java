/*
 * Loads an MNN model file into a net and makes sessions on it with a backend number and thread
 * count. A session exposes its named input and output tensors for setting data, running and
 * reading float results. Nothing here frees native memory on its own: the release methods on the
 * session and on the interpreter do that.
 */
package com.welvetra.recall.android.mnn;

import com.taobao.android.mnn.MNNNet;
import com.taobao.android.mnn.MNNSession;
import com.taobao.android.mnn.MNNTensor;

/**
 * Wraps an MNN net loaded from a model file and the sessions made from it.
 */
public class MnnInterpreter {
    private final MNNNet net;

    private MnnInterpreter(MNNNet net) {
        this.net = net;
    }

    /**
     * Returns null when the model file cannot be loaded.
     */
    public static MnnInterpreter createFromFile(String path) {
        MNNNet net = MNNNet.createFromFile(path);
        return net == null ? null : new MnnInterpreter(net);
    }

    public Session createSession(Config config) {
        if (config == null) {
            // A null config means the CPU backend with four threads.
            config = new Config();
        }
        return new Session(net.createSession(config.forwardType, config.numThread));
    }

    public void release() {
        net.release();
    }

    public static class Config {
        /**
         * Holds the runtime's number, not the enum; for example, ForwardType.FORWARD_OPENCL.type
         * gives 3.
         */
        public int forwardType = ForwardType.FORWARD_CPU.type;
        public int numThread = 4;
    }

    public static class Session {
        private final MNNSession session;

        private Session(MNNSession session) {
            this.session = session;
        }

        /**
         * A null name gives the model's only input.
         */
        public Tensor getInput(String name) {
            return new Tensor(session.getInput(name));
        }

        /**
         * A null name gives the model's only output.
         */
        public Tensor getOutput(String name) {
            return new Tensor(session.getOutput(name));
        }

        public void run() {
            session.run();
        }

        public void release() {
            session.release();
        }

        public static class Tensor {
            private final MNNTensor tensor;

            private Tensor(MNNTensor tensor) {
                this.tensor = tensor;
            }

            public void setInputIntData(int[] data) {
                // Writes the array straight into the wrapped tensor; its length is not checked
                // here.
                tensor.setIntData(data);
            }

            public void setInputFloatData(float[] data) {
                tensor.setFloatData(data);
            }

            public float[] getFloatData() {
                return tensor.getFloatData();
            }
        }
    }
}
