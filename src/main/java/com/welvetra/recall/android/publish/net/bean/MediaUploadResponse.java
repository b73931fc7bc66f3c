/*
 * Gson-mapped server reply that gives the moment uuid and lists one entry per media file, with its
 * ids, type, file name and the upload address and auth strings returned for it.
 */
package com.welvetra.recall.android.publish.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MediaUploadResponse {
    @SerializedName("moment_uuid")
    public long momentUuid;
    @SerializedName("items")
    public ArrayList<UploadItem> items;

    /**
     * One entry per media file; the upload address and auth for that file travel together here.
     */
    public class UploadItem {
        @SerializedName("media_uuid")
        public long mediaUuid;
        @SerializedName("media_type")
        public int mediaType;
        @SerializedName("file_name")
        public String fileName;
        @SerializedName("file_oti")
        public String fileOti;
        @SerializedName("media_id")
        public String mediaId;
        @SerializedName("upload_address")
        public String uploadAddress;
        @SerializedName("upload_auth")
        public String uploadAuth;
    }
}
