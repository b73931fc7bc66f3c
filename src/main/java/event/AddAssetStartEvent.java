package event;

import com.welvetra.recall.android.publish.task.PublishTaskBase;

/**
 * An assembly add task has started; posted by the screen that starts it.
 */
public class AddAssetStartEvent {
    private PublishTaskBase task;
    /**
     * The progress the posting screen gives when the task starts.
     */
    public int progress;

    public AddAssetStartEvent(PublishTaskBase task, int progress) {
        this.task = task;
        this.progress = progress;
    }

    public PublishTaskBase getTask() {
        return task;
    }
}
