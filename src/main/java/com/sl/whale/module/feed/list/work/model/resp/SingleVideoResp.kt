/*
 * Holds new-format work entries; toOldData maps each one to the old type with traceId, or returns
 * null.
 */
package com.sl.whale.module.feed.list.work.model.resp

import java.io.Serializable

class SingleVideoResp : Serializable {
    var data: ArrayList<NewUserWorkResp>? = null

    fun toOldData(traceId: String): ArrayList<UserWorkResp>? {
        return data?.map {
            it.toOldUserWorkResp(traceId)
        }?.run { ArrayList(this) }
    }
}
