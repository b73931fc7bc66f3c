/*
 * A mutable description of one video source. It holds the URI, the autoplay flag and the label,
 * plus optional VOD fields (vid, playAuth, region, token), caching, looping, start position and
 * stream details. Every field is public, and each setter assigns exactly one field. The two longer
 * constructors delegate to the three-argument one before setting their extra fields.
 */
package com.welvetra.recall.android.ui.banner;

import android.net.Uri;

public class VideoSourceInfo {
    public boolean autoPlay;

    /**
     * A value of -1 marks bitrate, height, width and quality as unset. The other numbers default
     * to 0 and the booleans to false.
     */
    public int bitrate = -1;

    public boolean cached;

    public String format;

    public int height = -1;

    public boolean loop;

    public long seekPosition;

    public int width = -1;

    public boolean isLive;

    /**
     * setCacheKey writes this field. It is separate from the isLive boolean, which setLive sets.
     */
    public String live;

    public String label;

    public String playAuth;

    public String region;

    public String subtitle;

    public String title;

    public String token;

    public String vid;

    public Uri uri;

    public int quality = -1;

    public int duration;

    public VideoSourceInfo(Uri uri, boolean autoPlay, String label) {
        this.uri = uri;
        this.autoPlay = autoPlay;
        this.label = label;
    }

    /**
     * Delegates first, so uri, autoPlay and label are set before cached.
     */
    public VideoSourceInfo(Uri uri, boolean autoPlay, String label, boolean cached) {
        this(uri, autoPlay, label);
        this.cached = cached;
    }

    /**
     * bitrate and quality replace their -1 defaults, and cached stays false.
     */
    public VideoSourceInfo(Uri uri, boolean autoPlay, String label, int bitrate, int quality) {
        this(uri, autoPlay, label);
        this.bitrate = bitrate;
        this.quality = quality;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCacheKey(String live) {
        this.live = live;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSeekPosition(long seekPosition) {
        this.seekPosition = seekPosition;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
