/*
 * Shows one picked LocalMedia full screen. An image is loaded into a PhotoView through
 * ImageLoader. A video plays in a loop through a VideoPlayer from PlayerFactory, with a seek bar,
 * start and end time labels, and a play/pause icon. Listeners on the underlying AliPlayer push the
 * playback and buffer positions into the seek bar, and user drags on the seek bar are sent back as
 * seeks. playState records whether playback runs and drives the icon through setPlayState. onPause
 * pauses the player, onResume restarts it, and onDestroy releases it.
 */
package com.welvetra.recall.android.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import androidx.annotation.IdRes;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.github.chrisbanes.photoview.PhotoView;
import com.luck.picture.lib.entity.LocalMedia;
import android.net.Uri;
import com.luck.picture.lib.config.PictureMimeType;
import java.io.File;
import com.welvetra.recall.android.base.R;
import com.welvetra.recall.android.ui.banner.AliVideoPlayer;
import com.welvetra.recall.android.ui.banner.PlayerFactory;
import com.welvetra.recall.android.ui.banner.VideoPlayer;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.StatusBarUtils;

import imageloader.ImageLoader;

public class ViewQuickPubishPhotoActivity extends AppCompatActivity implements View.OnClickListener {
    private LocalMedia localMedia;
    private PhotoView photoView;
    private RelativeLayout toolBar;
    private SeekBar seekBar;
    private TextView beginTime;
    private TextView endTime;
    private AliPlayer aliPlayer;
    private TextureView textureView;
    private LinearLayout controlLayout;
    private ImageView playStateView;
    private VideoPlayer player;
    private PlayState playState = PlayState.NotPlaying;

    public enum PlayState {
        Playing,
        NotPlaying
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.luck.picture.lib.R.layout.activity_view_quick_publish_photo);
        // The intent must carry a LocalMedia under "local_media". If it is missing, the null value
        // makes the later getPath and getMimeType calls throw.
        localMedia = getIntent().getParcelableExtra("local_media");
        toolBar = findViewById(com.luck.picture.lib.R.id.tool_bar);
        StatusBarUtils.setStatusBar(this, true);
        photoView = findViewById(com.luck.picture.lib.R.id.viewpager_imageview);
        textureView = findViewById(com.luck.picture.lib.R.id.viewpager_player_textureview);
        // The video views are looked up only in this branch. For images, seekBar, the time labels,
        // playStateView and player stay null, so later video-only code is guarded by player !=
        // null or isVideo().
        if (isVideo()) {
            seekBar = findViewById(com.luck.picture.lib.R.id.sb_player);
            beginTime = findViewById(com.luck.picture.lib.R.id.tv_begin_time);
            endTime = findViewById(com.luck.picture.lib.R.id.tv_end_time);
            playStateView = findViewById(com.luck.picture.lib.R.id.iv_play_state);

            player = PlayerFactory.createPlayerHolder(ViewQuickPubishPhotoActivity.this,
                    0, getWindow().getDecorView());
            // In AliVideoPlayer.setScaleMode, mode 0 selects SCALE_ASPECT_FIT.
            player.setScaleMode(0);
            player.setMute(false);
            seekBar.setProgress(0);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.player_thumb);
            seekBar.setThumb(drawable);
            Drawable seekBarBg = ContextCompat.getDrawable(this, R.drawable.player_seekbar_bg);
            seekBar.setProgressDrawable(seekBarBg);
            // Listeners are installed before prepare so the prepared callback can set the seek bar
            // maximum and the end time label.
            initPlayerListeners();
            photoView.setVisibility(View.GONE);
            textureView.setVisibility(View.VISIBLE);

            player.setUriSource((PictureMimeType.isContent(localMedia.getPath()) ? Uri.parse(localMedia.getPath()) : Uri.fromFile(new File(localMedia.getPath()))));
            player.setLoop(true);
            // With AliVideoPlayer, prepare sets PREPARING, and start then only records
            // START_PENDING. Its own prepared callback starts playback once the player is ready.
            // setPlayState shows the pause icon straight away.
            player.prepare();
            player.start();
            setPlayState(PlayState.Playing);
        } else {
            controlLayout = findViewById(com.luck.picture.lib.R.id.ll_player_control);
            controlLayout.setVisibility(View.GONE);
            // Uses the same content-or-file URI rule as the video branch.
            ImageLoader.getInstance().loadImage(this, (PictureMimeType.isContent(localMedia.getPath()) ? Uri.parse(localMedia.getPath()) : Uri.fromFile(new File(localMedia.getPath()))), photoView);
        }
        setClick(com.luck.picture.lib.R.id.iv_back);
    }

    private void initPlayerListeners() {
        // The cast requires the player built in onCreate to be an AliVideoPlayer. Any other type
        // throws ClassCastException here.
        AliVideoPlayer aliVideoPlayer = (AliVideoPlayer) player;
        aliPlayer = aliVideoPlayer.getPlayer();
        // The info listener is set on the raw AliPlayer. The prepared listener below goes through
        // the wrapper, which keeps its own AliPlayer OnPreparedListener and forwards to this one,
        // so its pending-start handling stays in place.
        aliPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {

            @Override
            public void onInfo(InfoBean infoBean) {
                infoBean.getCode();
                infoBean.getExtraMsg();
                infoBean.getExtraValue();

                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    // The position is narrowed to int to fit the seek bar, whose maximum is the
                    // duration narrowed the same way in onPrepared.
                    int currentPosition = (int) infoBean.getExtraValue();
                    getSeekBar(ViewQuickPubishPhotoActivity.this).setProgress(currentPosition);
                    getBeginTime(ViewQuickPubishPhotoActivity.this).setText(DateUtils.formatDuration(currentPosition));
                } else if (infoBean.getCode() == InfoCode.BufferedPosition) {
                    long buffer = infoBean.getExtraValue();
                    getSeekBar(ViewQuickPubishPhotoActivity.this).setSecondaryProgress((int) buffer);
                } else if (infoBean.getCode() == InfoCode.LoopingStart) {
                    setPlayState(PlayState.Playing);
                }
            }
        });
        aliVideoPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                long mDuration = getAliPlayer(ViewQuickPubishPhotoActivity.this).getDuration();
                getSeekBar(ViewQuickPubishPhotoActivity.this).setMax((int) mDuration);
                getEndTime(ViewQuickPubishPhotoActivity.this).setText(DateUtils.formatDuration(mDuration));
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from the info listener also fires this callback. Without the
                // fromUser check, every position update would trigger a seek.
                if (fromUser) {
                    aliVideoPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        playStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClicked(ViewQuickPubishPhotoActivity.this);
            }
        });
    }

    private boolean isVideo() {
        return PictureMimeType.isHasVideo(localMedia.getMimeType());
    }

    /**
     * These static accessors let the anonymous listener classes read fields through an explicit
     * activity reference.
     */
    public static SeekBar getSeekBar(ViewQuickPubishPhotoActivity activity) {
        return activity.seekBar;
    }

    public static TextView getBeginTime(ViewQuickPubishPhotoActivity activity) {
        return activity.beginTime;
    }

    public static AliPlayer getAliPlayer(ViewQuickPubishPhotoActivity activity) {
        return activity.aliPlayer;
    }

    public static TextView getEndTime(ViewQuickPubishPhotoActivity activity) {
        return activity.endTime;
    }

    public static void onPlayClicked(ViewQuickPubishPhotoActivity activity) {
        activity.togglePlayback();
    }

    /**
     * Works on the raw aliPlayer rather than the VideoPlayer wrapper, so AliVideoPlayer's internal
     * state is not changed by these calls.
     */
    private void togglePlayback() {
        if (playState == PlayState.Playing) {
            aliPlayer.pause();
            setPlayState(ViewQuickPubishPhotoActivity.PlayState.NotPlaying);
        } else {
            aliPlayer.start();
            setPlayState(ViewQuickPubishPhotoActivity.PlayState.Playing);
        }
    }

    /**
     * The icon shows the action that is available: play while stopped, pause while playing.
     */
    private void updatePlayIcon() {
        if (playState == ViewQuickPubishPhotoActivity.PlayState.NotPlaying) {
            playStateView.setImageResource(R.drawable.player_play);
        } else if (playState == ViewQuickPubishPhotoActivity.PlayState.Playing) {
            playStateView.setImageResource(R.drawable.player_pause);
        }
    }

    /**
     * Each id must exist in the current layout, because a null from findViewById throws when the
     * listener is set.
     */
    private void setClick(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * This is the single path for changing playState and keeps the icon in step. It needs
     * playStateView, so it is only reached on the video path.
     */
    public void setPlayState(PlayState playState) {
        this.playState = playState;
        updatePlayIcon();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (com.luck.picture.lib.R.id.iv_back == id) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing through the wrapper sets AliVideoPlayer's state to PAUSED, which lets the start
        // in onResume resume at once.
        if (player != null && isVideo()) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // onResume also runs right after onCreate. The wrapper's start begins playback only from
        // PREPARED or PAUSED. In any other state it records START_PENDING.
        if (player != null && isVideo()) {
            player.start();
            setPlayState(PlayState.Playing);
        }
        super.onResume();
    }
}
