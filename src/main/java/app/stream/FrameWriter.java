/*
 * Writes Frame objects to a wrapped stream. Each frame is written as a length, a four-byte
 * big-endian magic header and the serialized payload, and then h() is called on the stream.
 * Payloads over the size limit are rejected, and any IOException is rethrown unchecked.
 */
package app.stream;

import frames.Frame;
import j3.j_2;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class FrameWriter<T> implements Closeable {
    public final j_2 stream;

    public FrameWriter(j_2.d_2 stream) {
        this.stream = stream;
    }
    public final void writeFrame(Frame frame) {
        try {

            byte[] bytes = frame.toBytes();
            int magic = FrameHeader.MAGIC_NUMBER;
            // Shifts of 24, 16, 8 and 0 take the bytes from most to least significant, which gives
            // big-endian order.
            byte[] header = {
                    (byte) ((magic >> 24) & 0xFF),
                    (byte) ((magic >> 16) & 0xFF),
                    (byte) ((magic >> 8) & 0xFF),
                    (byte) (magic & 0xFF)
            };

            // The limit is 5 × 1024 × 1024 bytes, so a payload of exactly 5242880 bytes still
            // passes.
            if (bytes.length > 5242880) {
                throw new IOException(
                        "Byte array length exceed! Required: <5242880, but got:" + bytes.length
                );
            }
            // the length prefix covers the 4-byte big-endian magic header plus the payload
            stream.y(bytes.length + 4);
            stream.u(header, 0, header.length);
            stream.u(bytes, 0, bytes.length);
            stream.h();
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
