/*
 * Extends MomentResponse with an upload progress value and a status. The status starts at -1 until
 * it is set to STATUS_STARTED or STATUS_FINISHED through plain getters and setters.
 */
package com.welvetra.recall.android.home;

import com.welvetra.recall.android.net.bean.MomentResponse;

public class UploadState extends MomentResponse {

    public static final int STATUS_STARTED = 1;
    public static final int STATUS_FINISHED = 2;

    public int progress;
    /**
     * 状态
     */
    public int status = -1;

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
