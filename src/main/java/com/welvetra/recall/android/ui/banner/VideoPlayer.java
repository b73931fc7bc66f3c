package com.welvetra.recall.android.ui.banner;

import android.net.Uri;
import android.view.View;

/**
 * Common playback control over the Aliyun and GSY players; some implementations leave certain
 * calls empty.
 */
public interface VideoPlayer {
    /// Whether to play through the video cache
    public void setCacheEnabled(boolean cacheEnabled);

    /// Video id and play auth of an Aliyun VOD source
    public void setAuthSource(String vid, String playAuth);

    /// URI of video source
    public void setUriSource(Uri uri);

    /// Set the start position of video
    public void setSeekOnStart(long position);

    /// Set the scaling of the video view
	/**
	 * @param mode 0: Fit by the width or the height(ASPECT_FIT), 1: Fill(ASPECT_FILL)
	 */
    public void setScaleMode(int mode);

    /// Associate a custom view
    public void setDisplayView(View view);

    /// Pause playback
    public void pause();

    /// Prepare playback
    public void prepare();

    /// Release playback
    public void release();

    /// Seek to playing position
    public void seekTo(long position);

    /// If looping
    public void setLoop(boolean enabled);

    /// Mute the sound
    public void setMute(boolean enabled);

    /// Background color of the video
    public void setVideoBackgroundColor(int color);

    /// Settings for the visibility of the view
    public void setVisibility(int visible);

    /// Start playback
    public void start();
}
