/*
 * Keeps a debug-only, bounded history of API calls. recordBeforeCall stores an ApiRecord keyed by
 * the call's start time in nanoseconds, recordAfterCall later fills in the cost and response under
 * that same key, and trimTo evicts the oldest entries. The map lives in the companion object, so
 * every instance shares one history, and getRecentRecords returns it newest first.
 */
package com.sl.whale.module.demo.api

import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.logtrack.LogTrack
import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse

class ApiRecordCache {
    fun recordBeforeCall(beginTimeNano: Long, mtopRequst: MtopRequest, method: MethodEnum, mUseHttps: Boolean) {
        if (!DebugUtil.isDebug()) {
            return
        }
        val record = ApiRecord()
        record.mRequestBeginTimeNano = beginTimeNano
        record.mMethod = method
        record.mMtopRequest = mtopRequst
        record.mUseHttps = mUseHttps

        // Keying on the begin time means the caller must pass that same value as id to
        // recordAfterCall; a second call with an identical nanosecond value replaces the earlier
        // record.
        val m = records
        synchronized(m) {
            m[beginTimeNano] = record
        }
        LogTrack.log(TAG, "beforeApiCall ${mtopRequst.apiName}")
        // Caps the history at 30 entries after each insert, evicting in insertion order.
        trimTo(30)
    }

    fun recordAfterCall(id: Long, mTimeCost: Long, mMtopResponse: MtopResponse) {
        if (!DebugUtil.isDebug()) {
            return
        }
        // The lookup misses if the entry was never stored or was already evicted by trimTo, and
        // then the response is dropped.
        val record = records.get(id)
        if (record != null) {
            record.mTimeCost = mTimeCost
            record.mMtopResponse = mMtopResponse
            LogTrack.log(TAG, "afterApiCall ${mMtopResponse.api}")
        }
    }

    /**
     * Removes the head of the LinkedHashMap, which is the oldest insertion, one entry per locked
     * step; with 32 entries and count 30, two heads go. cnt is a local countdown, and it is
     * checked again inside the lock together with emptiness, so the loop also stops if the map was
     * emptied meanwhile.
     */
    fun trimTo(count: Int) {
        var cnt = records.size
        while (cnt > count) {
            val loopBroken = synchronized(records) {
                if (cnt <= count || records.isEmpty()) {
                    true //break
                } else {
                    val first = records.entries.iterator().next()
                    records.remove(first.key)
                    cnt--
                    LogTrack.log(TAG, "evict ${first.value.mMtopRequest?.apiName}")
                    false
                }
            }
            if (loopBroken) {
                return
            }
        }
    }

    companion object {
        private val TAG = "ApiRecordMemoryCache"
        private val records = LinkedHashMap<Long, ApiRecord>()

        fun clear2() {
            records.clear()
        }

        /**
         * Prepending each value reverses insertion order, so index 0 holds the most recent call.
         */
        fun getRecentRecords(): ArrayList<ApiRecord> {
            val result = ArrayList<ApiRecord>()
            val values = records.values
            for (r in values) {
                result.add(0, r)
            }
            return result
        }
    }
}
