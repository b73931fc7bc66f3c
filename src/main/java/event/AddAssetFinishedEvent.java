package event;

import com.welvetra.recall.android.publish.task.PublishTaskBase;

/**
 * An assembly add task has ended; status 8 all added, 9 all failed, 20 partly failed.
 */
public class AddAssetFinishedEvent {
    private PublishTaskBase task;
    /**
     * One of 8, 9 or 20 as listed above; the field is public and can still be changed.
     */
    public int status;

    public AddAssetFinishedEvent(PublishTaskBase task, int status) {
        this.task = task;
        this.status = status;
    }

    public PublishTaskBase getTask() {
        return task;
    }
}
