package player;

import android.content.Context;

/**
 * The clip editor's preview player; positions are in milliseconds.
 */
public interface VideoPlayer {
    void initPlayer();

    /** Loads the video and prepares it, without starting. */
    void setDataSource(Context context, String path);

    void start();

    void pause();

    void stop();

    boolean isPlaying();

    int getPosition();

    void seekToPosition(long positionMs);

    void setMute(boolean mute);

    void setPlaybackSpeed(float speed);

    /** Frees the player for good, when its screen goes away. */
    void release();
}
