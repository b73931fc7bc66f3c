/*
 * Worker loop, started by addLocationTask, that reads latitude and longitude for each media taken
 * from the location queue and records them on the task, skipping uris already recorded. Any marker
 * ends the loop. An interruption is printed and the loop goes on, while a file or IO error is
 * rethrown as RuntimeException, which ends the thread.
 */
package com.welvetra.recall.android.publish.task;

import com.orhanobut.logger.Logger;

import app.util.MediaLocations;

import java.io.FileNotFoundException;
import java.io.IOException;

public class LocationRunnable implements Runnable {
    private PublishTaskBase task;

    public LocationRunnable(PublishTaskBase task) {
        this.task = task;
    }

    @Override
    public void run() {
        while (true) {
            try {
                MediaTask t = task.takeLocationTask();
                if (t instanceof StopMarker || t instanceof CancelMarker || t instanceof PauseMarker) {
                    break;
                }
                // Resubmitted media are queued again for location, so this check stops the same
                // uri from being read twice.
                if (!task.isLocated(t.uri)) {
                    // Index 0 holds latitude and index 1 longitude, matching the log below; the
                    // array is recorded even when no position was read.
                    float[] locData = new float[2];
                    boolean located = MediaLocations.readLatLong(t, locData);
                    task.recordLocation(t.uri, located, locData);
                    Logger.d("(latitude, longitude) = (%f, %f)", locData[0], locData[1]);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }
}
