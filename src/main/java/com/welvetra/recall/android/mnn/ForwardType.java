package com.welvetra.recall.android.mnn;

/**
 * The MNN backend a session runs on; type is the runtime's forward type number.
 */
public enum ForwardType {
    FORWARD_CPU(0),
    FORWARD_OPENCL(3),
    FORWARD_AUTO(4),
    FORWARD_NNAPI(5),
    FORWARD_VULKAN(7);

    /**
     * Passed unchanged to MNNNet.createSession, so each value must match the runtime's own
     * numbering.
     */
    public final int type;

    ForwardType(int type) {
        this.type = type;
    }
}
