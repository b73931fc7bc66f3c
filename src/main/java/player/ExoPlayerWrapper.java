/*
 * Adapts each VideoPlayer call onto an ExoPlayer that draws into the given StyledPlayerView,
 * passing the call straight through. initPlayer must run before any other method, because it
 * creates the player the others use; it also turns off the view's own controller. After
 * setDataSource the media is prepared, and it plays only once start is called.
 */
package player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * VideoPlayer over ExoPlayer, shown in a StyledPlayerView.
 */
public class ExoPlayerWrapper implements VideoPlayer {
    private final StyledPlayerView playerView;
    private ExoPlayer player;

    public ExoPlayerWrapper(StyledPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void initPlayer() {
        player = new ExoPlayer.Builder(playerView.getContext()).build();
        playerView.setPlayer(player);
        playerView.setUseController(false);
    }

    @Override
    public void setDataSource(Context context, String path) {
        player.setMediaItem(MediaItem.fromUri(Uri.parse(path)));
        player.prepare();
    }

    @Override
    public void start() {
        player.play();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getPosition() {
        // ExoPlayer reports the position as a long in milliseconds, and the cast narrows it to the
        // interface's int.
        return (int) player.getCurrentPosition();
    }

    @Override
    public void seekToPosition(long positionMs) {
        player.seekTo(positionMs);
    }

    @Override
    public void setMute(boolean mute) {
        // Volume 0 silences the player and 1 is full level, so unmuting always returns to full
        // volume rather than to an earlier level.
        player.setVolume(mute ? 0f : 1f);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        player.setPlaybackSpeed(speed);
    }

    @Override
    public void release() {
        player.release();
    }
}
