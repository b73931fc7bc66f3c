/*
 * Allocates direct float buffers in the platform's native byte order, four bytes per float.
 */
package com.welvetra.recall.android.clip.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class NativeBuffers {
    private static final int BYTES_PER_FLOAT = Float.SIZE / Byte.SIZE;

    public static FloatBuffer allocateFloatBuffer(int numElements) {
        // The byte size is numElements * 4, so 1000 floats take 4000 bytes.
        return ByteBuffer.allocateDirect(numElements * BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

}
