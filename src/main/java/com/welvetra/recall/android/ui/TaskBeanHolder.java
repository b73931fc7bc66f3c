/*
 * Pairs a ChildUploadTask with a CoverInfo. The task is reached only through getGroup and
 * setGroup, while bean is a public field that callers read and write directly.
 */
package com.welvetra.recall.android.ui;

import com.welvetra.recall.android.publish.net.bean.CoverInfo;
import com.welvetra.recall.android.publish.task.ChildUploadTask;

public class TaskBeanHolder {
    private ChildUploadTask group;
    public CoverInfo bean;

    public TaskBeanHolder(ChildUploadTask group, CoverInfo bean) {
        this.group = group;
        this.bean = bean;
    }

    public ChildUploadTask getGroup() {
        return group;
    }

    public void setGroup(ChildUploadTask group) {
        this.group = group;
    }
}
