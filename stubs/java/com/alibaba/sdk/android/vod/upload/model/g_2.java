// Stand-in for the Aliyun VOD upload SDK's media description, under the shrunk name the app's code uses
// (com.alibaba.sdk.android.vod.upload.model.g_2): the app fills in file name, title and category; the
// stand-in's upload does not send them.
package com.alibaba.sdk.android.vod.upload.model;

public class g_2 {
    /** Sets the file name. */
    public void u(String fileName) {
    }

    /** Sets the title. */
    public void n(String title) {
    }

    /** Sets the category id. */
    public void l(int cateId) {
    }
}
