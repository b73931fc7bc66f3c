package player;

/**
 * Settings of the clip editor (ClipTimeActivity). Durations are in milliseconds.
 */
public class PlayerConfig {
    /** ExoPlayer when true, else the platform MediaPlayer. */
    public static boolean useExoPlayer = true;
    /** Handler message: the preview reached the selection end and pauses. */
    public static int pauseAtSelectionEndMessage = 1;
    /** Handler message: a preview drag has settled. */
    public static int dragSettledMessage = 2;
    /** Longest clip; longer videos start with a selection of this length. */
    public static int maxDuration = 15_000;
    /** Shortest selection. */
    public static long minSelectionMs = 1_000;
    /** One thumbnail per this step for videos longer than maxDuration. */
    public static int thumbnailStepMs = 1_000;
    /** Number of thumbnails for videos up to maxDuration. */
    public static int thumbnailCount = 10;
}
