/*
 * Sentinel queue entry with a null uri that cancel() queues to end the worker loops.
 */
package com.welvetra.recall.android.publish.task;

public class CancelMarker extends MediaTask {
    public CancelMarker() {
        super(null, false);
    }
}
