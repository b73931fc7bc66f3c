// Stand-in for the MNN inference runtime: a "network" loaded from a model file. It runs no real model:
// every session maps its input to a 512-float embedding by a fixed pseudo-random projection seeded from
// the model file, so equal inputs give equal outputs and similar inputs give similar outputs.
package com.taobao.android.mnn;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public class MNNNet {
    final long seed;
    private boolean released;

    private MNNNet(long seed) {
        this.seed = seed;
    }

    /** Null when the file cannot be read. */
    public static MNNNet createFromFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        CRC32 crc = new CRC32();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            int n = in.read(buffer);
            if (n > 0) {
                crc.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return new MNNNet(crc.getValue());
    }

    /**
     * Ignores forwardType and numThread, which in MNN choose backend and thread count.
     */
    public MNNSession createSession(int forwardType, int numThread) {
        if (released) {
            throw new IllegalStateException("net released");
        }
        return new MNNSession(this);
    }

    public void release() {
        released = true;
    }
}
