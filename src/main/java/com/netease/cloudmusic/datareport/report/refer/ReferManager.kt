/*
 * Builds and caches the bracketed refer strings that tie each exposure or click back to the page
 * data seen before it. Page and oid exposure data go in through onTrigger, onPageData and
 * onOidData, which keep it in pageViewStore or lastPageView and may persist an hs_refer value
 * through ContextStorage. formatRefer turns one page data record into a key with ReferKeyBuilder.
 * pickLatest and pickLatestByOid choose which record to use by g_log_time. cacheNodeRefers and
 * cacheNodeScm compute a refer once per node and store it in per-Activity maps keyed by node
 * hashCode, and getNodeSpm and getNodeScm read those maps back. saveActivityRefers writes node-key
 * refers into a Bundle, restoreActivityRefers reads them back, and cacheNodeRefers consumes each
 * restored entry once, so a recreated Activity keeps its earlier refers.
 */
package com.netease.cloudmusic.datareport.report.refer

import android.app.Activity
import android.os.Bundle
import android.view.View
import annotation.ReportApi
import app.tracking.ReportTrigger
import app.tracking.ViewEvent
import com.netease.cloudmusic.datareport.app.AppEventReporter
import com.netease.cloudmusic.datareport.data.ViewDataHelper
import com.netease.cloudmusic.datareport.inject.DataReportInjector
import com.netease.cloudmusic.datareport.inner.ReportConfig
import com.netease.cloudmusic.datareport.notifier.ActivityNotifier
import report.ReportPolicy
import com.netease.cloudmusic.datareport.report.data.FinalData
import com.netease.cloudmusic.datareport.report.data.IndexedReferData
import com.netease.cloudmusic.datareport.report.data.ReferCounter
import com.netease.cloudmusic.datareport.report.data.ReferDataStore
import com.netease.cloudmusic.datareport.utils.AppContextHolder
import com.netease.cloudmusic.datareport.utils.ContextStorage
import com.netease.cloudmusic.datareport.utils.MainExecutor
import com.netease.cloudmusic.datareport.utils.ThreadChecker
import com.netease.cloudmusic.datareport.vtree.VTreeManager
import com.netease.cloudmusic.datareport.vtree.VTreeUtils
import policy.ViewReportPolicy
import tree.ExposureRecord
import org.json.JSONArray
import org.json.JSONObject
import java.util.WeakHashMap
import java.util.regex.Pattern

/**
 * Refer 管理器：维护 refer 引用链，与曝光/点击/事件联动。
 * 负责构建 refer key，并缓存最近的页面数据与各节点的 refer。
 */
object ReferManager : ActivityNotifier() {

    /**
     * ContextStorage key under which the current hs_refer string is persisted and read back.
     */
    private const val HS_REFER_KEY = "hs_refer_id"
    /**
     * Key of the nested Bundle that saveActivityRefers writes and restoreActivityRefers reads.
     */
    private const val SAVE_INSTANCE_KEY = "data_report_activity_refer_save_instance"

    /**
     * Runs on first access to the object, so after that access this notifier receives
     * onActivityDestroyed for every Activity.
     */
    init {
        DataReportInjector.getInstance().registerActivityNotifier(this)
    }

    private val pageViewStore = LastPageViewStore()
    private val referStore = ReferStore()
    private val pgReferCache = PgReferCache()

    /**
     * Copy of the most recent page data from a node with generate_refer_enable; it is reset to
     * null whenever a page node changes, and it is only a candidate in buildOidRefer when
     * undefinedPathEnabled is true.
     */
    private var lastPageView: FinalData? = null

    /**
     * Maps node hashCode to the refer chosen by cacheNodeRefers; the weak Activity keys do not
     * keep destroyed activities reachable.
     */
    private val nodeSpmByActivity = WeakHashMap<Activity, MutableMap<Int, String>>()
    /**
     * Holds the same refers as nodeSpmByActivity, keyed by node key instead of hashCode; this is
     * the map that saveActivityRefers writes out.
     */
    private val spmReferByActivity = WeakHashMap<Activity, MutableMap<String, String>>()
    /**
     * Refers restored from a saved Bundle, keyed by node key; cacheNodeRefers removes each entry
     * when it uses it.
     */
    private val activityRefers = WeakHashMap<Activity, MutableMap<String, String>>()
    /**
     * Maps node hashCode to the oid refer computed by cacheNodeScm.
     */
    private val nodeScmByActivity = WeakHashMap<Activity, MutableMap<Int, String>>()

    /** 构建 refer key：按固定槽位拼接，空槽位不写入。 */
    class ReferKeyBuilder {

        // Six slots indexed by the companion constants; an empty string means the slot is unset
        // and build skips it.
        private val parts = Array(6) { "" }
        // Bitmask: bits 0 to 5 mark filled slots, and bits 10, 11 and 12 mark er, undefined-path
        // and h5.
        private var flags = 0
        // Slot and marker names, each followed by "|", in call order; build emits them only in
        // debug mode.
        private val debugKey = StringBuilder()

        fun getDebugBuilder(): StringBuilder {
            return debugKey
        }

        fun getFlags(): Int {
            return flags
        }

        fun setFlags(flags: Int) {
            this.flags = flags
        }

        fun getParts(): Array<String> {
            return parts
        }

        /** 标记使用 er 参数。 */
        fun markEr(): ReferKeyBuilder {
            addDebug(10, "er")
            return this
        }

        /** 标记使用 h5 参数。 */
        fun markH5(): ReferKeyBuilder {
            addDebug(12, "h5")
            return this
        }

        /** 标记 undefined-path。 */
        fun withUndefinedPath(): ReferKeyBuilder {
            addDebug(11, "undefined-path")
            return this
        }

        // An empty value changes neither the slot nor the flags, and the same holds for every with
        // method below.
        fun withSessId(sessionId: String): ReferKeyBuilder {
            if (sessionId.isEmpty()) return this
            debugKey.append("sessid").append("|")
            setPart(SESSION_INDEX, sessionId)
            return this
        }

        fun withType(type: String): ReferKeyBuilder {
            if (type.isEmpty()) return this
            debugKey.append("type").append("|")
            setPart(TYPE_INDEX, type)
            return this
        }

        fun withActSeq(actSeq: String): ReferKeyBuilder {
            if (actSeq.isEmpty()) return this
            debugKey.append("actseq").append("|")
            setPart(ACT_SEQ_INDEX, actSeq)
            return this
        }

        fun withPgStep(pgStep: String): ReferKeyBuilder {
            if (pgStep.isEmpty()) return this
            debugKey.append("pgstep").append("|")
            setPart(PG_STEP_INDEX, pgStep)
            return this
        }

        fun withSpm(spm: String): ReferKeyBuilder {
            if (spm.isEmpty()) return this
            debugKey.append("spm").append("|")
            setPart(SPM_INDEX, spm)
            return this
        }

        fun withScm(scm: String): ReferKeyBuilder {
            if (scm.isEmpty()) return this
            debugKey.append("scm").append("|")
            setPart(SCM_INDEX, scm)
            return this
        }

        // Slots are written in index order, whatever the call order. For example, type "e", actseq
        // "3" and spm "x" give flags 2+4+16=22 and the output "[F:22][e][3][x]". In debug mode a
        // "[_dkey:type|actseq|spm]" prefix comes first, with the trailing "|" removed.
        fun build(): String {
            val out = StringBuilder()
            if (ReportConfig.getInstance().isDebug()) {
                val keys = debugKey.toString()
                if (keys.isNotEmpty()) {
                    out.append("[_dkey:").append(keys.substring(0, keys.length - 1)).append("]")
                }
            }
            // The flags segment is always written, so an empty builder yields "[F:0]".
            out.append("[F:").append(flags).append("]")
            for (i in parts.indices) {
                val value = parts[i]
                if (value.isNotEmpty()) {
                    out.append("[").append(value).append("]")
                }
            }
            return out.toString()
        }

        private fun setPart(index: Int, value: String) {
            // Calling the same slot twice overwrites the value, the bit stays set, and debugKey
            // records the name twice.
            flags = flags or (1 shl index)
            parts[index] = value
        }

        private fun addDebug(flagBit: Int, key: String) {
            debugKey.append(key).append("|")
            flags = flags or (1 shl flagBit)
        }

        companion object {
            private const val SESSION_INDEX = 0
            private const val TYPE_INDEX = 1
            private const val ACT_SEQ_INDEX = 2
            private const val PG_STEP_INDEX = 3
            private const val SPM_INDEX = 4

            private const val SCM_INDEX = 5
        }
    }


    /** 从候选页面数据中选出最新的一条，并生成对应的 refer。 */
    fun buildOidRefer(oid: String, withSession: Boolean, undefinedPathEnabled: Boolean): String? {
        // The withSession flag only picks the candidate set. The session id itself is never added,
        // because enableSessId stays false. The Boolean from the pick becomes enableUndefinedPath,
        // so a chosen record older than the last page view time gets the undefined-path mark. If
        // neither flag is set, no refer is produced.
        return if (withSession && undefinedPathEnabled) {
            val latest = pickLatest(
                pageViewStore.findByTOid(oid),
                pageViewStore.load(),
                lastPageView
            )
            formatRefer(latest.first, null, false, latest.second)
        } else if (withSession) {
            val result = pickLatestByOid(oid)
            formatRefer(result.first, null, false, result.second)
        } else if (!undefinedPathEnabled) {
            null
        } else {
            val latest = pickLatest(pageViewStore.load(), lastPageView)
            formatRefer(latest.first, null, false, latest.second)
        }
    }

    fun getLastPageData(): FinalData? {
        return pageViewStore.load()
    }

    /**
     * Only fired triggers that carry data update the stored page data.
     */
    fun onTrigger(trigger: ReportTrigger, data: FinalData?) {
        if (trigger.isTriggered() && data != null) {
            pageViewStore.store(data)
        }
    }

    /** 视图附着时交给 referStore 缓存。 */
    @ReportApi
    fun onViewAttached(view: View?) {
        // Null views and views marked as ignored are not cached.
        view ?: return
        if (ReportTrigger.isIgnored(view)) return
        referStore.cacheView(view)
    }

    /** 页面节点时清空 lastPageView。 */
    fun onPageNodeChanged(node: ExposureRecord) {
        if (VTreeUtils.isPageNode(node)) {
            lastPageView = null
        }
    }

    /** 页面曝光引用更新（包含 ignore/mute 的规避逻辑）。 */
    fun onPageData(node: ExposureRecord, pageViewData: FinalData, clearOidRefer: Boolean) {
        // Muted or refer-ignored nodes leave the stores and hs_refer untouched.
        if (isIgnoredNode(node)) return
        val oid = node.getOid()
        // With clearOidRefer the data goes into pageViewStore. Otherwise it replaces lastPageView
        // only for nodes with generate_refer_enable, and the previous lastPageView is cleared
        // first.
        if (clearOidRefer) {
            pageViewStore.save(pageViewData)
        } else if (isGenerateReferEnabled(node)) {
            lastPageView?.clear()
            lastPageView = FinalData().apply { putAll(pageViewData.data) }
        }
        // For oids listed in the hs_refer config, this page's refer is attached as _hsrefer and
        // also persisted as the new hs_refer.
        if (isReferOid(oid)) {
            val referId = formatRefer(pageViewData, null)
            if (referId.isNotEmpty()) {
                pageViewData.put("_hsrefer", referId)
            }
            saveHsRefer(referId)
        }
    }

    /** refer oid 曝光的 refer 引用更新（补 hs_refer）。 */
    fun onOidData(oid: String, pageViewData: FinalData, clearOidRefer: Boolean) {
        // The stored page data is replaced only when the stored record has the same _spm as the
        // incoming one.
        if (clearOidRefer) {
            val current = pageViewStore.load()
            if (current != null && current.data["_spm"] == pageViewData.data["_spm"]) {
                pageViewStore.save(pageViewData)
            }
        }
        // The persisted hs_refer is replaced only when both keys split into exactly five bracket
        // segments and the first four match. For example, "[F:30][p][2][5][a]" and
        // "[F:30][p][2][5][b]" differ only in spm, so _hsrefer becomes the second key.
        val referId = getHsReferId()
        val extRefer = formatRefer(pageViewData, null)
        val left = extractBrackets(referId)
        val right = extractBrackets(extRefer)
        if (left.size == 5 && right.size == 5 && left[0] == right[0] && left[1] == right[1] && left[2] == right[2] && left[3] == right[3]) {
            pageViewData.put("_hsrefer", extRefer)
            saveHsRefer(extRefer)
        }
    }

    /** 点击事件：按视图上报策略决定是否记录点击。 */
    @ReportApi
    fun onViewClicked(view: View?) {
        view ?: return
        if (ReportTrigger.isIgnored(view)) return
        // A view with no policy object counts as reporting clicks.
        val policy = ViewDataHelper.getExtra(view, "view_report_policy") as? ViewReportPolicy
        if (policy == null || policy.reportClick) {
            referStore.reportClick(view)
        }
    }

    /** 触发事件交给 referStore 处理。 */
    fun onTriggerEvent(trigger: ReportTrigger?) {
        if (trigger == null) return
        referStore.reportTrigger(trigger)
    }

    /** 缓存节点的页面 refer，并记录到 pgReferCache。 */
    fun cacheNodeRefers(node: ExposureRecord) {
        // A refer restored for this node key is taken out once, and the Activity's restored map is
        // dropped when it becomes empty.
        val activity = VTreeUtils.getActivity(node.getView()) ?: return
        val nodeKey = node.getKey()
        val cached = activityRefers[activity]?.remove(nodeKey)
        if (cached != null) {
            if (activityRefers[activity]?.isEmpty() == true) {
                activityRefers.remove(activity)
            }
        }
        // Only the first call for a given node hashCode computes a refer, from the restored value
        // or else from getOidRefer, which can also persist hs_refer. Later calls keep that first
        // value.
        val nodeSpms = nodeSpmByActivity.getOrPut(activity) { mutableMapOf() }
        if (!nodeSpms.containsKey(node.hashCode())) {
            val refer = cached ?: getOidRefer(node.getOid())
            nodeSpms[node.hashCode()] = refer
            spmReferByActivity.getOrPut(activity) { mutableMapOf() }[nodeKey] = refer
        }
        // A non-ignored node records its cached refer into pgReferCache on every call, not only
        // the first.
        if (!isIgnoredNode(node)) {
            pgReferCache.record(nodeSpms[node.hashCode()])
        }
    }

    /** 缓存节点按 oid 生成的 refer。 */
    fun cacheNodeScm(nodeRecord: ExposureRecord, withSession: Boolean, undefinedPathEnabled: Boolean) {
        // A null refer is not stored, so the next call for the same node tries again.
        val activity = VTreeUtils.getActivity(nodeRecord.getView()) ?: return
        val scmCache = nodeScmByActivity.getOrPut(activity) { mutableMapOf() }
        if (!scmCache.containsKey(nodeRecord.hashCode())) {
            val scmRefer = buildOidRefer(nodeRecord.getOid(), withSession, undefinedPathEnabled)
            if (scmRefer != null) {
                scmCache[nodeRecord.hashCode()] = scmRefer
            }
        }
    }

    /** 在主线程把 ViewEvent 交给 referStore 处理。 */
    fun dispatchEvent(eventType: ViewEvent) {
        // An event without a target does nothing; the work runs inline on the main thread and is
        // posted there from any other thread.
        val runnable = Runnable {
            val view = eventType.getTarget() ?: return@Runnable
            referStore.handleEvent(view, eventType)
        }
        if (ThreadChecker.isMainThread()) {
            runnable.run()
        } else {
            MainExecutor.post(runnable)
        }
    }

    /** 刷新最近一次页面曝光的时间戳。 */
    fun refreshPageViewTime() {
        pageViewStore.refreshTime()
    }

    /**
     * Drops all four per-Activity maps, so cached node refers do not outlive their Activity.
     */
    override fun onActivityDestroyed(activity: Activity) {
        nodeSpmByActivity.remove(activity)
        spmReferByActivity.remove(activity)
        activityRefers.remove(activity)
        nodeScmByActivity.remove(activity)
    }

    /** 清空所有引用缓存并重置 hs_refer。 */
    fun clearAll() {
        pageViewStore.clear()
        referStore.clearAll()
        pgReferCache.clear()
        saveHsRefer("")
    }

    /** 仅清空 oid 相关的引用缓存。 */
    fun clearOidRefers() {
        referStore.clearOidRefers()
    }

    /** 从 HS_REFER_KEY 获取当前持久化的 hs_refer。 */
    fun getHsReferId(): String {
        // Returns an empty string when no application context is available.
        return AppContextHolder.getContext()?.let {
            ContextStorage.get(it, HS_REFER_KEY, "")
        } ?: ""
    }

    /** 持久化 hs_refer。 */
    private fun saveHsRefer(hsRefer: String) {
        AppContextHolder.getContext()?.let {
            ContextStorage.put(it, HS_REFER_KEY, hsRefer)
        }
    }

    /**
     * 从候选中选出 g_log_time 最新的数据，并判断它是否早于最近一次页面曝光时间。
     */
    private fun pickLatest(vararg candidates: FinalData?): Pair<FinalData?, Boolean> {
        // Only strictly newer records replace the current pick, so the earlier candidate wins a
        // tie. Because the start value is 0, a record without g_log_time is never chosen. For
        // example, times 100, missing and 150 pick the third. The Boolean is true when the pick is
        // older than the last page view time.
        var latest: FinalData? = null
        for (candidate in candidates) {
            if (candidate != null && getLogTime(candidate) > getLogTime(latest)) {
                latest = candidate
            }
        }
        val isTimeout = latest != null && getLogTime(latest) < getLastPageViewTime()
        return latest to isTimeout
    }

    /**
     * The record matched by oid wins unless the stored latest page data is strictly newer. Unlike
     * pickLatest, this can return a record that has no g_log_time.
     */
    private fun pickLatestByOid(oid: String): Pair<FinalData?, Boolean> {
        var candidate: FinalData? = pageViewStore.findByTOid(oid)
        val lastPageView = pageViewStore.load()

        if (candidate == null) {
            if (lastPageView != null) {
                candidate = lastPageView
            }
        } else if (lastPageView != null) {
            if (getLogTime(candidate) < getLogTime(lastPageView)) {
                candidate = lastPageView
            }
        }

        val isTimeout =
            if (candidate != null) getLogTime(candidate) < getLastPageViewTime() else false
        return candidate to isTimeout
    }

    /** 判断是否为 hs_refer oid。 */
    private fun isReferOid(oid: String?): Boolean {
        return oid != null && ReportConfig.getInstance().getReferConfig().hsReferOids.contains(oid)
    }

    /** 判断 node 或其父链是否被 ignore/mute，避免污染 refer。 */
    private fun isIgnoredNode(node: ExposureRecord): Boolean {
        // Mute is checked on the node alone. The ignore flag is checked on the node and its
        // ancestors, but the loop stops before the record that has no parent.
        if (node.getExtra("view_refer_mute") == true) return true
        var current: ExposureRecord? = node
        while (current != null && current.getParent() != null) {
            if (current.getExtra("view_ignore_refer") == true) return true
            current = current.getParent()
        }
        return false
    }

    /** 判断 node 是否开启了 generate refer。 */
    private fun isGenerateReferEnabled(node: ExposureRecord): Boolean {
        return node.getExtra("generate_refer_enable") == true
    }

    /** 读取数据中的 g_log_time，缺失时为 0。 */
    private fun getLogTime(data: FinalData?): Long {
        // Only a boxed Long counts; an Int or a String value reads as 0.
        return (data?.data?.get("g_log_time") as? Long) ?: 0L
    }

    /** 取数组首个元素的 `_oid`，判断 spm 是否以它开头。 */
    private fun isOidMatch(oid: String, array: JSONArray?): Boolean {
        // The first parameter receives an spm value, and the test is whether it starts with the
        // first element's _oid. For example, spm "btn|page" matches an _oid of "btn".
        if (array == null || array.length() <= 0) return false
        val obj = toJsonObject(array.get(0)) ?: return false
        return obj.has("_oid") && oid.startsWith(obj.get("_oid") as String)
    }

    /** 将 JSONObject 或 LinkedHashMap 元素统一为 JSONObject。 */
    private fun toJsonObject(value: Any?): JSONObject? {
        // Any other type, including a plain HashMap, gives null.
        return when (value) {
            is JSONObject -> value
            is LinkedHashMap<*, *> -> JSONObject(value)
            else -> null
        }
    }

    /**
     * Returns each bracket group, brackets included; "[F:2][e]" gives "[F:2]" and "[e]".
     */
    private fun extractBrackets(text: String): ArrayList<String> {
        val results = ArrayList<String>()
        val matcher = Pattern.compile(BRACKET_REGEX).matcher(text)
        while (matcher.find()) {
            results.add(text.substring(matcher.start(), matcher.end()))
        }
        return results
    }

    fun getStoredRefer(): String {
        return referStore.getStoredRefer()
    }

    fun getLastPageViewTime(): Long {
        return pageViewStore.getLastViewTime()
    }

    @ReportApi
    fun getSpmRefer(): String? {
        return referStore.getSpmRefer()
    }

    fun getPgRefer(): String {
        return pgReferCache.getRefer()
    }

    /** 按 oid 生成 refer；plist 中含 hs_refer oid 时同时持久化为 hs_refer。 */
    fun getOidRefer(oid: String): String {
        // The callback runs only when the chosen record has a plist. The first plist element whose
        // _oid is an hs_refer oid makes the whole resulting key the persisted hs_refer.
        val data = pickLatestByOid(oid)
        return formatRefer(data.first, { array, parameter ->
            for (j in 0 until array.length()) {
                val obj = array.get(j) as? JSONObject
                var key: String? = null
                if (obj != null) {
                    if (obj.has("_oid")) {
                        val value = obj.get("_oid")
                        if (value is String) {
                            key = value
                        }
                    }
                    if (key != null && ReferManager.isReferOid(key)) {
                        saveHsRefer(parameter)
                        break
                    }
                }
            }
        }, false, data.second)
    }

    /**
     * Returns the refer that cacheNodeRefers stored, or an empty string if the node's Activity or
     * its entry is missing.
     */
    fun getNodeSpm(node: ExposureRecord): String {
        // 通过 Activity 获取对应页面的 spm 缓存表
        val activity = VTreeUtils.getActivity(node.getView())
        if (activity != null) {
            val spmMap = nodeSpmByActivity[activity]
            // 使用节点 key（hashCode）作为唯一标识，获取该节点对应的 spmRefer
            val refer = spmMap?.get(node.hashCode())
            if (refer != null) {
                return refer
            }
        }
        return ""
    }

    @ReportApi
    @JvmOverloads
    fun getViewRefer(view: Any, undefinedPath: Boolean = false): String? {
        // The current session id is always added. A view whose found view has no parent view gets
        // type "e" and yields null when it has no page; any other view gets "p".
        val builder = ReferKeyBuilder()
        builder.withSessId(AppEventReporter.getInstance().getCurrentSessionId())
        val actual = VTreeUtils.getParentView(VTreeUtils.findView(view)) == null
        val type = if (actual) "e" else "p"
        if (actual && ViewDataHelper.getPage(view) == null) {
            return null
        }
        builder.withType(type)
        if (undefinedPath) {
            builder.withUndefinedPath()
        }
        // 查找视图节点并计算 actseq 与 pgstep
        val node = VTreeManager.getCurrentVTree()?.getNodeMap()?.get(VTreeUtils.findView(view))
        // actseq is the page step plus 1. pgstep is the parent's stored index, or else the counter
        // plus 1, so a counter of 4 with no parent data gives 5.
        val act = ReportPolicy.getPageStep(node) + 1
        val pgstep = if (node != null) {
            val parent = VTreeUtils.getParentNode(node)
            var referData: IndexedReferData? = null
            if (parent != null) {
                referData = ReferDataStore.getInstance().get(parent.hashCode()) as? IndexedReferData
            }
            referData?.getIndex() ?: (ReferCounter.getCount() + 1)
        } else {
            ReferCounter.getCount() + 1
        }
        // 获取组件 spm 与 scm（带 er 标识）
        val spm = ReportConfig.getInstance().getSpm(VTreeUtils.findView(view))
        val scmPair = ReportConfig.getInstance().getScmWithFlag(VTreeUtils.findView(view))
        builder.withActSeq(act.toString()).withPgStep(pgstep.toString()).withSpm(spm)
            .withScm(scmPair.first)
        // The Boolean returned with the scm adds the er marker.
        if (scmPair.second) {
            builder.markEr()
        }
        return builder.build()
    }

    @ReportApi
    fun getDataRefer(): String? {
        return referStore.getDataRefer()
    }

    @ReportApi
    fun getCachedRefer(): String? {
        return referStore.getCachedRefer()
    }

    /** 根据页面数据生成 refer key；有 plist 时把它与结果交给 pgRefer 回调。 */
    fun formatRefer(data: FinalData?, pgRefer: ((JSONArray, String) -> Unit)?, enableSessId: Boolean = false, enableUndefinedPath: Boolean = false): String {
        // A null record still yields a key, for example "[F:2048]" when only enableUndefinedPath
        // is set, because 1 shl 11 is 2048.
        val keyBuilder = ReferKeyBuilder()
        if (enableSessId) {
            keyBuilder.withSessId(AppEventReporter.getInstance().getCurrentSessionId())
        }
        if (enableUndefinedPath) {
            keyBuilder.withUndefinedPath()
        }
        var pgOidArray: JSONArray? = null
        if (data != null) {
            val dataMap = data.data
            // An _ai event takes a short path: type "s", the current counter as pgstep without
            // adding 1, spm "_ai", and no callback.
            if ("_ai" == dataMap["_eventcode"]) {
                return keyBuilder.withType("s")
                    .withPgStep(ReferCounter.getCount().toString())
                    .withSpm("_ai")
                    .build()
            } else {
                val elist = dataMap["_elist"]
                val elistArray = when (elist) {
                    is JSONArray -> elist
                    is ArrayList<*> -> JSONArray(elist)
                    else -> null
                }
                val plist = dataMap["_plist"]
                val plistArray = when (plist) {
                    is JSONArray -> plist
                    is ArrayList<*> -> JSONArray(plist)
                    else -> null
                }
                // _refer_spm is used only when _spm is absent or null; a non-String value becomes
                // an empty spm.
                val spmValue = (dataMap["_spm"] ?: dataMap["_refer_spm"]) as? String ?: ""
                val scmValue = (dataMap["_scm"] ?: dataMap["_refer_scm"]) as? String
                // The type is "e" when spm starts with the first elist oid, "p" when it starts
                // with the first plist oid, and otherwise the stored _refer_type, if any.
                if (isOidMatch(spmValue, elistArray)) {
                    keyBuilder.withType("e")
                } else if (isOidMatch(spmValue, plistArray)) {
                    keyBuilder.withType("p")
                } else {
                    if (dataMap["_refer_type"] != null) {
                        keyBuilder.withType(dataMap["_refer_type"].toString())
                    }
                }

                ((dataMap["_actseq"] as? Int) ?: ReferCounter.getDefaultActSeq()).let {
                    keyBuilder.withActSeq(it.toString())
                }
                var pgStepVal3 = ReferCounter.getCount()
                // pgstep comes from the last plist element's Int _pgstep, and otherwise from the
                // current counter.
                if (plistArray != null && plistArray.length() > 0) {
                    val obj = toJsonObject(plistArray.get(plistArray.length() - 1))
                    if (obj != null && obj.has("_pgstep")) {
                        val value = obj.get("_pgstep")
                        if (value is Int) {
                            pgStepVal3 = value
                        }
                    }
                }
                keyBuilder.withPgStep(pgStepVal3.toString()).withSpm(spmValue).withScm(scmValue ?: "")
                // The mere presence of the _scm_er key sets the er marker, whatever its value.
                if (dataMap.containsKey("_scm_er")) {
                    keyBuilder.markEr()
                }
                if ("h5" == dataMap["_rpc_source"]) {
                    keyBuilder.markH5()
                }
                pgOidArray = plistArray
            }
        }
        val referValue = keyBuilder.build()
        // The callback receives the plist together with the finished key, after build.
        if (pgOidArray != null && pgRefer != null) {
            pgRefer(pgOidArray, referValue)
        }
        return referValue
    }

    fun getLastSessionId(): String {
        return AppEventReporter.getInstance().getLastSessionId()
    }

    /**
     * Same lookup as getNodeSpm, but over the refers stored by cacheNodeScm.
     */
    fun getNodeScm(node: ExposureRecord): String {
        // 通过 Activity 获取对应页面的 scm 缓存表
        val activity = VTreeUtils.getActivity(node.getView())
        if (activity != null) {
            val scmMap = nodeScmByActivity[activity]
            // 使用节点 key（hashCode）作为唯一标识，获取该节点对应的 scmRefer
            val refer = scmMap?.get(node.hashCode())
            if (refer != null) {
                return refer
            }
        }
        return ""
    }

    @ReportApi
    fun getReferByKey(key: String?): String? {
        return key?.let { referStore.lookupByKey(it) }
    }

    @ReportApi
    fun getReferByScm(scm: String?): String? {
        return scm?.let { referStore.lookupByScm(it) }
    }

    /** 从 Bundle 中恢复指定 Activity 的 refer 缓存。 */
    fun restoreActivityRefers(activity: Activity, savedInstanceState: Bundle?) {
        // Only String entries are merged into activityRefers. An empty map is created even when
        // the nested Bundle is missing.
        if (savedInstanceState == null) return
        val referMap = activityRefers.getOrPut(activity) { mutableMapOf() }
        savedInstanceState.getBundle(SAVE_INSTANCE_KEY)?.let { bundle ->
            for (key in bundle.keySet()) {
                bundle.getString(key)?.let { referMap[key] = it }
            }
        }
    }

    /** 保存指定 Activity 的 refer 到 Bundle（用于 onSaveInstanceState）。 */
    fun saveActivityRefers(activity: Activity, outState: Bundle) {
        // Writes the node-key refers under SAVE_INSTANCE_KEY, always putting a Bundle even when it
        // is empty.
        val bundle = Bundle()
        spmReferByActivity[activity]?.forEach { (key, value) ->
            bundle.putString(key, value)
        }
        outState.putBundle(SAVE_INSTANCE_KEY, bundle)
    }

    /**
     * Matches one bracket pair with no bracket inside it.
     */
    private const val BRACKET_REGEX = "\\[[^\\[\\]]*\\]"

}
