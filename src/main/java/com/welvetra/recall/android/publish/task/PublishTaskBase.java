/*
 * Runs one publish job through worker threads fed by blocking queues: the copy queue feeds
 * CopyRunnable, which passes media to the zip queue and MediaCompressTask, while LocationRunnable
 * works the location queue alongside them. Each worker starts on the first add to its queue. The
 * takenMedia, zippedMedia and processedMedia maps record by uri how far each media got, so
 * resubmit can skip steps already done. Markers end the loops; cancel, pause and non-recoverable
 * failures clear the queues first, while stop does not. Once setAllZipped(true) and setPhotos have
 * both been called, startBatch builds the media list in photo order and runs the subclass's
 * createRunnable on a new thread.
 */
package com.welvetra.recall.android.publish.task;

import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.PictureMimeType;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ui.loc.Address;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.FileUtils;
import com.welvetra.recall.android.utils.IndexMapper;
import com.welvetra.recall.android.utils.IntCodeMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 管理一次照片上传过程，包括将要上传的媒体信息、预处理过程、最终内容上传。
 */
public abstract class PublishTaskBase {

    /**
     * Each worker field is set on the first add to its queue and never cleared, so each queue gets
     * at most one thread over the task's life.
     */
    private Runnable copyRunnable;
    private Runnable zipRunnable;
    private Runnable locationRunnable;
    private Runnable batchRunnable;

    /**
     * volatile, so a thread calling startBatch sees a list set from another thread.
     */
    private volatile ArrayList<LocalMedia> photos;

    /**
     * Creation time in milliseconds, as text; it names the task's cache folder under the external
     * files directory.
     */
    private String taskId = Long.toString(System.currentTimeMillis());
    private Throwable error;
    private String errorMessage;
    private long targetUuid;

    /**
     * 已从复制队列取出的媒体。
     */
    private Map<Uri, MediaTask> takenMedia;
    /**
     * 已提交压缩的媒体。
     */
    private Map<Uri, MediaTask> zippedMedia;
    /**
     * 已从压缩队列取出的媒体。
     */
    private Map<Uri, MediaTask> processedMedia;
    /**
     * 照片的URI与媒体信息的对应关系。
     */
    private Map<Uri, MediaTask> mediaByUri;
    /**
     * 各照片是否读到了定位信息。
     */
    private Map<Uri, Boolean> locatedMap;
    /**
     * 各照片读到的经纬度。
     */
    private Map<Uri, float[]> locations;
    private LinkedBlockingQueue<MediaTask> zipQueue;
    private LinkedBlockingQueue<MediaTask> copyQueue;
    private LinkedBlockingQueue<MediaTask> locationQueue;
    /**
     * Starts at 5, and addProgress sets it to 5 plus the done share of 90.
     */
    private int progress;
    private Address address;

    private long startTime;
    private long totalWork;
    private long doneWork;
    private int locationMode;
    private int visibleScope;
    private String visibleScopeName;
    private String contentDesc;
    private Long[] familyUuids;

    /**
     * volatile, so a value written on one thread is seen by startBatch on another.
     */
    private volatile boolean allZipped;

    /**
     * Holds the network bean Address type, not the ui.loc Address kept in the address field.
     */
    private Map<String, com.welvetra.recall.android.net.bean.base.Address> addressMap;

    public PublishTaskBase() {
        // Integer.MAX_VALUE leaves the zip queue effectively unbounded.
        this(Integer.MAX_VALUE);
    }

    public String getVisibleScopeName() {
        return visibleScopeName;
    }

    public boolean isLocated(Uri uri) {
        // Checks locations rather than locatedMap; recordLocation writes both together, so a uri
        // read without a position still counts as located.
        return locations.containsKey(uri);
    }

    public void addProgress(long work) {
        doneWork += work;
        // For example, with totalWork 200 and doneWork 50: 50/200 = 0.25, times 90 is 22.5, the
        // cast gives 22, and adding 5 gives 27.
        progress = (int) ((doneWork * 1.0 / totalWork) * 90) + 5;
    }

    /**
     * 取消当前作业。
     */
    public void cancel() {
        Logger.d("Task %d is canceled", hashCode());
        // The queues are cleared first so the marker is the next entry each worker takes; the zip
        // queue gets its marker when CopyRunnable passes it on.
        copyQueue.clear();
        zipQueue.clear();
        locationQueue.clear();
        MediaTask stopMarker = new CancelMarker();
        addCopyTask(stopMarker);
        addLocationTask(stopMarker);
    }

    /**
     * 暂停当前作业。
     */
    public void pause() {
        Logger.d("Task %d is paused", hashCode());
        copyQueue.clear();
        zipQueue.clear();
        locationQueue.clear();
        // Same steps as cancel(); only the marker class differs.
        MediaTask stopMarker = new PauseMarker();
        addCopyTask(stopMarker);
        addLocationTask(stopMarker);
    }

    /**
     * 删除作业的缓存目录。
     */
    public void release() {
        Logger.d("Task %d is released", hashCode());
        // Deletes the whole taskId folder, including the original copies that CopyRunnable made.
        File tempDir = ApplicationHolder.application.getExternalFilesDir(taskId);
        if (tempDir.exists()) {
            FileUtils.deleteRecursively(tempDir);
        }
    }

    public void removeTask(MediaTask task) {
        // Removal goes by MediaTask.equals, so an entry with the same uri is removed from each
        // queue; an entry a worker has already taken is not affected.
        copyQueue.remove(task);
        zipQueue.remove(task);
        locationQueue.remove(task);
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setAllZipped(boolean allZipped) {
        this.allZipped = allZipped;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public void setFamilyUuids(Long[] familyUuids) {
        this.familyUuids = familyUuids;
    }

    public void setLocationMode(int locationMode) {
        this.locationMode = locationMode;
    }

    public void setPhotos(ArrayList<LocalMedia> photos) {
        this.photos = photos;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setError(Throwable error, String message) {
        // Only the first error and message are kept; later calls change nothing.
        if (this.error != null) {
            return;
        }
        this.error = error;
        this.errorMessage = message;
    }

    public void setTotalWork(long totalWork) {
        this.totalWork = totalWork;
    }

    public void setAddressMap(Map<String, com.welvetra.recall.android.net.bean.base.Address> addressMap) {
        this.addressMap = addressMap;
    }

    public void setTargetUuid(long targetUuid) {
        this.targetUuid = targetUuid;
    }

    public void setVisibleScope(int visibleScope) {
        this.visibleScope = visibleScope;
    }

    public void setVisibleScopeName(String visibleScopeName) {
        this.visibleScopeName = visibleScopeName;
    }

    /**
     * 全部压缩完成且已设置照片时，启动上传作业。
     */
    public void startBatch() {
        Logger.d("allZipped = %b, photos = %d", allZipped, (photos != null ? photos.size() : 0));
        // Returns until both conditions hold, so it can be called after each of the two is set,
        // and the call that comes after both have been set starts the upload.
        if (!allZipped || photos == null) {
            return;
        }
        List<MediaTask> tasks = new ArrayList<>();
        for (LocalMedia photo : photos) {
            // The list follows the order of photos, not the order in which processing finished;
            // the uri is built exactly as MediaTask(LocalMedia) builds it so the lookup hits the
            // registered task, and a photo never registered adds null.
            tasks.add(mediaByUri.get((PictureMimeType.isContent(photo.getPath()) ? Uri.parse(photo.getPath()) : Uri.fromFile(new File(photo.getPath())))));
        }
        batchRunnable = createRunnable(tasks);
        // Each successful call starts a new thread; batchRunnable keeps only the latest runnable.
        new Thread(batchRunnable).start();
    }

    public MediaTask takeCopyTask() throws InterruptedException {
        MediaTask task = copyQueue.take();
        // Markers are left out because their uri is null, and ConcurrentHashMap refuses null keys.
        if (!(task instanceof StopMarker) && !(task instanceof CancelMarker) && !(task instanceof PauseMarker)) {
            takenMedia.put(task.uri, task);
        }
        return task;
    }

    public MediaTask takeLocationTask() throws InterruptedException {
        // Location takes are not tracked in any map; LocationRunnable skips repeats through
        // isLocated instead.
        return locationQueue.take();
    }

    public MediaTask takeZipTask() throws InterruptedException {
        MediaTask task = zipQueue.take();
        if (!(task instanceof StopMarker) && !(task instanceof CancelMarker) && !(task instanceof PauseMarker)) {
            processedMedia.put(task.uri, task);
        }
        return task;
    }

    /**
     * 创建上传作业。
     */
    public abstract Runnable createRunnable(List<MediaTask> tasks);

    public void registerMedia(MediaTask task) {
        // startBatch rebuilds the upload list from this map, so each photo must be registered
        // before it runs.
        mediaByUri.put(task.uri, task);
    }

    public void addCopyTask(MediaTask task) {
        if (copyRunnable == null) {
            copyRunnable = new CopyRunnable(this);
            new Thread(copyRunnable).start();
        }
        // The copy queue is unbounded, so add never blocks.
        copyQueue.add(task);
    }

    public void addLocationTask(MediaTask task) {
        if (locationRunnable == null) {
            locationRunnable = new LocationRunnable(this);
            new Thread(locationRunnable).start();
        }
        locationQueue.add(task);
    }

    /**
     * 重新提交一个作业，已在处理中的步骤不会重复执行。
     *
     * @param task 想提交的任务。
     */
    public void resubmit(MediaTask task) {
        // A task never taken from the copy or zip queue is queued for copy again. One already
        // passed to the zip queue, but neither waiting there nor taken from it, for example after
        // pause() cleared the zip queue, has the takenMedia instance queued for zip again.
        // Anything else is in progress or done, and nothing is queued.
        if (!(takenMedia.containsKey(task.uri) || processedMedia.containsKey(task.uri))) {
            addCopyTask(task);
        } else if (zippedMedia.containsKey(task.uri)) {
            if (!zipQueue.contains(task) && !processedMedia.containsKey(task.uri)) {
                addZipTask(takenMedia.get(task.uri));
            }
        }

        // Location is always queued again; LocationRunnable skips uris that already have a
        // recorded position.
        addLocationTask(task);
    }

    public void recordLocation(Uri uri, boolean located, float[] locData) {
        // Both maps are written together, so isLocated returns true even when located is false.
        locatedMap.put(uri, located);
        locations.put(uri, locData);
    }

    public void addZipTask(MediaTask task) {
        if (zipRunnable == null) {
            zipRunnable = new MediaCompressTask(this);
            new Thread(zipRunnable).start();
        }
        // Markers have a null uri, which ConcurrentHashMap does not accept as a key.
        if (!(task instanceof StopMarker) && !(task instanceof CancelMarker) && !(task instanceof PauseMarker)) {
            zippedMedia.put(task.uri, task);
        }
        if (task instanceof StopMarker || task instanceof CancelMarker || task instanceof PauseMarker) {
            try {
                // Markers are always queued, even repeats; put blocks while a bounded zip queue is
                // full.
                zipQueue.put(task);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } else if (zipQueue.contains(task) || processedMedia.containsKey(task)) {
            // ignore
        } else {
            // Reached only when the task is not already waiting in the zip queue, so a task is not
            // queued twice.
            try {
                zipQueue.put(task);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 停止所有处理任务。
     */
    public void stop() {
        // Unlike cancel and pause, the queues are not cleared, so workers finish everything
        // already queued before they reach the marker.
        MediaTask stopMarker = new StopMarker();
        addCopyTask(stopMarker);
        addLocationTask(stopMarker);
    }

    public void onCopyFailure(Throwable e, String message, MediaTask task) {
        // The error is stored before the recoverability check, so even a recoverable failure is
        // reported by getError if it came first.
        setError(e, message);
        if (isRecoverable(e, task)) {
            return;
        }
        // Clearing the queues and then queuing a StopMarker ends the copy and location loops at
        // their next take; CopyRunnable passes the marker on to the zip queue.
        copyQueue.clear();
        zipQueue.clear();
        locationQueue.clear();
        MediaTask marker = new StopMarker();
        addCopyTask(marker);
        addLocationTask(marker);
    }

    /**
     * 处理定位失败。
     */
    public void onLocateFailure(Throwable e, String message, MediaTask task) {
        // Same steps as onCopyFailure: the first error is stored, and unless the failure is
        // recoverable every queue is stopped.
        setError(e, message);
        if (isRecoverable(e, task)) {
            return;
        }
        copyQueue.clear();
        zipQueue.clear();
        locationQueue.clear();
        MediaTask marker = new StopMarker();
        addCopyTask(marker);
        addLocationTask(marker);
    }

    /**
     * 按键查找地址信息。
     * @param id 地址的键。
     * @return 找到的地址信息，未设置地址表时为null。
     */
    public com.welvetra.recall.android.net.bean.base.Address findAddress(String id) {
        if (addressMap != null) {
            return addressMap.get(id);
        }
        return null;
    }

    public void onMissing(MediaTask task) {
        // 原文件不存在时调用，默认不处理。
    }

    /**
     * 判断一个异常是否可恢复。
     * @param e 抛出的异常。
     * @param task 触发异常的作业。
     * @return <code>true</code>代表可以继续执行任务，<code>false</code>代表不可恢复，需要立即停止队列作业。
     */
    public boolean isRecoverable(Throwable e, MediaTask task) {
        // The base version treats every failure as fatal; subclasses can override it to keep the
        // queues running.
        return false;
    }

    public Address getAddress() {
        return address;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Long[] getFamilyUuids() {
        return familyUuids;
    }

    public Map<Uri, float[]> getLocations() {
        return locations;
    }

    public Map<Uri, Boolean> getLocated() {
        return locatedMap;
    }

    public int getLocationMode(boolean raw) {
        if (raw) {
            return locationMode;
        }
        // With raw false, the value passes through IntCodeMapper; the raw value stays -1 until
        // setLocationMode is called.
        return IntCodeMapper.mapToSceneCode(locationMode);
    }

    public int getProgress() {
        return progress;
    }

    public ArrayList<LocalMedia> getPhotos() {
        return photos;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public Throwable getError() {
        return error;
    }

    public long getTargetUuid() {
        return targetUuid;
    }

    public int getVisibleScope(boolean raw) {
        if (raw) {
            return visibleScope;
        }
        // With raw false, the value passes through IndexMapper; the raw value stays -1 until
        // setVisibleScope is called.
        return IndexMapper.mapFromIndex(visibleScope);
    }

    public PublishTaskBase(int limit) {
        locatedMap = new HashMap<>();
        locations = new HashMap<>();
        mediaByUri = new HashMap<>();
        // The three maps the worker threads read and write are concurrent, while locatedMap,
        // locations and mediaByUri are plain HashMaps.
        takenMedia = new ConcurrentHashMap<>();
        zippedMedia = new ConcurrentHashMap<>();
        processedMedia = new ConcurrentHashMap<>();
        // -1 marks location mode and visible scope as not chosen yet.
        locationMode = -1;
        visibleScope = -1;
        progress = 5;
        totalWork = 0;
        doneWork = 0;

        // limit bounds only the zip queue, which puts back-pressure on the copy thread; the copy
        // and location queues are unbounded.
        zipQueue = new LinkedBlockingQueue<>(limit);
        copyQueue = new LinkedBlockingQueue<>();
        locationQueue = new LinkedBlockingQueue<>();

        Logger.d("Task %d is created", hashCode());
    }
}
