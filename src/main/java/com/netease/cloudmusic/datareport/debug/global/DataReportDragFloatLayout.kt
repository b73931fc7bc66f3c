/*
 * Lets a floating window be dragged by touch and snaps it to the nearer side edge on release. The
 * view moves itself by changing x and y on the WindowManager.LayoutParams it was given and calling
 * updateViewLayout, so these must be the params the view was added with. Touches are read as raw
 * screen coordinates and kept between events in lastTouchX and lastTouchY. isDragging decides
 * whether later touches are consumed here or passed on to the children.
 */
package com.netease.cloudmusic.datareport.debug.global

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.view.MotionEvent
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import kotlin.math.sqrt

internal class DataReportDragFloatLayout(
    context: Context,
    private val windowManager: WindowManager,
    private val layoutParams: WindowManager.LayoutParams
) : FrameLayout(context) {

    /**
     * Read once in init and used as the bounds for clamping and as the snap target.
     */
    private val screenSize = Point()

    init {
        windowManager.defaultDisplay.getSize(screenSize)
    }

    private var lastTouchX = 0
    private var lastTouchY = 0

    private var isDragging = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.rawX.toInt()
        val y = ev.rawY.toInt()

        // 处理触摸事件
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
                isDragging = false
                lastTouchX = x
                lastTouchY = y
                return super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                isDragging = true
                val dx = x - lastTouchX
                val dy = y - lastTouchY

                // 计算新位置
                val distance = sqrt((dx * dx + dy * dy).toDouble()).toInt()
                if (distance == 0) {
                    // 拖动距离太小，不当作拖动来使用
                    isDragging = false
                } else {
                    // Keeps the window on screen horizontally; for example, a 1080-wide screen and
                    // a 200-wide view give newX in 0..880.
                    var newX = layoutParams.x + dx
                    var newY = layoutParams.y + dy

                    if (newX < 0) {
                        newX = 0
                    } else if (newX > screenSize.x - width) {
                        newX = screenSize.x - width
                    }

                    if (this.y < 0) {
                        newY = 0
                    } else if (this.y + height > screenSize.y) {
                        newY = screenSize.y - height
                    }

                    layoutParams.x = newX
                    layoutParams.y = newY
                    // The last touch point advances only after a real move, so each MOVE delta is
                    // measured from the previous one.
                    windowManager.updateViewLayout(this, layoutParams)

                    lastTouchX = x
                    lastTouchY = y
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!isAtScreenEdge()) {
                    // 松手时，自动吸附到离自己更近的一边边缘
                    isPressed = false
                    // The side is chosen by the release point, not the window position: on a
                    // 1080-wide screen, a release at rawX 540 or more animates layoutParams.x to
                    // 1080 - width, and anything less animates it to 0, over 500 ms.
                    if (x >= screenSize.x / 2) {
                        // 吸附到右边
                        ValueAnimator.ofInt(layoutParams.x, screenSize.x - width).apply {
                            interpolator = DecelerateInterpolator()
                            duration = 500
                            addUpdateListener(::onSnapToRightUpdate)
                            start()
                        }
                    } else {
                        // 吸附到左边
                        ValueAnimator.ofInt(layoutParams.x, 0).apply {
                            interpolator = DecelerateInterpolator()
                            duration = 500
                            addUpdateListener(::onSnapToLeftUpdate)
                            start()
                        }
                    }
                }
            }
        }
        // DOWN has already gone to the children above; for other events, the event is consumed
        // here unless the view is resting on an edge.
        return !isAtScreenEdge() || super.dispatchTouchEvent(ev)
    }

    private fun onSnapToLeftUpdate(valueAnimator: ValueAnimator) {
        layoutParams.x = valueAnimator.animatedValue as Int
        windowManager.updateViewLayout(this@DataReportDragFloatLayout, layoutParams)
    }

    private fun onSnapToRightUpdate(valueAnimator: ValueAnimator) {
        layoutParams.x = valueAnimator.animatedValue as Int
        windowManager.updateViewLayout(this@DataReportDragFloatLayout, layoutParams)
    }

    /**
     * Compares the view's own x, not layoutParams.x, with the two snap targets, and is never true
     * while dragging.
     */
    private fun isAtScreenEdge(): Boolean {
        return !isDragging && (x == 0f || x == (screenSize.x - width).toFloat())
    }
}
