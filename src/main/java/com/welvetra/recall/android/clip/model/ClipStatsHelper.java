/*
 * Exposes one static hook, recordOneWeekImageCount, whose body ignores both arguments.
 */
package com.welvetra.recall.android.clip.model;

public final class ClipStatsHelper {

    public static void recordOneWeekImageCount(
            final ClipSearchEngine.IndexingCallback oneWeekImageCount,
            final int indexQ
    ) {
        // no op.
    }
}
