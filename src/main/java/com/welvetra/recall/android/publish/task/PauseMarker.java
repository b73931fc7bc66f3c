package com.welvetra.recall.android.publish.task;

/**
 * Sentinel queue entry with a null uri that pause() queues to end the worker loops.
 */
public class PauseMarker extends MediaTask {
    public PauseMarker() {
        super(null, false);
    }
}
