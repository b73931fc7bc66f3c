/*
 * Pairs a PublishTaskBase with an int position. Both have getters and setters, but position is
 * also a public field, so it can be changed without going through setPosition.
 */
package com.welvetra.recall.android.ui;

import com.welvetra.recall.android.publish.task.PublishTaskBase;

public class TaskCountHolder {
    private PublishTaskBase task;
    /**
     * Stored as given with no range check, so negative values are kept.
     */
    public int position;

    public TaskCountHolder(PublishTaskBase task, int position) {
        this.task = task;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public PublishTaskBase getTask() {
        return task;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTask(PublishTaskBase task) {
        this.task = task;
    }
}
