// Stand-in for the Aliyun VOD upload SDK's upload callback, under the shrunk name the app's code uses
// (com.alibaba.sdk.android.vod.upload.e_2). Called on the main thread, except e (start), which is called
// from start() so the app can hand over the address and auth for the file.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.h_2;

public abstract class e_2 {
    /** The upload failed: error code and message. */
    public abstract void a(com.alibaba.sdk.android.vod.upload.model.e_2 fileInfo, String code, String message);

    /** Progress: bytes sent so far of the total. */
    public abstract void b(com.alibaba.sdk.android.vod.upload.model.e_2 fileInfo, long uploadedSize, long totalSize);

    /** A network failure; the upload is tried again. */
    public abstract void c(String code, String message);

    /** The retried upload resumes. */
    public abstract void d();

    /** The upload of this file starts; the address and auth are expected through f_2.C now. */
    public abstract void e(com.alibaba.sdk.android.vod.upload.model.e_2 fileInfo);

    /** The file was stored. */
    public abstract void g(com.alibaba.sdk.android.vod.upload.model.e_2 fileInfo, h_2 result);

    /** The server refused the auth (expired or wrong). */
    public abstract void h();
}
