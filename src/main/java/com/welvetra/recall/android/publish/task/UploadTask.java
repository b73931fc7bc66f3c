/*
 * Plain moment upload task whose upload step runs MomentUploadTask over the ordered media list.
 */
package com.welvetra.recall.android.publish.task;

import java.util.List;

public class UploadTask extends PublishTaskBase {
    @Override
    public Runnable createRunnable(List<MediaTask> tasks) {
        return new MomentUploadTask(this, tasks);
    }
}
