/*
 * Builds the video player wrapper for a view-pager item, picking one of two player libraries by an
 * integer type. The Aliyun path creates a native player, stops it on error or on completion, and
 * binds it to the item's TextureView through the surface callbacks, so frames render only while a
 * surface exists. The wrapper also receives the item's thumbnail layout as its container. The GSY
 * path wraps the player view already present in the item layout.
 */
package com.welvetra.recall.android.ui.banner;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.luck.picture.lib.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class PlayerFactory{


    /**
     * 创建阿里云播放器
     */
    public static VideoPlayer createAliPlayerHolder(Context context, View viewPagerItem) {


        /* 创建阿里云播放器 */
        final AliPlayer player = AliPlayerFactory.createAliPlayer(context);

        /* 设置视频填充模式（按视频原比例全屏填充） */
        player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);

        /* 设置错误监听器 */
        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                errorInfo.getCode();
                errorInfo.getMsg();
                player.stop();
            }
        });

        /* 设置播放完成监听器 */
        player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                player.stop();
            }
        });

        /* 设置事件信息监听器 */
        player.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                infoBean.getCode();
                infoBean.getExtraMsg();
                infoBean.getExtraValue();
            }
        });

        /* 设置加载状态监听器 */
        player.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
            }

            @Override
            public void onLoadingProgress(int i, float v) {
            }

            @Override
            public void onLoadingEnd() {
            }
        });

        /* 获取视频渲染View */
        final TextureView textureView = viewPagerItem.findViewById(R.id.viewpager_player_textureview);

        /* 设置Surface回调 */
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Runs each time the texture is created, so a fresh Surface wraps it and is handed
                // to the player on every reattach.
                player.setSurface(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                player.surfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Detaching first keeps the player from drawing into a surface that is going away;
                // returning false tells the view not to release the SurfaceTexture itself.
                player.setSurface(null);
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        /* 返回VideoPlayer对象 */
        final AliVideoPlayer aliVideoPlayer = new AliVideoPlayer(player, textureView);
        // The cast throws ClassCastException unless this id refers to a RelativeLayout.
        aliVideoPlayer.setContainer((RelativeLayout) viewPagerItem.findViewById(R.id.viewpager_thumb_layout));
        return aliVideoPlayer;
    }

    /**
     * 创建GSY播放器
     */
    public static VideoPlayer createGsyPlayerHolder(Context context, View viewPagerItem) {
        final StandardGSYVideoPlayer videoPlayer = viewPagerItem.findViewById(R.id.viewpager_player);
        return new GsyVideoPlayer(videoPlayer);
    }

    /* 播放器类型：0 为阿里云播放器，1 为GSY播放器 */
    public static VideoPlayer createPlayerHolder(Context context, int playerType, View viewPagerItem) {

        // Only 0 and 1 are mapped; any other type, such as 2, falls through and the caller gets
        // null.
        if (playerType == 0) {
            return createAliPlayerHolder(context, viewPagerItem);
        }
        if (playerType == 1) {
            return createGsyPlayerHolder(context, viewPagerItem);
        }
        return null;
    }

}
