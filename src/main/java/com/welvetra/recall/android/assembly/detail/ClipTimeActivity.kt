/*
 * Lets the user pick a time window in a local video, preview it and save the window to the server.
 * onCreate reads the asset ids, start, length and volume from the intent, creates one of two
 * player wrappers, then calls processMedia. processMedia reads the media length, sizes the
 * thumbnail strip and starts thumbnail capture. After the first layout it hands the window to
 * ClipContainer and starts playback. ClipContainer reports drags through onSelectionChanged and
 * onPreviewChanged, which update startMillis/endMillis, pause and seek. Playback stops when a
 * delayed handler message fires after endMillis - startMillis ms. The confirm button posts the
 * window as JSON, and SaveResultConsumer returns it to the caller.
 */
package com.welvetra.recall.android.assembly.detail

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.SurfaceView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.welvetra.recall.android.R
import com.welvetra.recall.android.assembly.detail.cliptime.ThumbExoPlayerView
import com.welvetra.recall.android.base.BaseActivity
import com.welvetra.recall.android.net.NetManager
import com.welvetra.recall.android.net.api.AssemblyService
import com.welvetra.recall.android.utils.LogUtil
import com.welvetra.recall.android.utils.ToastUtil
import com.welvetra.recall.android.utils.UserManager
import com.welvetra.recall.android.view.ClipContainer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import player.MediaPlayerWrapper
import player.ExoPlayerWrapper
import player.PlayerConfig
import player.VideoPlayer
import java.io.File
import java.text.DecimalFormat
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class ClipTimeActivity : BaseActivity(), ClipContainer.Callback {

    companion object {
        val TAG = "VideoClipActivity"

    }

    /**
     * Ids stay 0 until onCreate, which sets them to -1 for a missing extra; they go unchanged into
     * alterVideo, and assetUuid is also returned in the result intent.
     */
    var assemblyUuid: Long = 0L
    var assemblyPageUuid: Long = 0L
    var assetUuid: Long = 0L

    lateinit var videoPathInput: String
    /**
     * Copied from videoPathInput in onCreate just before processMedia; every player and thumbnail
     * call reads this field.
     */
    lateinit var finalVideoPath: String

    /**
     * Null until initPlayer runs; most calls use ?., but getPlayerPosition uses !!, so it needs
     * initPlayer first.
     */
    var player: VideoPlayer? = null

    /**
     * Paused playback is driven by a delayed message whose what equals PlayerConfig.pauseAtSelectionEndMessage;
     * pausePlayer removes pending ones so a stale timer cannot pause a restarted preview.
     */
    var handler: Handler = object : Handler() {
        // Created with no Looper argument during activity construction, so this handler and the
        // thumbnail runnables posted to it run on the main thread; dragSettledMessage from
        // onPreviewChanged also arrives here but is only logged.
        override fun handleMessage(msg: Message) {
            LogUtil.log("clipAnim    msg.what:${msg.what}")
            if (msg.what == PlayerConfig.pauseAtSelectionEndMessage) {
                pausePlayer()
            }
        }
    }

    private var stepMillis = 1_000 // Default 1s
    /**
     * One decimal place for the labels, e.g. 2500 ms / 1000f gives "2.5".
     */
    private val decimalFormat = DecimalFormat("##0.0")
    var mediaDuration = 0L
    var startMillis = 0L
    var endMillis = 0L
    /**
     * Initial window length from the intent; used only to derive the first endMillis and the first
     * label.
     */
    var segmentDuration = 0L
    var volume: Float = 0f
    /**
     * Wall-clock time in ms, set 500 ms after a drag ends and passed to updatePlayhead.
     */
    var seekBlockUntil = 0L
    var segmentCount = 0

    lateinit var clipContainer: ClipContainer
    lateinit var pbProgress: ProgressBar
    lateinit var tvTime: TextView
    lateinit var playerViewExoThumbnail: ThumbExoPlayerView
    lateinit var playerViewMp: SurfaceView
    lateinit var playerViewExo: StyledPlayerView
    lateinit var checkbox: CheckBox
    private fun setPlaybackSpeed(speed: Float) {
        player!!.setPlaybackSpeed(speed)
    }

    /**
     * Keeps the selection inside the media: end no later than mediaDuration, start no earlier than
     * 0, and, where the media allows, at least PlayerConfig.minSelectionMs long by first pushing end
     * out and then pulling start back.
     */
    private fun clampSelection() {
        if (endMillis > mediaDuration) endMillis = mediaDuration
        if (startMillis < 0) startMillis = 0L
        // When end already equals mediaDuration this block is skipped, so a window shorter than
        // minSelectionMs at the very end is left as is.
        if (startMillis + PlayerConfig.minSelectionMs > endMillis && endMillis < mediaDuration) {
            // Worked case, taking minSelectionMs as 3000: media 10000, start 8000, end 9000 gives
            // end = min(11000, 10000) = 10000, then start = max(0, 7000) = 7000.
            endMillis = min(startMillis + PlayerConfig.minSelectionMs, mediaDuration)
            if (startMillis + PlayerConfig.minSelectionMs > endMillis && startMillis > 0) {
                startMillis = max(0L, endMillis - PlayerConfig.minSelectionMs)
            }
        }
    }

    /**
     * Needs finalVideoPath and player set first, so onCreate calls it last.
     */
    private fun processMedia() {
        if (!File(finalVideoPath).exists()) {
            ToastUtil.showShortToast("请更新videoPlayUrl变量为本地手机的视频文件地址")
        }
        mediaDuration = getVideoDurationMs(this, finalVideoPath)
        // Written before endMillis is capped, so this first label shows the intent's length and
        // window, not the adjusted one.
        tvTime.text =
            "已截取" + decimalFormat.format(segmentDuration / 1000f) + "s, [" + decimalFormat.format(startMillis / 1000f) + "s -" + decimalFormat.format(
                endMillis / 1000f
            ) + "s]"
        LogUtil.log("onProcessCompleted mediaDuration:$mediaDuration")
        // For media longer than PlayerConfig.maxDuration the initial end is capped at maxDuration
        // past the start, overriding the end passed in the intent.
        endMillis = if (mediaDuration > PlayerConfig.maxDuration) {
            // max(startMillis, 0) covers a start of -1 from a missing extra; e.g. with maxDuration
            // taken as 15000, start 2000 and media 60000, end becomes 17000.
            min(max(startMillis, 0L) + PlayerConfig.maxDuration.toLong(), mediaDuration)
        } else {
            endMillis
        }
        // Long media gets one thumbnail per thumbnailStepMs step, rounded up; short media is split into
        // exactly thumbnailCount thumbnails, so stepMillis falls to 0 when mediaDuration is below
        // thumbnailCount.
        if (mediaDuration > PlayerConfig.maxDuration) {
            stepMillis = PlayerConfig.thumbnailStepMs
            // E.g. with a step of 1000 and media of 60500 ms, ceil(60.5) gives 61 thumbnails.
            segmentCount = (ceil(1f * mediaDuration / stepMillis)).toInt()
        } else {
            // Long division truncates, e.g. 9999 ms over 10 thumbnails gives a step of 999.
            stepMillis = (mediaDuration / PlayerConfig.thumbnailCount).toInt()
            segmentCount = PlayerConfig.thumbnailCount
        }
        clipContainer.setSegmentCount(segmentCount)

        // A running player is stopped before initThumbnails gives it a new data source.
        if (player?.isPlaying() == true) {
            stopPlayer()
        }
        initThumbnails()
        // The selection needs ClipContainer's laid-out size, so it waits for the first global
        // layout and then removes the listener, so the block runs only once; this is where
        // playback first starts.
        clipContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                LogUtil.log("onGlobalLayout()  mediaDuration:$mediaDuration,  size:" + clipContainer.list.size)
                LogUtil.log("onGlobalLayout()  startMillSec:$startMillis,  startMillSec.toFloat():" + startMillis.toFloat())
                // Passes the number of thumbnail entries present at layout time as the segment
                // count.
                clipContainer.setSelection(
                    mediaDuration,
                    clipContainer.list.size,
                    startMillis,
                    endMillis
                )
                startPlayer()
                clipContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        clipContainer.setCallback(this)
    }

    /**
     * The player is seeked to startMillis before the data source is set, and muted whenever the
     * checkbox is unchecked.
     */
    private fun initThumbnails() {
        seekTo(startMillis)
        player?.setDataSource(this, finalVideoPath)
        player?.setMute(checkbox.isChecked().not())
        // Posting through handler moves addThumbnail onto the main thread, whatever thread
        // prepareAndCapture invokes the callback on.
        val thumbnailCallback = { bitmap: String, index: Int ->
            handler.post {
                clipContainer.addThumbnail(
                    index,
                    bitmap
                )
            }
        }
        // Capture uses the stepMillis and segmentCount just computed in processMedia.
        playerViewExoThumbnail.prepareAndCapture(
            finalVideoPath,
            stepMillis,
            segmentCount,
            thumbnailCallback
        )
    }

    /**
     * Always restarts from startMillis, whatever the current position; the pause is timed in
     * wall-clock ms equal to the window length.
     */
    private fun startPlayer() {
        LogUtil.log("clipAnim   startPlayer  startMillSec=$startMillis")
        seekTo(startMillis)
        player?.start()
        clipContainer.startAnimation()
        handler.sendEmptyMessageDelayed(PlayerConfig.pauseAtSelectionEndMessage, endMillis - startMillis)
    }

    /**
     * Throws if initPlayer has not run, because of the !!.
     */
    private fun getPlayerPosition(): Int {
        return player!!.getPosition()
    }

    /**
     * PlayerConfig.useExoPlayer picks the wrapper, and only that wrapper's view is left visible.
     */
    private fun initPlayer() {
        if (PlayerConfig.useExoPlayer) {
            playerViewMp.visibility = View.GONE
            playerViewExo.visibility = View.VISIBLE
            player = ExoPlayerWrapper(playerViewExo)
        } else {
            playerViewMp.visibility = View.VISIBLE
            playerViewExo.visibility = View.GONE
            player = MediaPlayerWrapper(playerViewMp)
        }
        player?.initPlayer()
    }

    /**
     * Also stops the container animation and cancels a pending end-of-window pause, so an old
     * timer cannot cut a later preview short.
     */
    private fun pausePlayer() {
        LogUtil.log("clipAnim   pausePlayer")
        player?.pause()
        clipContainer.stopAnimation()
        handler.removeMessages(PlayerConfig.pauseAtSelectionEndMessage)
    }

    private fun stopPlayer() {
        player?.stop()
    }

    private fun seekTo(positionMs: Long) {
        player?.seekToPosition(positionMs)
    }

    /**
     * Past endMillis the player is seeked to 0; otherwise the playhead follows the player
     * position.
     */
    fun checkPlaybackPosition() {
        val playerPosition = getPlayerPosition().toLong()
        if (playerPosition > endMillis) {
            seekTo(0)
        } else {
            clipContainer.updatePlayhead(playerPosition, seekBlockUntil)
        }
    }

    /**
     * type is not read; done is false while a handle is still being dragged.
     */
    override fun onSelectionChanged(
        type: Int,
        startMillSec: Long,
        endMillSec: Long,
        done: Boolean,
        seekToStart: Boolean
    ) {
        startMillis = startMillSec
        endMillis = endMillSec
        val requestedDuration = (endMillSec - startMillSec)
        // Taken from the raw values before clampSelection, so the label can disagree with the
        // range: with media 10000, start 9000 and end 12000 it shows 3.0s, while the range becomes
        // 9.0s - 10.0s.
        val clippedDuration = if (requestedDuration > mediaDuration) mediaDuration else requestedDuration
        clampSelection()
        tvTime.text =
            "已截取" + decimalFormat.format(clippedDuration / 1000f) + "s, [" + decimalFormat.format(startMillis / 1000f) + "s -" + decimalFormat.format(
                endMillis / 1000f
            ) + "s]"
        tvTime.visibility = View.VISIBLE
        // Playback is paused while dragging and is not restarted when the drag ends.
        if (!done) pausePlayer()
        // Sync player position to the seek point (start or end) being adjusted.
        if (seekToStart) {
            seekTo(startMillis)
        } else {
            seekTo(endMillis)
        }
        // Playhead updates are held back until this time.
        if (done) seekBlockUntil = System.currentTimeMillis() + 500
    }

    /**
     * Moves only the preview position; startMillis and endMillis are untouched.
     */
    override fun onPreviewChanged(positionMs: Long, done: Boolean) {
        LogUtil.log("onPreviewChang   startMillSec:$positionMs")
        if (!done) pausePlayer()
        // Sync player position to the preview point being adjusted.
        seekTo(positionMs)
        // Playhead updates are held back until this time.
        if (done) seekBlockUntil = System.currentTimeMillis() + 500
        // A pending dragSettledMessage message is dropped on every preview change, and a new one is sent
        // 20 ms after the drag ends.
        handler.removeMessages(PlayerConfig.dragSettledMessage)
        if (done) {
            handler.sendEmptyMessageDelayed(PlayerConfig.dragSettledMessage, 20L)
        }
    }

    /**
     * Order matters: views are found before initPlayer, and finalVideoPath is set before
     * processMedia.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clip_time)
        videoPathInput = intent.getStringExtra("video_path").toString()
        LogUtil.log("clip onCreate videoPathInput:$videoPathInput")
        assemblyUuid = intent.getLongExtra("assembly_uuid", -1)
        assemblyPageUuid = intent.getLongExtra("assembly_page_uuid", -1)
        assetUuid = intent.getLongExtra("assembly_asset_uuid", -1)
        // Both values are read as Int, and a missing extra gives -1.
        startMillis = intent.getIntExtra("video_start_time", -1).toLong()
        segmentDuration = intent.getIntExtra("video_segment_duration", -1).toLong()
        volume = (intent.getFloatExtra("volume", 0f))

        // E.g. start 2000 plus length 5000 gives end 7000.
        endMillis = startMillis + segmentDuration
        LogUtil.log("clip onCreate startMillSec:$startMillis")
        LogUtil.log("clip onCreate video_segment_duration:$segmentDuration")
        LogUtil.log("clip onCreate endMillSec:$endMillis")
        LogUtil.log("clip onCreate volume:$volume")

        val back = findView<ImageView>(R.id.iv_back)
        back.setOnClickListener { finish() }

        val close = findView<ImageView>(R.id.close)
        close.setOnClickListener { finish() }

        val play = findView<ImageView>(R.id.play)
        play.setOnClickListener { startPlayer() }

        checkbox = findView(R.id.checkbox)
        // Checked means sound on, so an incoming volume of 0 starts muted and any other value
        // starts with sound.
        checkbox.isChecked = (volume == 0.0f).not()
        // Toggling mutes or unmutes the running player at once.
        checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            player?.setMute(isChecked.not())
        }

        val sure = findView<ImageView>(R.id.sure)
        sure.setOnClickListener {
            // The window is sent as it stands after clamping; volume goes as 1 or 0 from the
            // checkbox, not the incoming float.
            val attr = hashMapOf(
                "user_uuid" to UserManager.getInstance().getUserUuid(),
                "video_start_time" to startMillis,
                "video_end_time" to endMillis,
                "video_segment_duration" to (endMillis - startMillis),
                "volume" to if (checkbox.isChecked) 1 else 0
            )
            val json = JSONObject(attr).toString()
            val body = json.toRequestBody("application/json".toMediaTypeOrNull())
            // The request runs on the io scheduler and its result arrives on the main thread;
            // success goes to SaveResultConsumer, which finishes the activity, and errors go to
            // ErrorConsumer.
            NetManager.getInstance().createService(AssemblyService::class.java)
                .alterVideo(assemblyUuid, assemblyPageUuid, assetUuid, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SaveResultConsumer(this), ErrorConsumer)
        }

        clipContainer = findView(R.id.clipContainer)
        tvTime = findView(R.id.total_time)

        playerViewExoThumbnail = findView(R.id.player_view_exo_thumbnail)
        playerViewMp = findView(R.id.player_view_mp)
        playerViewExo = findView(R.id.player_view_exo)
        initPlayer()
        finalVideoPath = videoPathInput
        processMedia()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears pending pause messages and queued thumbnail runnables before the players are
        // released, so none of them run after release.
        handler.removeCallbacksAndMessages(null)
        player?.release()
        playerViewExoThumbnail.release()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen pauses playback and cancels the scheduled end-of-window pause.
        pausePlayer()
    }
}
