package event;

import com.welvetra.recall.android.publish.task.PublishTaskBase;

/**
 * Upload progress of an assembly add task, in percent.
 */
public class AddAssetProgressEvent {
    private PublishTaskBase task;
    /**
     * From 0 to 100 for the task returned by getTask().
     */
    public int percent;

    public AddAssetProgressEvent(PublishTaskBase task, int percent) {
        this.task = task;
        this.percent = percent;
    }

    public PublishTaskBase getTask() {
        return task;
    }
}
