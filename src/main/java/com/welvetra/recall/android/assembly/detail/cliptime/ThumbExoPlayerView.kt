/*
 * Captures a series of video frames as JPEG thumbnails. prepareAndCapture starts a muted player at
 * 20x speed and builds the target times from the video length on a background thread. It then
 * posts the first capture pass to the UI thread. Each pass pauses once playback passes the next
 * target, saves the TextureView frame, reports it, then resumes and reschedules itself every 30
 * ms.
 */
package com.welvetra.recall.android.assembly.detail.cliptime

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.welvetra.recall.android.assembly.detail.getVideoDurationMs
import com.welvetra.recall.android.assembly.detail.saveBitmapAsJpeg

/**
 * Throws if context is null. The view must be inflated so that onFinishInflate sets textureView
 * before any capture.
 */
class ThumbExoPlayerView constructor(context: Context?, attrs: AttributeSet?) :
    StyledPlayerView(context!!, attrs) {

    private lateinit var mediaPath: String
    private var player: ExoPlayer? = null
    private lateinit var textureView: TextureView
    private var callback: ((String, Int) -> Boolean)? = null
    private var thumbnailIndex = 0
    private val thumbnailTimesMs: ArrayList<Long> = ArrayList()

    companion object {
        const val TAG = "ThumbExoPlayerView"
        const val captureDelayMs = 30L
    }

    private fun startPlayAndCapture() {
        // An empty list ends the polling loop, since play is not resumed and no pass is
        // rescheduled; release relies on this.
        if (thumbnailTimesMs.size == 0) {
            return
        }
        val startPos = thumbnailTimesMs[0]
        if (getPlayer() != null) {
            // Playback overshoots the target at this speed, so the saved frame is the first one
            // past it. The ended state lets targets at the very end still be captured.
            if (getPlayer()!!.currentPosition > startPos || getPlayer()!!.playbackState == Player.STATE_ENDED) {
                getPlayer()?.playWhenReady = false
                val bitmap = textureView.bitmap
                // A null bitmap leaves the target in place, so the next pass retries it.
                if (bitmap != null) {
                    // 保存图片并返回路径
                    val imgPath = context.externalCacheDir?.absolutePath
                    val outBitmap = "${imgPath}thumbnail_${thumbnailIndex}"
                    saveBitmapAsJpeg(bitmap, outBitmap)
                    // The index increments after use, so callbacks and file names get 0, 1, 2 in
                    // capture order.
                    this.callback?.invoke(outBitmap, thumbnailIndex++)

                    // 移除下个时间
                    thumbnailTimesMs.removeAt(0)
                }
            }
        }
        getPlayer()?.playWhenReady = true
        this.postDelayed({ captureNext(this) }, captureDelayMs)
    }

    fun release() {
        thumbnailTimesMs.clear()
        setPlayer(null)
        player?.release()
        player = null
    }

    fun prepareAndCapture(
        source: String,
        stepMs: Int,
        thumbnailCount: Int,
        callback: (String, Int) -> Boolean
    ) {
        this.mediaPath = source
        // video
        player?.release()
        val videoPlayer = ExoPlayer.Builder(context).build()
        player = videoPlayer
        videoPlayer.volume = 0f // Disable video audio.
        videoPlayer.repeatMode = Player.REPEAT_MODE_OFF
        setPlayer(videoPlayer)
        videoPlayer.playWhenReady = true

        // show file
        val mediaItem = MediaItem.fromUri(mediaPath)
        videoPlayer.setMediaItem(mediaItem)
        videoPlayer.prepare()
        getPlayer()?.playbackParameters = PlaybackParameters(20f)

        this.callback = callback
        Thread {
            fillThumbnailTimes(this, thumbnailCount, stepMs)
        }.start()
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        // The cast throws unless the player view uses a texture surface.
        textureView = getVideoSurfaceView() as TextureView
    }

    private fun fillThumbnailTimes(view: ThumbExoPlayerView, thumbnailCount: Int, stepMs: Int) {
        // 获取时间长度
        val context = view.context
        val durationMs = getVideoDurationMs(context, view.mediaPath)
        var currentMs = 0L

        // Times past the end are clamped, so duration 250 with step 100 and count 4 gives 0, 100,
        // 200, 250. A failed duration read returns 0, which makes every time 0.
        for (i in 0 until thumbnailCount) {
            if (currentMs > durationMs) {
                currentMs = durationMs
            }
            view.thumbnailTimesMs.add(currentMs)
            // Times step by stepMs in milliseconds: stepMs 100 and count 4 give 0, 100, 200, 300.
            currentMs += stepMs.toLong()
        }

        // 获取缩略图
        view.post { view.startPlayAndCapture() }
    }

    private fun captureNext(view: ThumbExoPlayerView) {
        view.startPlayAndCapture()
    }
}
