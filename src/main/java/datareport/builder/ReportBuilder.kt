/*
 * Collects reporting settings for one target object, a View or a String from the menu helpers, and
 * passes each setting straight to the object returned by a_2.u0(), always with the target as the
 * first argument. The instance methods return the same builder so calls can be chained, and the
 * companion repeats them as one-shot calls that take the node as a parameter. ReportTracker
 * instances are built around the same target and can be started right away. Data values are turned
 * into String keys by the shared toKey helper before they are forwarded.
 */
package datareport.builder

import android.view.View
import com.netease.cloudmusic.datareport.d_2
import com.netease.cloudmusic.datareport.operator.a_2
import datareport.DynamicCallback
import datareport.ExposureListener
import report.ReportParams
import report.ReportPolicy

/**
 * The constructor is private, so instances come only from invoke or builderForMenu. A null target
 * is accepted and keeps every setter a no-op instead of throwing, so a chain on a missing view
 * still compiles and runs.
 */
class ReportBuilder private constructor(private val target: Any?) {

    fun bindEvents(eventIds: Array<String>, provider: DynamicCallback): ReportBuilder {
        // Each setter checks for null the same way before forwarding. On null it still returns
        // this, so later calls in the chain also see the null target and skip their work.
        if (target == null) return this
        a_2.u0().a0(target, eventIds, provider)
        return this
    }

    fun unbind(): ReportBuilder {
        if (target == null) return this
        a_2.u0().e(target)
        return this
    }

    fun detach(): ReportBuilder {
        if (target == null) return this
        a_2.u0().k(target)
        return this
    }

    /**
     * Builds a tracker and starts it in one step; it is the same as createTracker(true).
     */
    fun track(): ReportTracker = createTracker(true)

    /**
     * The tracker is created even when target is null, because ReportTracker takes a nullable
     * value. Its track() runs only when run is true, so callers passing false must start it
     * themselves.
     */
    fun createTracker(run: Boolean): ReportTracker {
        val tracker = ReportTracker(target)
        if (run) tracker.track()
        return tracker
    }

    fun bindProvider(provider: DynamicCallback): ReportBuilder {
        if (target == null) return this
        a_2.u0().H(target, provider)
        return this
    }

    fun setEnabled(enabled: Boolean): ReportBuilder {
        if (target == null) return this
        a_2.u0().t0(target, enabled)
        return this
    }

    fun setElementId(elementId: String): ReportBuilder {
        if (target == null) return this
        a_2.u0().c(target, elementId)
        return this
    }

    fun setCallback(callback: ExposureListener): ReportBuilder {
        if (target == null) return this
        a_2.u0().Z(target, callback)
        return this
    }

    fun setAlpha(alpha: Float): ReportBuilder {
        if (target == null) return this
        a_2.u0().z(target, alpha)
        return this
    }

    fun setDuration(durationMs: Long): ReportBuilder {
        if (target == null) return this
        a_2.u0().S(target, durationMs)
        return this
    }

    fun setLogicParent(logicParent: Any): ReportBuilder {
        if (target == null) return this
        a_2.u0().s0(target, logicParent)
        return this
    }

    fun setExposeOnce(once: Boolean): ReportBuilder {
        if (target == null) return this
        a_2.u0().Y(target, once)
        return this
    }

    fun setPageId(pageId: String): ReportBuilder {
        if (target == null) return this
        a_2.u0().K(target, pageId)
        return this
    }

    fun setPolicy(policy: ReportPolicy): ReportBuilder {
        if (target == null) return this
        a_2.u0().j(target, policy)
        return this
    }

    /**
     * Shares the forwarding call V with setIdentifier, but first turns data into a key. A
     * Reportable supplies key(), and anything else uses its hash code, so the Integer 42 becomes
     * "42". Two unequal objects with the same hash code give the same key.
     */
    fun setData(data: Any): ReportBuilder {
        if (target == null) return this
        val key = toKey(data)
        a_2.u0().V(target, key)
        return this
    }

    fun setIdentifier(identifier: String): ReportBuilder {
        if (target == null) return this
        a_2.u0().V(target, identifier)
        return this
    }

    /**
     * Uses a safe cast instead of the null check, so a non-View target is skipped as well as a
     * null one. Menu-id targets, which are Strings, never reach d0.
     */
    fun setViewVisible(visible: Boolean): ReportBuilder {
        val view = target as? View
        if (view != null) a_2.u0().d0(view, visible)
        return this
    }

    /**
     * The varargs are spread into f0 unchanged. Calling setOids() with no arguments still forwards
     * an empty array.
     */
    fun setOids(vararg oid: String): ReportBuilder {
        if (target == null) return this
        a_2.u0().f0(target, *oid)
        return this
    }

    /**
     * When only indexFromOne is given, position defaults to 1. The companion version has no
     * default, so Java and Kotlin callers there must pass it.
     */
    fun setPosition(indexFromOne: Boolean, position: Int = 1): ReportBuilder {
        if (target == null) return this
        a_2.u0().j0(target, indexFromOne, position)
        return this
    }

    fun setExposeEnabled(enabled: Boolean): ReportBuilder {
        if (target == null) return this
        a_2.u0().c0(target, enabled)
        return this
    }

    fun setElementData(elementId: String, data: Any, config: ReportParams): ReportBuilder {
        if (target == null) return this
        val key = toKey(data)
        a_2.u0().B(target, elementId, key, config)
        return this
    }

    fun setBounds(type: Int, len: Int, offset: Int, count: Int): ReportBuilder {
        if (target == null) return this
        a_2.u0().R(target, type, len, offset, count)
        return this
    }

    /**
     * Mirrors the instance setters for single calls that need no builder. They return Unit instead
     * of a builder.
     */
    companion object {
        fun bindEvents(node: Any?, eventIds: Array<String>, provider: DynamicCallback) {
            if (node == null) return
            a_2.u0().a0(node, eventIds, provider)
        }

        fun unbind(node: Any?) {
            if (node == null) return
            a_2.u0().e(node)
        }

        /**
         * Unlike the other companion functions, node is non-nullable here and has no guard. A null
         * value from Java is rejected by Kotlin's parameter check before k is reached.
         */
        fun detach(node: Any) {
            a_2.u0().k(node)
        }

        /**
         * Lets Kotlin code write ReportBuilder(target), while Java sees this companion function as
         * builderFor.
         */
        @JvmName("builderFor")
        operator fun invoke(target: Any?): ReportBuilder = ReportBuilder(target)

        /**
         * Targets the String returned by d_2.getSubMenuId, the same value menuIdOf exposes.
         * Because that target is not a View, setViewVisible has no effect on these builders.
         */
        fun builderForMenu(menuId: Int): ReportBuilder = ReportBuilder(d_2.getSubMenuId(menuId))

        fun menuIdOf(menuId: Int): String = d_2.getSubMenuId(menuId)

        fun trackFor(target: Any?): ReportTracker = createTracker(target, true)

        /**
         * Same behaviour as the instance createTracker, but for a target given at the call site.
         */
        fun createTracker(target: Any?, run: Boolean): ReportTracker {
            val tracker = ReportTracker(target)
            if (run) tracker.track()
            return tracker
        }

        fun bindProvider(node: Any?, provider: DynamicCallback) {
            if (node == null) return
            a_2.u0().H(node, provider)
        }

        fun setEnabled(node: Any?, enabled: Boolean) {
            if (node == null) return
            a_2.u0().t0(node, enabled)
        }

        fun setElementId(node: Any?, elementId: String) {
            if (node == null) return
            a_2.u0().c(node, elementId)
        }

        fun setCallback(node: Any?, callback: ExposureListener) {
            if (node == null) return
            a_2.u0().Z(node, callback)
        }

        fun setAlpha(node: Any?, alpha: Float) {
            if (node == null) return
            a_2.u0().z(node, alpha)
        }

        fun setDuration(node: Any?, durationMs: Long) {
            if (node == null) return
            a_2.u0().S(node, durationMs)
        }

        fun setLogicParent(node: Any?, logicParent: Any) {
            if (node == null) return
            a_2.u0().s0(node, logicParent)
        }

        fun setExposeOnce(node: Any?, once: Boolean) {
            if (node == null) return
            a_2.u0().Y(node, once)
        }

        fun setPageId(node: Any?, pageId: String) {
            if (node == null) return
            a_2.u0().K(node, pageId)
        }

        fun setPolicy(node: Any?, policy: ReportPolicy) {
            if (node == null) return
            a_2.u0().j(node, policy)
        }

        /**
         * Applies the same toKey conversion as the instance setData, so both paths store the same
         * key for the same data.
         */
        fun setData(node: Any?, data: Any) {
            if (node == null) return
            a_2.u0().V(node, toKey(data))
        }

        fun setIdentifier(node: Any?, identifier: String) {
            if (node == null) return
            a_2.u0().V(node, identifier)
        }

        fun setViewVisible(view: View?, visible: Boolean) {
            if (view == null) return
            a_2.u0().d0(view, visible)
        }

        fun setOids(node: Any?, vararg oid: String) {
            if (node == null) return
            a_2.u0().f0(node, *oid)
        }

        fun setPosition(node: Any?, indexFromOne: Boolean, position: Int) {
            if (node == null) return
            a_2.u0().j0(node, indexFromOne, position)
        }

        fun setExposeEnabled(node: Any?, enabled: Boolean) {
            if (node == null) return
            a_2.u0().c0(node, enabled)
        }

        /**
         * Takes the identifier string as given and forwards it to B without toKey. The instance
         * setElementData instead derives the key from data.
         */
        fun setElementData(node: Any?, elementId: String, identifier: String, config: ReportParams) {
            if (node == null) return
            a_2.u0().B(node, elementId, identifier, config)
        }

        /**
         * The four Int values are forwarded in the same order as in the instance setBounds, and
         * neither version checks their ranges.
         */
        fun setBounds(node: Any?, type: Int, len: Int, offset: Int, count: Int) {
            if (node == null) return
            a_2.u0().R(node, type, len, offset, count)
        }

        // Reportable data supplies its own key; anything else is keyed by its hash code.
        private fun toKey(data: Any): String = when (data) {
            is Reportable -> data.key()
            else -> data.hashCode().toString()
        }
    }
}
