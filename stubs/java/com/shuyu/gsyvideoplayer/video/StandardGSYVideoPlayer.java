// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer): a video view on
// Android's MediaPlayer. Child 0 holds the picture (a TextureView), child 1 the thumb shown until playback
// starts, child 2 the controls: the layout of getLayoutId() (none by default) plus a back and a fullscreen
// button. A tap plays/pauses, a double tap goes to touchDoubleUp (play/pause), a horizontal drag seeks, a
// vertical drag changes the volume (right half) or the window brightness (left half).
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Playback here runs on Android's MediaPlayer, owned by this view; the library drives playback
 * through its shared video manager, by default on an IJK player.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_ERROR = 6;

    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected boolean mIfCurrentIsFullscreen;

    private FrameLayout surfaceContainer;
    private FrameLayout thumbContainer;
    private ImageView backButton;
    private ImageView fullscreenButton;
    private TextureView textureView;
    private Surface surface;
    private MediaPlayer player;
    private String url;
    private long seekOnStart;
    private boolean looping;
    private boolean startWhenPrepared;
    private int state = STATE_IDLE;
    private GestureDetector gestureDetector;
    private float downX;
    private float downY;
    private int downPosition;
    private int downVolume;
    private float downBrightness;
    private boolean dragging;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    /** The controls layout; 0 for none. */
    public int getLayoutId() {
        // Returns 0 here, so no controls layout is inflated. The library's standard player returns
        // its own layout, with a title, a progress bar and a start button.
        return 0;
    }

    private void init(Context context) {
        surfaceContainer = new FrameLayout(context);
        surfaceContainer.setBackgroundColor(0xff000000);
        addView(surfaceContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        surfaceContainer.addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout controls = new FrameLayout(context);
        addView(controls, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), controls, true);
        }
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        backButton.setOnClickListener(v -> {
            Activity activity = activity();
            if (activity != null) {
                activity.onBackPressed();
            }
        });
        controls.addView(backButton, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        // Only the flag flips here. In the library this button opens a separate fullscreen player
        // over the activity.
        fullscreenButton.setOnClickListener(v -> mIfCurrentIsFullscreen = !mIfCurrentIsFullscreen);
        controls.addView(fullscreenButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                togglePlay();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return true;
            }
        });
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            thumbContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        thumbContainer.setVisibility(state == STATE_PLAYING || state == STATE_PAUSED ? GONE : VISIBLE);
    }

    /** Sets what to play (a URL or a file path); caching is done outside this view. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // The cacheWithPlay flag and the title are ignored here. In the library the flag turns on
        // its proxy cache while playing, and the title fills the title bar.
        release();
        this.url = url;
        return url != null;
    }

    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /** Prepares the source and plays it once ready. */
    public void startPlayLogic() {
        startWhenPrepared = true;
        if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED) {
            onPrepared();
            return;
        }
        if (state == STATE_PREPARING || state == STATE_PLAYING || url == null) {
            return;
        }
        player = new MediaPlayer();
        player.setLooping(looping);
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setOnPreparedListener(mp -> {
            state = STATE_PREPARED;
            if (startWhenPrepared) {
                onPrepared();
            }
        });
        player.setOnCompletionListener(mp -> {
            state = STATE_COMPLETED;
            thumbContainer.setVisibility(VISIBLE);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            state = STATE_ERROR;
            return true;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> fitPicture(width, height));
        try {
            player.setDataSource(getContext(), Uri.parse(url));
            state = STATE_PREPARING;
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            state = STATE_ERROR;
        }
    }

    /** The source is ready: plays from the start position. Nothing happens before it is prepared. */
    public void onPrepared() {
        if (player == null || (state != STATE_PREPARED && state != STATE_PAUSED && state != STATE_COMPLETED)) {
            return;
        }
        if (state == STATE_PREPARED && seekOnStart > 0) {
            player.seekTo((int) seekOnStart);
        }
        player.start();
        state = STATE_PLAYING;
        thumbContainer.setVisibility(GONE);
    }

    public void onVideoPause() {
        startWhenPrepared = false;
        if (player != null && state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = STATE_IDLE;
        thumbContainer.setVisibility(VISIBLE);
    }

    public void seekTo(long position) {
        if (player != null && state >= STATE_PREPARED && state != STATE_ERROR) {
            player.seekTo((int) position);
        }
    }

    public long getDuration() {
        return player != null && state >= STATE_PREPARED && state != STATE_ERROR ? player.getDuration() : 0;
    }

    private void togglePlay() {
        if (state == STATE_PLAYING) {
            onVideoPause();
        } else {
            startPlayLogic();
        }
    }

    /** A double tap: play or pause. */
    public void touchDoubleUp(MotionEvent e) {
        togglePlay();
    }

    /** Decides what a drag does: seek (mostly horizontal), volume (right half) or brightness (left half). */
    public void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX > absDeltaY) {
            mChangePosition = true;
        } else if (downX >= getWidth() / 2f) {
            mChangeVolume = true;
        } else {
            mBrightness = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int threshold = (int) (16 * getResources().getDisplayMetrics().density);
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                mChangePosition = mChangeVolume = mBrightness = false;
                downPosition = player != null && state >= STATE_PREPARED && state != STATE_ERROR ? player.getCurrentPosition() : 0;
                downVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                Activity activity = activity();
                downBrightness = activity != null ? activity.getWindow().getAttributes().screenBrightness : -1f;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!dragging && (Math.abs(dx) > threshold || Math.abs(dy) > threshold)) {
                    dragging = true;
                    touchSurfaceMoveFullLogic(Math.abs(dx), Math.abs(dy));
                }
                if (dragging && mChangeVolume) {
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = Math.max(0, Math.min(max, downVolume + Math.round(-dy / getHeight() * max)));
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                } else if (dragging && mBrightness) {
                    Activity owner = activity();
                    if (owner != null) {
                        float start = downBrightness < 0 ? 0.5f : downBrightness;
                        WindowManager.LayoutParams params = owner.getWindow().getAttributes();
                        params.screenBrightness = Math.max(0.01f, Math.min(1f, start - dy / getHeight()));
                        owner.getWindow().setAttributes(params);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging && mChangePosition) {
                    long duration = getDuration();
                    if (duration > 0) {
                        long target = downPosition + (long) ((event.getX() - downX) / getWidth() * duration);
                        seekTo(Math.max(0, Math.min(duration, target)));
                    }
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Fits the picture inside the view, keeping its proportions. */
    private void fitPicture(int videoWidth, int videoHeight) {
        if (videoWidth <= 0 || videoHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Always fits the whole picture inside the view, ignoring GSYVideoType's show type. The
        // library sizes the picture after that type.
        float scale = Math.min(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
        ViewGroup.LayoutParams params = textureView.getLayoutParams();
        params.width = Math.round(videoWidth * scale);
        params.height = Math.round(videoHeight * scale);
        textureView.setLayoutParams(params);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
