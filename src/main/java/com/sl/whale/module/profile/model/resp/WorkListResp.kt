/*
 * Parses one page of a user's works: a total count, a lastId cursor, a relationId and the items
 * under "data". Callers that need the older item type call getOldWorks, which converts the parsed
 * items on demand.
 */
package com.sl.whale.module.profile.model.resp

import com.google.gson.annotations.SerializedName
import com.sl.whale.module.feed.list.work.model.resp.NewUserWorkResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import java.io.Serializable

class WorkListResp : Serializable {
    @SerializedName("recordsTotal")
    var recordsTotal: Int = 0

    @SerializedName("lastId")
    var last_id: Long = 0

    @SerializedName("relationId")
    var relation_id: Long = 0

    @SerializedName("data")
    var works: ArrayList<NewUserWorkResp>? = null

    /**
     * Returns null when no "data" was parsed; otherwise it converts each item with the given
     * traceId into a new ArrayList, so an empty page gives an empty list.
     */
    fun getOldWorks(traceId: String): ArrayList<UserWorkResp>? {
        return works?.map {
            it.toOldUserWorkResp(traceId)
        }?.let {
            ArrayList(it)
        }
    }
}
