/*
 * Groups a MediaTask with its index, a rank and a selected flag, all public mutable fields set by
 * the constructor.
 */
package app.publish.model;

import com.welvetra.recall.android.publish.task.MediaTask;

public class PublishItem {
    public MediaTask task;
    public int index;
    public int rank;
    public boolean selected;

    public PublishItem(MediaTask task, int index, int rank, boolean selected) {
        this.task = task;
        this.index = index;
        this.rank = rank;
        this.selected = selected;
    }
}
