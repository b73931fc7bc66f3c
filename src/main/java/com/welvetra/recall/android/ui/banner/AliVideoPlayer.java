/*
 * Adapts an AliPlayer to VideoPlayer and tracks its own state so that prepare and start can be
 * called in any order. prepare asks AliPlayer to prepare only when not already preparing or
 * prepared. start plays at once only from PREPARED or PAUSED. Otherwise it marks the start as
 * pending, and the prepared callback installed in the constructor then starts playback. That
 * callback also forwards to an optional listener given through setOnPreparedListener. Display
 * views are attached only when a container has been supplied.
 */
package com.welvetra.recall.android.ui.banner;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.welvetra.recall.android.ComponentManager;

public class AliVideoPlayer implements VideoPlayer {
    // 定义状态常量
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_START_PENDING = 3;
    private static final int STATE_PLAYING = 4;
    private static final int STATE_PAUSED = 5;

    private AliPlayer player;
    private IPlayer.OnPreparedListener preparedListener;
    /**
     * Starts at 0, which matches none of the constants. So the first prepare call reaches
     * AliPlayer, and a start before preparation is marked as pending.
     */
    private int state;
    private View rootView;
    private View displayView;
    private RelativeLayout container;


    public AliVideoPlayer(AliPlayer player, View rootView) {
        this.player = player;
        this.rootView = rootView;
        // This must remain the AliPlayer's only prepared listener. Callers register theirs through
        // setOnPreparedListener; setting one on AliPlayer directly would replace this one and drop
        // the pending-start handling.
        this.player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // 在准备完成时处理运行中的状态
                if (state == STATE_START_PENDING) {
                    player.start();
                    setState(STATE_PLAYING);
                } else {
                    setState(STATE_PREPARED);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
    }


    @Override
    public void setCacheEnabled(boolean cacheEnabled) {
    }

    @Override
    public void setAuthSource(String vid, String playAuth) {
        // A null or empty playAuth is ignored, leaving any earlier data source in place.
        if(TextUtils.isEmpty(playAuth)) return;

        VidAuth sampleAuth = new VidAuth();
        sampleAuth.setVid(vid);
        sampleAuth.setPlayAuth(playAuth);
        if (ComponentManager.getInstance().getEnvComponent().isProduction()) {
            sampleAuth.setRegion("cn-beijing");
        } else {
            sampleAuth.setRegion("cn-beijing");
        }
        player.setDataSource(sampleAuth);
    }

    @Override
    public void setUriSource(Uri uri) {
        // A null uri is ignored, and the player keeps its previous data source.
        if (uri == null) return;

        UrlSource urlSource = new UrlSource();
        urlSource.setUri(uri.toString());
        player.setDataSource(urlSource);
    }

    @Override
    public void setSeekOnStart(long position) {
    }

    @Override
    public void setScaleMode(int mode) {
        // Any mode other than 0 or 1 leaves the scale mode unchanged.
        if (mode == 0) {
            player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        } else if (mode == 1){
            player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        }
    }

    @Override
    public void setDisplayView(View view) {
        // Without a container, neither displayView nor the layout is changed.
        if (container != null) {
            displayView = view;
            attachView(view);
        }
    }

    public AliPlayer getPlayer() {
        return this.player;
    }

    public void attachView(View view) {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            container.addView(view);

            // addView gives the view default layout params when it has none, so this read is
            // non-null. The params are then forced to fill the container.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layoutParams);
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void pause() {
        this.player.pause();
        setState(STATE_PAUSED);
    }

    @Override
    public void prepare() {
        // Prevents a double prepare. For example, calling prepare twice in a row calls
        // AliPlayer.prepare once. After PLAYING or PAUSED, prepare calls it again.
        if (state != STATE_PREPARING && state != STATE_PREPARED) {
            this.player.prepare();
            setState(STATE_PREPARING);
        }
    }

    @Override
    public void release() {
        // The state field is left as it was after release.
        this.player.release();
    }

    @Override
    public void seekTo(long position) {
        this.player.seekTo(position);
    }

    @Override
    public void setLoop(boolean loop) {
        this.player.setLoop(loop);
    }

    @Override
    public void setMute(boolean mute) {
        this.player.setMute(mute);
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }

    @Override
    public void setVideoBackgroundColor(int color) {
        this.player.setVideoBackgroundColor(color);
    }

    @Override
    public void setVisibility(int visible) {
        // Changes the visibility of the root view passed to the constructor, not of the container.
        this.rootView.setVisibility(visible);
    }

    @Override
    public void start() {
        // Examples: from PREPARED it plays and becomes PLAYING. From PREPARING it becomes
        // START_PENDING, and onPrepared then plays. From PLAYING it also becomes START_PENDING
        // without calling AliPlayer.
        if (state == STATE_PREPARED || state == STATE_PAUSED) {
            this.player.start();
            setState(STATE_PLAYING);
        } else {
            setState(STATE_START_PENDING);
        }
    }
}
