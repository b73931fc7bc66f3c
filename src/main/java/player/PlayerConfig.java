package player;

/**
 * Settings of the clip editor (ClipTimeActivity). Durations are in milliseconds.
 */
public class PlayerConfig {
    /** ExoPlayer when true, else the platform MediaPlayer. */
    public static boolean usePlayer = true;
    /** Handler message: the preview reached the selection end and pauses. */
    public static int repeatMode = 1;
    /** Handler message: a preview drag has settled. */
    public static int speedLevel = 2;
    /** Longest clip; longer videos start with a selection of this length. */
    public static int maxDuration = 15_000;
    /** Shortest selection. */
    public static long intervalMs = 1_000;
    /** One thumbnail per this step for videos longer than maxDuration. */
    public static int timeoutMs = 1_000;
    /** Number of thumbnails for videos up to maxDuration. */
    public static int retryCount = 10;
}
