/*
 * Adapts VideoPlayer onto the platform MediaPlayer and guards most calls with a prepared flag,
 * because MediaPlayer accepts start, pause, seek and speed changes only in some of its states.
 * initPlayer creates the player and binds it to the SurfaceView's surface each time that surface
 * is created, and unbinds it when the surface is destroyed. setDataSource resets the player and
 * prepares it synchronously. After stop or release the flag is cleared, so playback needs a new
 * setDataSource.
 */
package player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * VideoPlayer over the platform MediaPlayer, drawing into a SurfaceView once its surface exists.
 */
public class MediaPlayerWrapper implements VideoPlayer {
    private final SurfaceView surfaceView;
    private MediaPlayer player;
    /**
     * True only from a successful prepare until the next stop, release or setDataSource; each
     * guarded method checks it first.
     */
    private boolean prepared;

    public MediaPlayerWrapper(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void initPlayer() {
        player = new MediaPlayer();
        // The surface may not exist yet when initPlayer runs, so the display is set from the
        // callback instead of here.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
            }
        });
    }

    @Override
    public void setDataSource(Context context, String path) {
        try {
            player.reset();
            // Cleared before the new source is set, so a failure below leaves the player marked
            // unprepared.
            prepared = false;
            player.setDataSource(context, Uri.parse(path));
            // prepare blocks until the source is ready; an IOException skips the next line, after
            // which start, seek and speed changes do nothing.
            player.prepare();
            prepared = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void stop() {
        if (prepared) {
            player.stop();
            // A stopped MediaPlayer must be prepared again before it plays.
            prepared = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public int getPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekToPosition(long positionMs) {
        if (prepared) {
            // SEEK_CLOSEST goes to the frame nearest the given time, not to the nearest sync
            // frame.
            player.seekTo(positionMs, MediaPlayer.SEEK_CLOSEST);
        }
    }

    @Override
    public void setMute(boolean mute) {
        float volume = mute ? 0f : 1f;
        player.setVolume(volume, volume);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (prepared) {
            // The new speed is set on the player's current params, so its other playback settings
            // are kept.
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public void release() {
        // Cleared first, so any guarded call made later does nothing instead of touching the
        // released player.
        prepared = false;
        player.release();
    }
}
