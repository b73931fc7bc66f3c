/*
 * Plays one looping audio stream from a URL in a single MediaPlayer, driven by start intents that
 * carry an "action" code and a "url". START prepares the source asynchronously. The flags
 * preparing and startWhenPrepared let a PAUSE or RESUME that arrives before preparation finishes
 * decide whether playback begins once the player is ready. STOP stops or resets the player and
 * marks that the next START must load its source again. Completion sends a broadcast with the
 * action "com.complete".
 */
package com.welvetra.recall.android.assembly.detail;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import java.io.IOException;

import androidx.annotation.Nullable;

public class PlayingMusicService extends Service {

    /**
     * Action codes read from the "action" extra in onStartCommand.
     */
    public static final int ACTION_START = 1;
    public static final int ACTION_PAUSE = 2;
    public static final int ACTION_RESUME = 3;
    public static final int ACTION_STOP = 4;

    private MediaPlayer mediaPlayer;

    private String currentUrl;

    /**
     * True at first, after STOP and after a failed setDataSource; it makes the next START reset
     * the player and load currentUrl.
     */
    private boolean needsNewSource = true;

    /** prepareAsync has not finished; the player starts once prepared unless paused meanwhile. */
    private boolean preparing;

    /**
     * Cleared by PAUSE and set by RESUME while preparing; onPrepared starts playback only if it is
     * still true.
     */
    private boolean startWhenPrepared;

    public PlayingMusicService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One player per service instance, with its listeners attached once.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Intent intent = new Intent();
                    intent.setAction("com.complete");
                    sendBroadcast(intent);

                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Preparation is over, so later PAUSE and RESUME act on the player directly.
                    preparing = false;
                    if (startWhenPrepared) {
                        mp.start();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without the extra yields -1, which matches no case.
        int action = intent.getIntExtra("action", -1);
        switch (action) {
            case ACTION_START:
                // True only when an earlier URL exists and differs: "a" then "b" gives true. The
                // first START has currentUrl null and gives false, but needsNewSource is true
                // then.
                boolean urlChanged = currentUrl != null && !currentUrl.equals(intent.getStringExtra("url"));
                currentUrl = intent.getStringExtra("url");
                // A START for the URL already loaded reloads nothing.
                if (needsNewSource) {
                    playCurrentUrl();
                } else {
                    if (!urlChanged && !needsNewSource && mediaPlayer.isPlaying()) {
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                            return START_NOT_STICKY;
                        }
                    }
                    if (urlChanged) {
                        playCurrentUrl();
                    }
                }
                break;

            case ACTION_PAUSE:
                if (preparing) {
                    startWhenPrepared = false;
                } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                break;

            case ACTION_RESUME:
                if (preparing) {
                    startWhenPrepared = true;
                } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                break;

            case ACTION_STOP:
                if (mediaPlayer != null) {
                    if (preparing) {
                        // stop() is not allowed while preparing; reset() is.
                        mediaPlayer.reset();
                        preparing = false;
                    } else {
                        mediaPlayer.stop();
                    }
                    // Any later START must set the source again, since the player is now stopped
                    // or reset.
                    needsNewSource = true;
                }
                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * reset() returns the player to idle so a new source can be set. The flags change only after
     * prepareAsync succeeds; on IOException needsNewSource stays true so the next START retries.
     */
    private void playCurrentUrl() {
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(this, Uri.parse(currentUrl));
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
            preparing = true;
            startWhenPrepared = true;
            needsNewSource = false;
        } catch (IOException e) {
            needsNewSource = true;
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
