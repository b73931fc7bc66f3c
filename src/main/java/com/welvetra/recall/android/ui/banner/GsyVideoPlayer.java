/*
 * Adapts a StandardGSYVideoPlayer to VideoPlayer and can route playback through the jeffmony video
 * cache. With caching on, setUriSource remembers the URL and plays a proxy path instead. pause,
 * release, seekTo and start then each make a call on k_2.n() for that URL. setAuthSource,
 * setScaleMode and setMute do nothing.
 */
package com.welvetra.recall.android.ui.banner;

import android.net.Uri;
import android.view.View;

import com.jeffmony.videocache.k_2;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GsyVideoPlayer implements VideoPlayer {
    private StandardGSYVideoPlayer videoView;
    private boolean cacheEnabled;
    private String cachedUrl;

    public GsyVideoPlayer(StandardGSYVideoPlayer videoView) {
        this.videoView = videoView;
    }

    @Override
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    public void setAuthSource(String vid, String playAuth) {
    }

    @Override
    public void setUriSource(Uri uri) {
        if (uri == null) return;

        // cacheEnabled is read here, so setCacheEnabled must come before setUriSource. If caching
        // is off at this point, cachedUrl stays null and every later cache call is skipped.
        if (cacheEnabled) {

            cachedUrl = uri.toString();
            String proxyPath = com.jeffmony.videocache.utils.d_2.i(uri.toString(), null, null);
            k_2.n().L(com.jeffmony.videocache.utils.d_2.c(uri.toString()));
            k_2.n().S(uri.toString(), null, null);
            videoView.setUp(proxyPath, true, null);
        } else {
            videoView.setUp(uri.toString(), true, null);
        }
    }

    @Override
    public void setSeekOnStart(long position) {
        videoView.setSeekOnStart(position);
    }

    @Override
    public void setScaleMode(int mode) {
    }

    @Override
    public void setDisplayView(View view) {
        videoView.setThumbImageView(view);
    }

    @Override
    public void pause() {
        if (cacheEnabled && cachedUrl != null) {
            k_2.n().C(cachedUrl);
        }
        videoView.onVideoPause();
    }

    @Override
    public void prepare() {
        videoView.onPrepared();
    }

    @Override
    public void release() {
        if (cacheEnabled && cachedUrl != null) {
            k_2.n().U(cachedUrl);
            k_2.n().E(cachedUrl);
        }
        videoView.release();
    }

    @Override
    public void seekTo(long position) {
        videoView.seekTo(position);

        if (cacheEnabled && cachedUrl != null) {
            // The seek is reported as a fraction of the duration. For example, 30000 of 120000
            // gives 0.25. It is skipped when the duration is not positive.
            long duration = videoView.getDuration();
            if (duration > 0) {
                k_2.n().I(cachedUrl, (1.0f * position) / duration);
            }
        }
    }

    @Override
    public void setLoop(boolean loop) {
        videoView.setLooping(loop);
    }

    @Override
    public void setMute(boolean mute) {
    }

    @Override
    public void setVideoBackgroundColor(int color) {
        // Colors the first child of the player view, which must exist or this call throws.
        videoView.getChildAt(0).setBackgroundColor(color);
    }

    @Override
    public void setVisibility(int visible) {
        videoView.setVisibility(visible);
    }

    @Override
    public void start() {
        videoView.startPlayLogic();

        if (cacheEnabled && cachedUrl != null) {
            k_2.n().H(cachedUrl);
        }
    }
}
