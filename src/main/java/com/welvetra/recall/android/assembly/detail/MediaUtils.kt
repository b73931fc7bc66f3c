/*
 * Helpers for the clip detail screen: decode bitmaps, read a video's length, save JPEGs, format
 * milliseconds and animate a view's margins inward. Each function stands alone and reports failure
 * as null, 0 or false, except loadBitmap, which throws when the file cannot be opened.
 */
package com.welvetra.recall.android.assembly.detail

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * use closes the stream even when decoding fails; a missing file throws before decoding starts.
 */
fun loadBitmap(file: String): Bitmap? {
    val stream = FileInputStream(file)
    return stream.use {
        decodeBitmap(it)
    }
}

fun decodeBitmap(inputStream: InputStream): Bitmap? {
    val options = BitmapFactory.Options().apply {
        inPurgeable = true
        inInputShareable = true
    }
    // Any Throwable, including out-of-memory during decoding, yields null.
    return try {
        BitmapFactory.decodeStream(inputStream, null, options)
    } catch (t: Throwable) {
        null
    }
}


fun getVideoDurationMs(context: Context, mediaPath: String): Long {
    val mediaMetadataRetriever = MediaMetadataRetriever()
    try {
        mediaMetadataRetriever.setDataSource(context, Uri.parse(mediaPath))
        val duration = mediaMetadataRetriever.extractMetadata(
            MediaMetadataRetriever.METADATA_KEY_DURATION
        )
        // A null duration throws here and is caught below, so callers get 0 both for an unreadable
        // source and for missing metadata.
        return duration!!.toLong()
    } catch (ex: Exception) {
        // Unreadable source or missing duration: fall through to 0
    } finally {
        // Runs on both paths, so the native retriever is freed before returning.
        mediaMetadataRetriever.release()
    }
    return 0
}

/**
 * Requires RelativeLayout params, because the cast throws otherwise. Over 500 ms the side and top
 * margins grow linearly from 0 to 120 and the bottom margin from 0 to 430; halfway through they
 * are 60 and 215.
 */
fun View.shrinkViewMargins() {
    val margin = 120 // 目标 margin 值
    val bottomMargin = 600 - 170
    val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 500 // 动画时长
        interpolator = LinearInterpolator() // 动画插值器
    }
    val scaleView = this
    val lp = scaleView.layoutParams
    lp as RelativeLayout.LayoutParams
    animator.addUpdateListener {
        val animatedValue = (margin * animator.animatedFraction).toInt()
        lp.leftMargin = animatedValue
        lp.topMargin = animatedValue
        lp.rightMargin = animatedValue
        lp.bottomMargin = (bottomMargin * animator.animatedFraction).toInt()
        scaleView.layoutParams = lp
        scaleView.invalidate()
    }
    animator.start()
}

fun formatDuration(ms: Long): String {
    return "${ms / 1000}.${ms % 1000} s"
}

/**
 * Returns the compress result, or false if the file cannot be opened.
 */
fun saveBitmapAsJpeg(bitmap: Bitmap, outBitmap: String, quality: Int = 50): Boolean {
    var result = false
    var outputStream: FileOutputStream? = null
    try {
        outputStream = FileOutputStream(outBitmap)
        result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        outputStream.close()
    } catch (e: IOException) {
    } finally {
        try {
            outputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    return result
}
