/*
 * Static factory and holder for publish tasks and Retrofit service proxies. createTask builds the
 * task subclass for a type code and stores simple, child and assembly tasks as the current task,
 * while a face task goes into its own field and leaves the current task as it was. Each service
 * getter creates its Retrofit proxy on the first call and returns the same instance after that.
 * Every member except clearCurrentTask is static, so this state is shared across the process.
 */
package com.welvetra.recall.android.publish.task;

import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.publish.net.AddAssetService;
import com.welvetra.recall.android.publish.net.PublishService;
import com.welvetra.recall.android.publish.net.UploadChildService;
import com.welvetra.recall.android.publish.task.assembly.AssemblyUploadTask;
import com.welvetra.recall.android.publish.task.face.FaceUploadTask;

/**
 * 创建照片、视频上传作业的方法。
 */
public class TaskFactory {

    /**
     * Type codes for createTask; they are separate from the PUBLISH_MODE_* numbers in
     * PublishConstants.
     */
    public static final int TYPE_SIMPLE = 1;
    public static final int TYPE_ASSEMBLY = 2;
    public static final int TYPE_FACE = 3;
    public static final int TYPE_CHILD = 4;
    /**
     * 当前的上传作业，人脸作业不计入。
     */
    private static PublishTaskBase currentTask;

    private static PublishService publishService;
    private static UploadChildService uploadChildService;
    private static AddAssetService addAssetService;

    private static FaceUploadTask faceTask;

    public static AddAssetService getAddAssetService() {
        if (addAssetService == null) {
            // The Retrofit proxy comes from the app's shared Retrofit component and is cached in a
            // static field.
            addAssetService = ComponentManager.getInstance().getRetrofitComponent().getRetrofit().create(AddAssetService.class);
        }
        return addAssetService;
    }

    public static PublishTaskBase getCurrentTask() {
        return currentTask;
    }

    public static PublishService getPublishService() {
        if (publishService == null) {
            publishService = ComponentManager.getInstance().getRetrofitComponent().getRetrofit().create(PublishService.class);
        }
        return publishService;
    }

    public static UploadChildService getUploadChildService() {
        if (uploadChildService == null) {
            uploadChildService = ComponentManager.getInstance()
                    .getRetrofitComponent().getRetrofit().create(UploadChildService.class);
        }
        return uploadChildService;
    }

    public static PublishTaskBase createAssemblyTask() {
        return createTask(TYPE_ASSEMBLY);
    }

    public static PublishTaskBase createChildTask() {
        return createTask(TYPE_CHILD);
    }

    public static PublishTaskBase createFaceTask() {
        return createTask(TYPE_FACE);
    }

    public static PublishTaskBase createSimpleTask() {
        return createTask(TYPE_SIMPLE);
    }

    public static PublishTaskBase createTask(int type) {
        // An unknown type creates nothing and returns the current task from before, which may be
        // null.
        if (type == TYPE_SIMPLE) {
            currentTask = new UploadTask();
        } else if (type == TYPE_FACE) {
            faceTask = new FaceUploadTask();
            // Returns early so currentTask keeps pointing at the last non-face task.
            return faceTask;
        } else if (type == TYPE_CHILD) {
            currentTask = new ChildUploadTask();
        } else if (type == TYPE_ASSEMBLY) {
            currentTask = new AssemblyUploadTask();
        }
        return currentTask;
    }

    public void clearCurrentTask() {
        // Clears only the current task; the face task and the cached services stay.
        currentTask = null;
    }
}
