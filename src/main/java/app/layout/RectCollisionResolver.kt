/*
 * Moves debug rects in place so that outlines and badges sharing edges or space stay apart.
 */
package app.layout

import android.graphics.Rect
import android.graphics.RectF
import com.netease.cloudmusic.datareport.utils.h_2

object RectCollisionResolver {
    /**
     * Each entry is compared with every earlier one in list order. A shared edge pulls the later
     * outline inward by lineWidth, and an overlapping badge is moved to the right of the earlier
     * badge. Lists with fewer than two entries are left unchanged.
     */
    fun resolveCollisions(list: List<PageRectInfo>, lineWidth: Int) {
        if (list.size > 1) {
            for (i in 1 until list.size) {
                val curr = list[i]
                for (j in 0..i - 1) {
                    adjustEdges(list[j], curr, lineWidth)
                    avoidOverlap(list[j].iconRect, curr.iconRect)
                }
            }
        }
    }

    private fun adjustEdges(prev: PageRectInfo, curr: PageRectInfo, lineWidth: Int) {
        if (prev.rectInfo.left == curr.rectInfo.left) {
            // The badge follows a left shift only when it sits on the outline's left edge, but a
            // top shift always moves the badge to the new top.
            if (curr.iconRect.left == curr.rectInfo.left) {
                curr.rectInfo.left = curr.rectInfo.left + lineWidth
                curr.iconRect.offsetTo(curr.rectInfo.left, curr.iconRect.top)
            } else {
                curr.rectInfo.left = curr.rectInfo.left + lineWidth
            }
        }
        if (prev.rectInfo.right == curr.rectInfo.right) {
            curr.rectInfo.right = curr.rectInfo.right - lineWidth
        }
        if (prev.rectInfo.top == curr.rectInfo.top) {
            curr.rectInfo.top = curr.rectInfo.top + lineWidth
            curr.iconRect.offsetTo(curr.iconRect.left, curr.rectInfo.top)
        }
        if (prev.rectInfo.bottom == curr.rectInfo.bottom) {
            curr.rectInfo.bottom = curr.rectInfo.bottom - lineWidth
        }
    }

    private fun avoidOverlap(first: Rect, second: Rect) {
        if (Rect.intersects(first, second)) {
            // The width is kept: a 20-wide badge that hits one ending at x 50 moves to 50..70.
            val width = second.width()
            second.left = first.right
            second.right = second.left + width
        }
    }

    /**
     * Only the entry at rectLimit - 1 moves, to the left of each earlier entry it intersects, with
     * gap between them and its width and vertical span kept. For example, rect.left 100, gap 4 and
     * width 20 give 76..96.
     */
    fun offsetLastRect(list: h_2<RectF>, rectLimit: Int, gap: Float) {
        if (rectLimit >= 2) {
            val last = rectLimit - 1
            val lastRect = list.get(last)
            for (i in 0 until last) {
                val rect = list.get(i)
                if (RectF.intersects(rect, lastRect)) {
                    val left = rect.left - gap - lastRect.width()
                    lastRect.set(
                        left,
                        lastRect.top,
                        rect.left - gap,
                        lastRect.bottom
                    )
                }
            }
        }
    }
}
