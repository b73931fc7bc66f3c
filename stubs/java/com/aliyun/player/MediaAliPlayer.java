// Stand-in for the Aliyun player SDK: the player, on Android's MediaPlayer. It reports position every
// 500 ms and the buffered position through OnInfoListener, loops itself (reporting LoopingStart), and
// plays a VidAuth source from the play URL the app's server gave as the play auth (there is no VOD
// service to turn a video id into a URL here; any other play auth fails with an error).
// The scale mode and background colour are kept but not drawn: the picture fills the given surface.
package com.aliyun.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

import java.io.IOException;

class MediaAliPlayer implements AliPlayer {
    private static final int ERROR_DATASOURCE = 0x20010001;
    private static final long POSITION_INTERVAL_MS = 500;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String url;
    private Surface surface;
    private boolean prepared;
    private boolean loop;
    private boolean mute;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnLoadingStatusListener loadingListener;

    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                info(InfoCode.CurrentPosition, player.getCurrentPosition());
                main.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    MediaAliPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void setDataSource(UrlSource source) {
        url = source.getUri();
        reset();
    }

    @Override
    public void setDataSource(VidAuth source) {
        String auth = source.getPlayAuth();
        url = auth != null && (auth.startsWith("http://") || auth.startsWith("https://")) ? auth : null;
        reset();
    }

    private void reset() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        main.removeCallbacks(positionTicker);
    }

    private void error(int code, String msg) {
        if (errorListener != null) {
            errorListener.onError(new ErrorInfo(code, msg));
        }
    }

    private void info(int code, long value) {
        if (infoListener != null) {
            infoListener.onInfo(new InfoBean(code, value, null));
        }
    }

    @Override
    public void prepare() {
        if (url == null) {
            main.post(() -> error(ERROR_DATASOURCE, "no playable source"));
            return;
        }
        reset();
        player = new MediaPlayer();
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setOnPreparedListener(mp -> {
            prepared = true;
            applyVolume();
            if (loadingListener != null) {
                loadingListener.onLoadingEnd();
            }
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (loop) {
                mp.seekTo(0);
                mp.start();
                info(InfoCode.LoopingStart, 0);
            } else {
                main.removeCallbacks(positionTicker);
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (prepared) {
                info(InfoCode.BufferedPosition, (long) mp.getDuration() * percent / 100);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            error(what, "MediaPlayer error " + what + "/" + extra);
            return true;
        });
        try {
            player.setDataSource(context, Uri.parse(url));
        } catch (IOException | RuntimeException e) {
            main.post(() -> error(ERROR_DATASOURCE, String.valueOf(e.getMessage())));
            return;
        }
        if (loadingListener != null) {
            loadingListener.onLoadingBegin();
        }
        player.prepareAsync();
    }

    @Override
    public void start() {
        if (player != null && prepared) {
            player.start();
            main.removeCallbacks(positionTicker);
            main.post(positionTicker);
        }
    }

    @Override
    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        main.removeCallbacks(positionTicker);
    }

    @Override
    public void stop() {
        if (player != null && prepared) {
            player.stop();
        }
        prepared = false;
        main.removeCallbacks(positionTicker);
    }

    @Override
    public void release() {
        reset();
        surface = null;
    }

    @Override
    public void seekTo(long position) {
        if (player != null && prepared) {
            player.seekTo((int) position);
            info(InfoCode.CurrentPosition, position);
        }
    }

    @Override
    public long getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void surfaceChanged() {
        if (player != null && surface != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null && prepared) {
            float volume = mute ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    /**
     * The mode is dropped, and the picture always fills the surface, unlike Aliyun's player, which
     * fits, crops or stretches the video to the chosen mode.
     */
    @Override
    public void setScaleMode(ScaleMode mode) {
    }

    /**
     * The colour is dropped, unlike Aliyun's player, which paints it in the parts of the view that
     * the video does not cover.
     */
    @Override
    public void setVideoBackgroundColor(int color) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        loadingListener = listener;
    }
}
