/*
 * Sentinel entry with a null uri that stop() and failure handling queue to end the worker loops.
 */
package com.welvetra.recall.android.publish.task;

public class StopMarker extends MediaTask {
    public StopMarker() {
        super(null, false);
    }
}
