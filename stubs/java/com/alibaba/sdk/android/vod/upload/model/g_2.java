// Stand-in for the Aliyun VOD upload SDK's media description, under the shrunk name the app's code uses
// (com.alibaba.sdk.android.vod.upload.model.g_2): file name, title, category.
package com.alibaba.sdk.android.vod.upload.model;

public class g_2 {
    private String fileName;
    private String title;
    private int cateId;

    /** Sets the file name. */
    public void u(String fileName) {
        this.fileName = fileName;
    }

    /** Sets the title. */
    public void n(String title) {
        this.title = title;
    }

    /** Sets the category id. */
    public void l(int cateId) {
        this.cateId = cateId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTitle() {
        return title;
    }

    public int getCateId() {
        return cateId;
    }
}
