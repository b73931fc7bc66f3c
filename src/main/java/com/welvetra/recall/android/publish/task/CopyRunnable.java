/*
 * Worker loop, started on its own thread by PublishTaskBase.addCopyTask, that takes media from the
 * copy queue, copies content that has no original file yet into the task's cache folder and then
 * passes each media to the zip queue. A Stop, Cancel or Pause marker is passed to the zip queue as
 * well, and then the loop exits.
 */
package com.welvetra.recall.android.publish.task;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.FileUtils;
import com.welvetra.recall.android.utils.Md5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CopyRunnable implements Runnable {
    private PublishTaskBase task;

    public CopyRunnable(PublishTaskBase task) {
        this.task = task;
    }

    @Override
    public void run() {
        while (true) {
            MediaTask t = null;
            try {
                t = task.takeCopyTask();
                // The marker travels on to the zip queue behind any media already forwarded, so
                // the zip worker gets the end signal too.
                if (t instanceof StopMarker || t instanceof CancelMarker || t instanceof PauseMarker) {
                    Logger.d("CopyRunnable is ended");
                    task.addZipTask(t);
                    break;
                }
                {
                    // If the source file is gone, this media is neither copied nor zipped;
                    // onMissing does nothing unless a subclass overrides it.
                    if (!(new File(t.realPath).exists())) {
                        task.onMissing(t);
                        continue;
                    }
                    // Once originalPath is set, a later pass over the same task skips the copy.
                    if (t.originalPath == null) {
                        InputStream in = ApplicationHolder.application.getContentResolver().openInputStream(t.uri);
                        // Copies go under the taskId/original folder, which release() deletes
                        // along with the rest of the task folder.
                        File outDir = ApplicationHolder.application.getExternalFilesDir(task.getTaskId() + '/' + PublishConstants.ORIGINAL_DIR);
                        if (!outDir.exists()) {
                            outDir.mkdirs();
                        }
                        // The name is the MD5 of the uri plus the extension of the real path, so
                        // the same uri gives the same file name on every pass.
                        File out = new File(outDir, Md5Utils.stringMd5(t.uri.toString()) + '.' + FileUtils.getExtension(t.realPath));
                        FileUtils.copyToFile(in, out);
                        t.originalPath = out.getAbsolutePath();
                    }
                    task.addZipTask(t);
                }
            } catch (InterruptedException e) {
                // The loop keeps running after a failure; onCopyFailure clears the queues and
                // queues a StopMarker, which the next take returns, ending the loop.
                Logger.e(e,"");
                // t is still null here if the interruption came while blocking inside
                // takeCopyTask.
                task.onCopyFailure(e, e.getMessage(), t);
            } catch (FileNotFoundException e) {
                Logger.e(e,"");
                task.onCopyFailure(e, e.getMessage(), t);
            } catch (IOException e) {
                Logger.e(e,"");
                task.onCopyFailure(e, e.getMessage(), t);
            }
        }
    }
}
