/*
 * Adapts the publish pipeline for face uploads: media go into a bounded queue of five, and a
 * FaceUploadModel worker started on the first enqueue can drain it through takeTask. put blocks
 * the producer while the queue is full. setAllZipped queues a StopMarker after the items already
 * queued, while pause and cancel drop whatever is still queued before handing off to the base
 * class. Progress counters change here for missing or failed items and go out as PublishItem
 * events on EventBus. onMissing also marks the item uploaded in the FaceUploadStore, which must be
 * set through setUploadModel first.
 */
package com.welvetra.recall.android.publish.task.face;

import com.luck.picture.lib.R;
import com.welvetra.recall.android.publish.task.MediaTask;
import com.welvetra.recall.android.publish.task.PublishTaskBase;
import com.welvetra.recall.android.publish.task.StopMarker;
import com.welvetra.recall.android.utils.ApplicationHolder;

import app.publish.model.PublishItem;
import app.publish.model.TextHolder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

/**
 * face的task不生成runnable，由单独的上传线程从队列中取出处理
 */
public class FaceUploadTask extends PublishTaskBase {
    private static final String TAG = "FaceUploadModel";
    private final static int QUEUE_CAPACITY = 5;
    /**
     * Capacity 5 bounds how far producers can run ahead of the worker.
     */
    private LinkedBlockingQueue<MediaTask> pendingQueue = new LinkedBlockingQueue<>(QUEUE_CAPACITY);
    private int totalCount;
    private int completedCount;
    private int pendingCount;
    private FaceUploadModel uploadWorker;
    private FaceUploadStore uploadModel;
    private ReleaseListener releaseListener;

    public FaceUploadTask() {
        super(QUEUE_CAPACITY);
    }

    /**
     * Left empty because this task makes no runnables for batches to run.
     */
    @Override
    public void startBatch() {
    }

    @Override
    public void pause() {
        //剩下的没有处理的丢弃
        pendingQueue.clear();
        // The queue is cleared before the base pause, so the worker finds nothing left to take.
        super.pause();
    }

    @Override
    public void release() {
        super.release();
        if (releaseListener != null) {
            // Called after the base release, so the listener sees the task already released.
            releaseListener.onRelease();
        }
    }

    @Override
    public void setAllZipped(boolean allZipped) {
        super.setAllZipped(allZipped);
        try {
            // put can block until the worker frees a slot; an interrupt is rethrown unchecked.
            pendingQueue.put(new StopMarker());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onMissing(MediaTask currTask) {
        // For example, with 3 of 10 completed the count becomes 4 and the event reports 4 of 10.
        setCompletedCount(getCompletedCount() + 1);
        EventBus.getDefault().post(new PublishItem(currTask, getCompletedCount(), getTotalCount(), false));
        uploadModel.updateUploaded(currTask.mediaId, true);
    }

    @Override
    public Runnable createRunnable(List<MediaTask> currTasks) {
        //face特别处理，face的task由uploader全权接管
        return null;
    }

    @Override
    public void registerMedia(MediaTask task) {
        enqueue(task);
    }

    public void enqueue(MediaTask task) {
        // The worker is created once per task object and keeps running for all later enqueues.
        if (uploadWorker == null) {
            uploadWorker = new FaceUploadModel(this);
            new Thread(uploadWorker).start();
        }
        try {
            pendingQueue.put(task);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public FaceUploadStore getUploadModel() {
        return uploadModel;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getQueueSize() {
        return pendingQueue.size();
    }

    @Override
    public void cancel() {
        //此处需要清理自己的queue的数据
        pendingQueue.clear();
        super.cancel();
    }

    public void setUploadModel(FaceUploadStore uploadModel) {
        this.uploadModel = uploadModel;
    }

    @Override
    public boolean isRecoverable(Throwable throwable, MediaTask task) {
        // Only an out-of-space IOException returns false; it posts a message and leaves the
        // counter alone.
        if (throwable instanceof IOException && throwable.getMessage() != null
                && throwable.getMessage().contains("No space left on device")) {
            //存储空间不足时发出提示
            EventBus.getDefault().post(new TextHolder(ApplicationHolder.application.getString(R.string.not_enough_space)));
            return false;
        }
        // Any other failure counts as completed and is reported, so progress still reaches the
        // total.
        setCompletedCount(getCompletedCount() + 1);
        EventBus.getDefault().post(new PublishItem(task, getCompletedCount(), getTotalCount(), false));
        return true;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Blocks until an item arrives, which may be the StopMarker queued by setAllZipped.
     */
    public MediaTask takeTask() throws InterruptedException {
        return pendingQueue.take();
    }

    public void setOnReleaseListener(ReleaseListener listener) {
        releaseListener = listener;
    }

    public interface ReleaseListener {
        void onRelease();
    }
}
