// Stand-in for the Aliyun VOD upload SDK's upload result, under the shrunk name the app's code uses
// (com.alibaba.sdk.android.vod.upload.model.h_2): the server's answer to the upload.
package com.alibaba.sdk.android.vod.upload.model;

public class h_2 {
    private final int httpCode;
    private final String body;

    public h_2(int httpCode, String body) {
        this.httpCode = httpCode;
        this.body = body;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getBody() {
        return body;
    }
}
