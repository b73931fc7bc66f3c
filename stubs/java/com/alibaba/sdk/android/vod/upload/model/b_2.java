// Stand-in for the Aliyun VOD upload SDK's saved upload credentials, under the shrunk name the app's code
// uses (com.alibaba.sdk.android.vod.upload.model.b_2): kept (serialised) so an upload can resume.
package com.alibaba.sdk.android.vod.upload.model;

import java.io.Serializable;

public class b_2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String uploadAuth;
    private final String uploadAddress;

    public b_2(String uploadAuth, String uploadAddress) {
        this.uploadAuth = uploadAuth;
        this.uploadAddress = uploadAddress;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    public String getUploadAddress() {
        return uploadAddress;
    }
}
