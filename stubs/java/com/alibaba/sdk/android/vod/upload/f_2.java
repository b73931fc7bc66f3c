// Stand-in for the Aliyun VOD upload SDK's upload client interface, under the shrunk name the app's code
// uses (com.alibaba.sdk.android.vod.upload.f_2).
package com.alibaba.sdk.android.vod.upload;

public interface f_2 {
    /** Sets the callback. */
    void D(e_2 callback);

    /** Queues a file with its description. */
    void q(String filePath, com.alibaba.sdk.android.vod.upload.model.g_2 vodInfo);

    /** Gives the address the app's server handed out for the file and the auth to send with it. */
    void C(com.alibaba.sdk.android.vod.upload.model.e_2 fileInfo, String uploadAuth, String uploadAddress);

    /** Uploads the queued files one after another. */
    void start();
}
