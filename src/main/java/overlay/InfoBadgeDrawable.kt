/*
 * Draws the info string centred on a semi-transparent black rounded rectangle that fills the
 * drawable's bounds, and draws nothing when info is empty. The owner sets the bounds and info,
 * then invalidates the host view.
 */
package overlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.netease.cloudmusic.datareport.debug.R

/**
 * 在 View 上展示事件数量的圆角文字标签
 */
internal class InfoBadgeDrawable(private val context: Context, var info: String) : Drawable() {

    //文字
    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        strokeWidth = 3f
        textSize = context.resources.getDimension(R.dimen.datareport_icon_text_size)
        textAlign = Paint.Align.CENTER
        color = Color.WHITE
    }

    //背景
    private val bgPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        color = Color.BLACK
        // 180 out of 255, so the view underneath stays partly visible.
        alpha = 180
    }

    private val baselineOffset: Float
    private val radius = context.resources.getDimension(R.dimen.datareport_event_text_bg_radius)
    private val margin = context.resources.getDimension(R.dimen.datareport_event_margin)

    init {
        val fm = textPaint.fontMetrics
        // This is the distance from the vertical centre to the baseline that centres the text's
        // full height. For example, top -20 and bottom 5 give 25 / 2 - 5 = 7.5.
        baselineOffset = (fm.bottom - fm.top) / 2 - fm.bottom
    }

    override fun draw(canvas: Canvas) {
        // EventOverlay hides a badge by setting info to an empty string, which makes this method
        // skip drawing.
        if (info.isEmpty()) return
        canvas.drawRoundRect(
            RectF(bounds), radius, radius, bgPaint
        )
        canvas.drawText(info, RectF(bounds).centerX(), RectF(bounds).centerY() + baselineOffset, textPaint)
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int = PixelFormat.TRANSPARENT
}
