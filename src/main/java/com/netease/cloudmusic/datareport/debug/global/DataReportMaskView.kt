/*
 * Draws through a MaskRenderer and swallows every touch so nothing below receives it. Only
 * ACTION_UP is passed on to the renderer, and each touch also makes sure the drag overlay is set
 * up and attached.
 */
package com.netease.cloudmusic.datareport.debug.global

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.widget.FrameLayout
import mask.MaskRenderer

@SuppressLint("ViewConstructor")
internal class DataReportMaskView(context: Context) : FrameLayout(context) {

    private val renderer = MaskRenderer(this)

    fun refresh() {
        renderer.refresh()
        // postInvalidate may be called from any thread.
        this.postInvalidate()
    }

    fun reset() {
        renderer.reset()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        renderer.draw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        DataReportDragManager.ensureInitialized()
        DataReportDragManager.attachOverlay()

        if (event != null && event.action == MotionEvent.ACTION_UP) {
            renderer.onUp(event)
            this.postInvalidate()
        }

        // 消费所有事件，防止穿透到下层
        return true
    }
}
