/*
 * Counts report events per exposure node and shows each count as a badge on the node's view.
 * onViewVisible sorts an event into one of three count maps, keyed by the node's hashCode, then
 * posts one refresh on the main looper. drawLabels walks the exposure tree and, for the map that
 * mode selects, places a badge at the top-right of each counted node's visible rect, then shifts
 * it with the collision resolver. The drag-manager callback sets mode through switchMode.
 */
package overlay

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.View
import com.netease.cloudmusic.datareport.debug.R
import com.netease.cloudmusic.datareport.debug.global.DataReportDragManager
import com.netease.cloudmusic.datareport.debug.global.IntCallback
import com.netease.cloudmusic.datareport.operator.ReportOperator
import com.netease.cloudmusic.datareport.utils.ReusableList
import com.netease.cloudmusic.datareport.vtree.VTreeManager
import com.netease.cloudmusic.datareport.vtree.traverse.NodeVisitor
import com.netease.cloudmusic.datareport.vtree.traverse.ViewTreeTraverser
import app.layout.RectCollisionResolver
import app.tracking.ReportTrigger
import datareport.ViewHandler
import exposure.ExposureManager
import exposure.ExposureRecord
import java.util.WeakHashMap

/**
 * 展示事件数量的覆盖层
 */
internal class EventOverlay(private val context: Context) : ViewHandler, VTreeManager.Listener, IntCallback {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        strokeWidth = 3f
        textSize = context.resources.getDimension(R.dimen.datareport_icon_text_size)
        textAlign = Paint.Align.CENTER
        color = Color.WHITE
    }
    private val margin = context.resources.getDimension(R.dimen.datareport_event_margin)

    /**
     * 所有标签，key 是 View，值为对应的标签
     */
    private val labels: WeakHashMap<View, InfoBadgeDrawable> = WeakHashMap()

    /**
     * 0 shows nothing; 1, 2 and 3 show view, click and show counts in drawLabels; any other value
     * also shows nothing.
     */
    private var mode: Int = 0

    /**
     * viewCode -> count
     */
    private val viewCounts = mutableMapOf<Int, Int>()

    /**
     * viewCode -> count
     */
    private val clickCounts = mutableMapOf<Int, Int>()

    /**
     * viewCode -> count
     */
    private val showCounts = mutableMapOf<Int, Int>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * onViewVisible removes this task before posting it, so a burst of events leaves only one
     * refresh pending.
     */
    private val refreshTask = Runnable {
        refresh()
    }

    private fun refresh() {
        drawLabels(VTreeManager.getExposureManager(), emptyList())
    }

    /**
     * Holds this pass's badge rects by node position. It is cleared at the start of each drawing
     * pass, so collisions are checked only against the current tree.
     */
    private val rectPool = RectFCache()
    private val tempRect = Rect()

    init {
        DataReportDragManager.addCallback(this)
        ReportOperator.getInstance().registerViewHandler(this)
        VTreeManager.addListener(this)
    }

    /**
     * "_pv" and "_ev" both add to viewCounts; other event names are ignored. If v has no node in
     * the view-node map, nothing is counted and no refresh is posted. For example, two "_ec"
     * events on the same view set clickCounts[h] to 2.
     */
    override fun onViewVisible(event: String, v: View?) {
        var map: MutableMap<Int, Int>? = null
        when (event) {
            "_pv",
            "_ev" -> {
                map = viewCounts
            }
            "_es" -> {
                map = showCounts
            }
            "_ec" -> {
                map = clickCounts
            }
        }
        if (map == null) return

        val vNode = VTreeManager.getExposureManager() ?: return
        vNode.getViewNodeMap()?.get(v)?.let {
            map[it.hashCode()] = (map[it.hashCode()] ?: 0) + 1
            handler.removeCallbacks(refreshTask)
            handler.post(refreshTask)
        }
    }

    override fun drawLabels(exposureManager: ExposureManager?, eventList: List<ReportTrigger>) {
        exposureManager ?: return
        val counts: MutableMap<Int, Int>? = when (mode) {
            1 -> viewCounts
            2 -> clickCounts
            3 -> showCounts
            else -> null
        }
        counts ?: return

        rectPool.clear()
        exposureManager.getRootNode()?.let { root ->
            ViewTreeTraverser.walk(
                root,
                includePage = true,
                visitor = object : NodeVisitor {
                    override fun visitNode(node: ExposureRecord, nodePosition: Int): Boolean {
                        // A node with no count gets no badge, but returning true still lets the
                        // walk visit its children.
                        val count = counts[node.hashCode()] ?: return true
                        val text = count.toString()
                        val w = paint.measureText(text)
                        val nodeRect = node.getVisibleRect()
                        // The badge width is the text width plus twice the padding. For example,
                        // text "12" measuring 14 with padding 4 gives left = right - 22.
                        val left = nodeRect.right - w - 2 * context.resources.getDimension(R.dimen.datareport_event_text_padding_vertical)
                        val top = nodeRect.top
                        val right = nodeRect.right.toFloat()
                        val bottom = top + paint.textSize + 2 * context.resources.getDimension(R.dimen.datareport_event_text_padding_horizontal)
                        val textRect = RectF(left, top.toFloat(), right, bottom)

                        // textRect is the same object stored in the pool, so the bounds set below
                        // use textRect after the resolver has run.
                        rectPool[nodePosition - 1] = textRect
                        RectCollisionResolver.offsetLastRect(rectPool, nodePosition, margin)

                        node.getView()?.let { v ->
                            var label = labels[v]
                            // Each view gets at most one badge, attached to its ViewOverlay.
                            // Because the map holds views weakly, entries drop out when their
                            // views are collected.
                            if (label == null) {
                                label = InfoBadgeDrawable(v.context, text)
                                labels[v] = label
                                v.overlay.add(label)
                            }

                            // 标签位置相对于 View 在屏幕上的可见区域
                            v.getGlobalVisibleRect(tempRect)
                            // Subtracting the view's on-screen left turns the screen x into a
                            // view-local x. Top is fixed at 0, so the badge sits at the view's top
                            // edge with textRect's height.
                            label.setBounds((textRect.left - tempRect.left).toInt(), 0, (textRect.right - tempRect.left).toInt(), textRect.height().toInt())
                            label.info = text

                            v.invalidate()
                        }

                        return true
                    }

                    override fun leaveNode(node: ExposureRecord, nodePosition: Int) {
                    }

                })
        }
    }

    fun unregister() {
        DataReportDragManager.removeCallback(this)
        VTreeManager.removeListener(this)
    }

    override fun onResult(i: Int) {
        switchMode(i)
    }

    /**
     * Leaving a non-zero mode blanks the existing badges rather than removing them. The counts are
     * kept, so switching back shows the running totals again.
     */
    fun switchMode(newMode: Int) {
        if (mode == newMode) return
        if (mode != 0) {
            clearLabels()
        }
        mode = newMode
        refresh()
    }

    private fun clearLabels() {
        labels.forEach { (t, u) ->
            u.info = ""
            t.invalidate()
        }
    }

    /**
     * initValue supplies a fresh RectF whenever the list needs a new element.
     */
    private class RectFCache : ReusableList<RectF>(10) {
        override fun initValue(): RectF {
            return RectF()
        }
    }

}
