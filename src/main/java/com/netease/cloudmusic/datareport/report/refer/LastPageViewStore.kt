/*
 * Keeps the last page-view event as a JSON string of its data map in ContextStorage and rebuilds
 * it on load, while a PageViewCache holds events for lookup by tOid. clear empties both the stored
 * string and the cache; lastViewTime changes only through refreshTime and is never stored.
 */
package com.netease.cloudmusic.datareport.report.refer

import com.netease.cloudmusic.datareport.data.DataFactory
import com.netease.cloudmusic.datareport.report.data.FinalData
import com.netease.cloudmusic.datareport.utils.ContextStorage
import org.json.JSONObject

class LastPageViewStore {
    // 最近一次记录的页面曝光时间
    private var lastViewTime = 0L
    private val cache = PageViewCache()

    fun getLastViewTime(): Long = lastViewTime

    fun load(): FinalData? {
        // An empty string, which is both the default and what clear writes, means nothing is
        // stored, so load returns null.
        val json = ContextStorage.get(LAST_PAGE_VIEW_KEY, "") as String
        return if (json.isEmpty()) {
            null
        } else {
            parseFinalData(json)
        }
    }

    private fun parseFinalData(json: String): FinalData {
        val jo = JSONObject(json)
        val data = mutableMapOf<String, Any>()
        val keys: MutableIterator<String> = jo.keys()
        while (keys.hasNext()) {
            val k = keys.next()
            // Values are kept as org.json returns them, so nested objects stay JSONObject or
            // JSONArray rather than maps.
            val value = jo.get(k)
            data[k] = value
        }
        // 类型 6 对应 FinalData 对象
        return (DataFactory.create(6) as FinalData).also {
            it.data = data
        }
    }

    fun findByTOid(tOid: String): FinalData? = cache.find(tOid)

    fun store(eventData: FinalData) {
        cache.add(eventData)
    }

    fun refreshTime() {
        lastViewTime = System.currentTimeMillis()
    }

    fun save(pageView: FinalData) {
        ContextStorage.put(LAST_PAGE_VIEW_KEY, JSONObject(pageView.data).toString())
    }

    fun clear() {
        ContextStorage.put(LAST_PAGE_VIEW_KEY, "")
        cache.clear()
    }

    companion object {
        private const val LAST_PAGE_VIEW_KEY = "last_page_view_id"
    }
}
