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
}
