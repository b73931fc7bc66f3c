/*
 * Holds the magic number that FrameWriter writes ahead of each frame's payload.
 */
package app.stream;

public final class FrameHeader {
    public static int MAGIC_NUMBER = 1663676756;
}
