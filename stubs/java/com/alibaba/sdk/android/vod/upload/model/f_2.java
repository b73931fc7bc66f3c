// Stand-in for the Aliyun VOD upload SDK's video description, under the shrunk name the app's code uses
// (com.alibaba.sdk.android.vod.upload.model.f_2): the app fills in bitrate, duration, frame rate, size and
// category; the stand-in's upload does not send them.
package com.alibaba.sdk.android.vod.upload.model;

public class f_2 {
    /** Bitrate in kbit/s. */
    public void g(String bitrate) {
    }

    /** Duration in seconds. */
    public void h(String duration) {
    }

    /** Capture frame rate. */
    public void i(String fps) {
    }

    /** Height in pixels. */
    public void j(String height) {
    }

    /** Category. */
    public void k(String category) {
    }

    /** Width in pixels. */
    public void l(String width) {
    }
}
