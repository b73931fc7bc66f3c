// Stand-in for the Aliyun VOD upload SDK's file record, under the shrunk name the app's code uses
// (com.alibaba.sdk.android.vod.upload.model.e_2): a queued file, its address, auth and state.
package com.alibaba.sdk.android.vod.upload.model;

public class e_2 {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILURE = 3;

    private final String filePath;
    private String uploadAuth;
    private String uploadAddress;
    private int status = STATUS_WAITING;

    public e_2(String filePath) {
        this.filePath = filePath;
    }

    /** The file's path (or content/file URI). */
    public String d() {
        return filePath;
    }

    public void setAuth(String uploadAuth, String uploadAddress) {
        this.uploadAuth = uploadAuth;
        this.uploadAddress = uploadAddress;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    public String getUploadAddress() {
        return uploadAddress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
