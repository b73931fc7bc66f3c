/*
 * Supplies an AssemblyUploadRunnable as this task's runnable, passing itself so uploads report
 * progress and results against it.
 */
package com.welvetra.recall.android.publish.task.assembly;

import com.welvetra.recall.android.publish.task.MediaTask;
import com.welvetra.recall.android.publish.task.PublishTaskBase;

import java.util.List;

public class AssemblyUploadTask extends PublishTaskBase {

    @Override
    public Runnable createRunnable(List<MediaTask> items){
        return new AssemblyUploadRunnable(this, items);
    }
}
