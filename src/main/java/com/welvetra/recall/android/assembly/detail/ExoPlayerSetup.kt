/*
 * Builds an ExoPlayer for one URI and attaches it to the given view, set to loop and to start once
 * prepared; the caller owns the returned player and must release it.
 */
package com.welvetra.recall.android.assembly.detail

import android.content.Context
import android.view.View
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView

// ExoPlayer 创建函数
fun createPlayer(context: Context, videoUrl: String, playerView: StyledPlayerView): ExoPlayer {
    val player = ExoPlayer.Builder(context).build()
    playerView.visibility = View.VISIBLE
    playerView.player = player
    player.repeatMode = Player.REPEAT_MODE_ALL  //循环播放
    player.playWhenReady = true  //自动开始播放
    player.setMediaItem(MediaItem.fromUri(videoUrl))
    // Called last, after the media item is set.
    player.prepare()
    return player
}
