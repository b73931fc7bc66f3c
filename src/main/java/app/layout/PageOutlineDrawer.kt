/*
 * Draws debug outlines for the chain of exposure nodes above a given node, in the local
 * coordinates of the target view group. update walks from the node through its ancestors and turns
 * each one into an inset outline and a square badge. Non-page nodes also get a full-bounds mask.
 * Every entry is inserted at the front, so the outermost ancestor comes first.
 * RectCollisionResolver then separates shared edges and overlapping badges. draw paints the
 * numbered outlines and then the masks, and clear empties both lists so that nothing is drawn.
 */
package app.layout

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.ViewGroup
import app.exposure.ExposureRecord
import com.netease.cloudmusic.datareport.debug.R

class PageOutlineDrawer(private val target: ViewGroup) {
    private val strokePaint = Paint(1).apply {
        strokeWidth =
            target.context.resources.getDimension(R.dimen.datareport_line_width)
        style = Paint.Style.STROKE
    }
    private val fillPaint = Paint(1).apply {
        style = Paint.Style.FILL_AND_STROKE
    }
    private val labelPaint = Paint(1).apply {
        style = Paint.Style.FILL
        strokeWidth = 3.0f
        textSize =
            target.context.resources.getDimension(R.dimen.datareport_icon_text_size)
        textAlign = Paint.Align.CENTER
        color = -1
    }
    private val maskPaint = Paint(1).apply {
        color = 436244991
        style = Paint.Style.FILL_AND_STROKE
    }
    /**
     * Outline and badge pairs, outermost node first; badge numbers follow this order.
     */
    private val nodeRects = ArrayList<PageRectInfo>()
    /**
     * Full-bounds masks of non-page nodes only, outermost first, so the last mask belongs to the
     * innermost non-page node.
     */
    private val targetRects = ArrayList<Rect>()

    fun update(vTreeNode: ExposureRecord) {
        nodeRects.clear()
        targetRects.clear()
        collectRects(nodeRects, targetRects, vTreeNode)
        RectCollisionResolver.resolveCollisions(
            nodeRects,
            target.context.resources.getDimension(R.dimen.datareport_line_width).toInt()
        )
    }

    fun clear() {
        nodeRects.clear()
        targetRects.clear()
    }

    fun draw(canvas: Canvas?) {
        canvas ?: return
        drawNumberedRects(canvas, nodeRects)
        drawTargetRects(canvas, targetRects)
    }

    private fun drawTargetRects(canvas: Canvas, rects: List<Rect>) {
        maskPaint.color = 436244991
        for (i in rects.indices) {
            // Only the last mask, the innermost non-page node, gets the second color, which sets
            // it apart from its ancestors.
            if (i == rects.size - 1) {
                maskPaint.color = 1291883007
            }
            canvas.drawRect(rects[i], maskPaint)
        }
    }

    private fun drawNumberedRects(canvas: Canvas, rectInfos: List<PageRectInfo>) {
        var index = 0
        for (rectInfo in rectInfos) {
            // The label keeps counting while the color index is clamped, so the eighth and later
            // entries reuse the last of the seven colors but still show 8, 9 and so on.
            val num = index + 1
            if (index >= COLORS.size) {
                index = COLORS.size - 1
            }
            strokePaint.color = COLORS[index]
            canvas.drawRect(rectInfo.rectInfo, strokePaint)
            fillPaint.color = COLORS[index]
            canvas.drawRect(rectInfo.iconRect, fillPaint)
            val label = num.toString()
            val metrics = labelPaint.fontMetrics
            // This is the offset from the vertical centre to the baseline that centres the glyphs:
            // with top -30 and bottom 8 it is 19 - 8 = 11, so the text spans centerY-19 to
            // centerY+19.
            val gap =
                (metrics.bottom - metrics.top) / 2 - metrics.bottom
            val baseLine = rectInfo.iconRect.centerY() + gap
            canvas.drawText(
                label,
                rectInfo.iconRect.centerX().toFloat(),
                baseLine,
                labelPaint
            )
            index = num
        }
    }

    /**
     * Converts a screen rect to target-local coordinates, then slides it without changing its size
     * so that left and top are at least the line width; for example, with the target at screen y
     * 100, a top of 50 becomes -50 and is moved to line.
     */
    private fun shiftIntoView(rect: Rect, loc: IntArray, line: Int) {
        rect.offset(-loc[0], -loc[1])
        if (rect.left < line) {
            rect.offsetTo(line, rect.top)
        }
        if (rect.top < line) {
            rect.offsetTo(rect.left, line)
        }
    }

    private fun collectRects(
        nodeRects: MutableList<PageRectInfo>,
        targetRects: MutableList<Rect>,
        vTreeNode: ExposureRecord?,
    ) {
        val location = intArrayOf(0, 0)
        target.getLocationOnScreen(location)
        val line =
            target.context.resources.getDimension(R.dimen.datareport_line_width).toInt()
        var current = vTreeNode
        // The topmost node, which has no parent, is never drawn, and a null node leaves both lists
        // empty.
        while (current?.parentNode() != null) {
            if (current.isPage()) {
                val rect =
                    current.visibleRect()
                // The outline is inset by the line width on every side so that the stroke stays
                // inside the node's visible bounds.
                val rect2 = Rect(
                    (rect.left + line),
                    (rect.top + line),
                    (rect.right - line),
                    (rect.bottom - line)
                )
                shiftIntoView(rect2, location, line)
                val icon =
                    target.context.resources.getDimension(R.dimen.datareport_icon_size)
                        .toInt()
                // The badge spans from the inset corner to icon size from the raw corner, so it is
                // icon minus line wide.
                val iconRect = Rect(
                    (rect.left + line),
                    (rect.top + line),
                    (rect.left + icon),
                    (rect.top + icon)
                )
                shiftIntoView(iconRect, location, line)
                nodeRects.add(
                    0,
                    PageRectInfo(
                        rect2,
                        iconRect
                    )
                )
            } else {
                val clipRect =
                    current.visibleRect()
                val rect3 = Rect(
                    (clipRect.left + line),
                    (clipRect.top + line),
                    (clipRect.right - line),
                    (clipRect.bottom - line)
                )
                shiftIntoView(rect3, location, line)
                val icon =
                    target.context.resources.getDimension(R.dimen.datareport_icon_size)
                        .toInt()
                val clipIconRect = Rect(
                    (clipRect.left + line),
                    (clipRect.top + line),
                    (clipRect.left + icon),
                    (clipRect.top + icon)
                )
                shiftIntoView(clipIconRect, location, line)
                nodeRects.add(
                    0,
                    PageRectInfo(
                        rect3,
                        clipIconRect
                    )
                )

                // The mask uses the visible rect without the inset, so it covers the whole node
                // area.
                val outline =
                    Rect(current.visibleRect())
                shiftIntoView(outline, location, line)
                targetRects.add(0, outline)
            }
            current = current.parentNode()
        }
    }

    companion object {
        private val COLORS = arrayOf(-42149, -25032, -16729964, -10650369, -6061313, -1279745, -3843692)
    }
}
