/*
 * Per-media state that the copy, zip and location workers share: the source uri and path, plus the
 * original and zipped file paths they fill in. Equality and hashing use only the uri, so queue
 * lookups and removal match any MediaTask with the same uri.
 */
package com.welvetra.recall.android.publish.task;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import java.io.File;

/**
 * 一张图片或一个视频在上传前的预处理信息，包括原文件复制、压缩等。
 */
public class MediaTask {
    public long mediaId;
    public Uri uri;
    public String realPath;
    public String originalPath;
    public String zipPath;
    public boolean hasVideo;

    /**
     * -1 marks that no sequence has been set yet.
     */
    public long sequence = -1;

    public MediaTask(LocalMedia photo) {
        this.mediaId = photo.getId();
        this.hasVideo = PictureMimeType.isHasVideo(photo.getMimeType());
        // A content uri string is parsed as it stands; any other path is treated as a file path
        // and turned into a file uri, the same way startBatch rebuilds it.
        this.uri = (PictureMimeType.isContent(photo.getPath()) ? Uri.parse(photo.getPath()) : Uri.fromFile(new File(photo.getPath())));
        this.realPath = photo.getRealPath();
    }

    public MediaTask(long mediaId, Uri uri, String realPath, boolean hasVideo) {
        this.mediaId = mediaId;
        this.uri = uri;
        this.realPath = realPath;
        this.hasVideo = hasVideo;
    }

    /**
     * The marker types call this with a null uri and leave every other field unset.
     */
    public MediaTask(Uri uri, boolean hasVideo) {
        this.uri = uri;
        this.hasVideo = hasVideo;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof MediaTask)) {
            return false;
        }
        MediaTask other = (MediaTask) obj;
        // mediaId and the file paths play no part in equality, so two tasks for one uri count as
        // equal.
        return uri.equals(other.uri);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals so hash-based lookups agree with queue equality.
        return uri.hashCode();
    }
}
