package com.sl.whale.module.feed.list.product

import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp

object ProductListHelper {

    /**
     * Process-wide map with no locking. Saving under an existing id replaces the old list, and
     * entries stay until removed.
     */
    private val works = HashMap<String, ArrayList<UserWorkResp>>()

    fun saveWorks(id: String, datas: ArrayList<UserWorkResp>) {
        works[id] = datas
    }

    fun getWorks(id: String): ArrayList<UserWorkResp>? {
        return works[id]
    }

    fun removeWorks(id: String) {
        works.remove(id)
    }

    /** The names the search and discover lists use for [saveWorks]. */
    fun saveList(id: String, datas: List<UserWorkResp>) {
        saveWorks(id, ArrayList(datas))
    }

    fun setDataList(id: String, datas: List<UserWorkResp>) {
        saveWorks(id, ArrayList(datas))
    }

    /** Keeps only the works among the adapter's items. */
    fun cacheProductList(id: String, datas: List<Any?>) {
        saveWorks(id, ArrayList(datas.filterIsInstance<UserWorkResp>()))
    }
}
