package model;

import com.google.gson.annotations.SerializedName;

/**
 * Server-side processing state of an uploaded child-album file: 2 done, 3 failed.
 */
public class UploadStatusInfo {
    @SerializedName("media_uuid")
    public long mediaUuid;
    /**
     * 2 is done and 3 is failed; any other value is neither.
     */
    @SerializedName("process_status")
    public int processStatus;
}
