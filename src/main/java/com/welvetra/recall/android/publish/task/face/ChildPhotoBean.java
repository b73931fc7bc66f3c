/*
 * Carries one gallery item for the face flow: the MediaTask identity (id, uri, path, video flag)
 * plus pixel size, video duration, capture time in milliseconds and a sequence value.
 */
package com.welvetra.recall.android.publish.task.face;

import android.net.Uri;

import com.welvetra.recall.android.publish.task.MediaTask;
import com.welvetra.recall.android.utils.DateUtils;

import java.util.Date;

public class ChildPhotoBean extends MediaTask {

    public int width;
    public int height;
    public int duration;
    public long dateTaken;

    /**
     * @param duration  videos duration
     * @param dateTaken 拍摄时间ms
     */
    public ChildPhotoBean(long mediaId, Uri uri, String realPath, boolean hasVideo, int width, int height, int duration, long dateTaken, long sequence) {
        super(mediaId, uri, realPath, hasVideo);
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.dateTaken = dateTaken;
        // sequence is not declared here, so it is a field inherited from MediaTask and has to be
        // set after the super call.
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "ChildPhotoBean{" +
                "width=" + width +
                ", height=" + height +
                ", id=" + mediaId +
                ", uri=" + uri +
                ", path=" + realPath +
                ", isVideo=" + hasVideo +
                ", duration=" + duration +
                ", dateTaken=" + dateTaken +
                ", time=" + DateUtils.DOT_DATE_TIME_SECONDS_FORMAT.format(new Date(dateTaken)) +
                ", mediaUuid=" + sequence +
                '}';
    }

}
