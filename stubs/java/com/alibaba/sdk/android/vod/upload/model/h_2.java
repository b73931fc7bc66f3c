// Stand-in for the Aliyun VOD upload SDK's upload result, under the shrunk name the app's code uses
// (com.alibaba.sdk.android.vod.upload.model.h_2): a finished upload.
package com.alibaba.sdk.android.vod.upload.model;

public class h_2 {
}
