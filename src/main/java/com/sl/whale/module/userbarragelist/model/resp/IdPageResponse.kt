/*
 * Gson-mapped paging block carrying a lastId cursor and a count, both zero when absent.
 */
package com.sl.whale.module.userbarragelist.model.resp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class IdPageResponse : Serializable {
    @SerializedName("lastId")
    var lastId: Long = 0

    @SerializedName("count")
    var count: Int = 0
}
