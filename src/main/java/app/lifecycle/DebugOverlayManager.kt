/*
 * Attaches an EventOverlay to each activity passed to a, but only while b_2.A0().y0().t() is true.
 * When that activity is destroyed, its overlay is unregistered and dropped. The weak map keeps no
 * activity reachable.
 */
package app.lifecycle

import android.app.Activity
import android.view.ViewGroup
import com.netease.cloudmusic.datareport.debug.global.DataReportDragManager
import com.netease.cloudmusic.datareport.inner.b_2
import com.netease.cloudmusic.datareport.notifier.a_2
import overlay.EventOverlay
import java.util.WeakHashMap

object DebugOverlayManager : a_2() {
    private val overlays = WeakHashMap<Activity, EventOverlay>()
    /**
     * Makes sure the drag manager is touched only on the first call that passes the check.
     */
    private var dragManagerInitialized = false

    override fun a(activity: Activity?) {
        if (!b_2.A0().y0().t()) {
            return
        }
        if (!dragManagerInitialized) {
            dragManagerInitialized = true
            // Touching the instance forces the drag manager to initialize once.
            val manager = DataReportDragManager.a
        }
        val decorView = activity?.window?.decorView
        // An activity with no window or a non-ViewGroup decor view gets no overlay.
        if (activity != null && decorView is ViewGroup) {
            overlays[activity] = EventOverlay(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity?) {
        super.onActivityDestroyed(activity)
        overlays.remove(activity)?.unregister()
    }
}
