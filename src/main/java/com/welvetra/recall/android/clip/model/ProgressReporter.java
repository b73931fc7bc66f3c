/*
 * One static method taking an encode callback and progress counts.
 */
package com.welvetra.recall.android.clip.model;

public final class ProgressReporter {
    public static void reportProgress(TextIndex.EncodeCallback callback, int progress, int finishedCount, int totalCount) {
    }
}
