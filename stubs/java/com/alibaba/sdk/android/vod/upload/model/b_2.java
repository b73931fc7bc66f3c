// Stand-in for the Aliyun VOD upload SDK's saved upload credentials, under the shrunk name the app's code
// uses (com.alibaba.sdk.android.vod.upload.model.b_2): the type the app serialises; the app stores none.
package com.alibaba.sdk.android.vod.upload.model;

import java.io.Serializable;

public class b_2 implements Serializable {
    private static final long serialVersionUID = 1L;
}
