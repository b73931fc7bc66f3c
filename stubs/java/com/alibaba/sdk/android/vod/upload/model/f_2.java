// Stand-in for the Aliyun VOD upload SDK's video description, under the shrunk name the app's code uses
// (com.alibaba.sdk.android.vod.upload.model.f_2): bitrate, duration, frame rate, size and category as text.
package com.alibaba.sdk.android.vod.upload.model;

public class f_2 {
    private String bitrate;
    private String duration;
    private String fps;
    private String width;
    private String height;
    private String category;

    /** Bitrate in kbit/s. */
    public void g(String bitrate) {
        this.bitrate = bitrate;
    }

    /** Duration in seconds. */
    public void h(String duration) {
        this.duration = duration;
    }

    /** Capture frame rate. */
    public void i(String fps) {
        this.fps = fps;
    }

    /** Height in pixels. */
    public void j(String height) {
        this.height = height;
    }

    /** Category. */
    public void k(String category) {
        this.category = category;
    }

    /** Width in pixels. */
    public void l(String width) {
        this.width = width;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getDuration() {
        return duration;
    }

    public String getFps() {
        return fps;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getCategory() {
        return category;
    }
}
