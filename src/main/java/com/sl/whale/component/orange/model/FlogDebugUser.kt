/*
 * Gson model for one entry in flog_debug_users, holding a device utdid and an FLog level type
 * behind read-only getters. When a field is absent, the initial values remain: an empty utdid and
 * NONE's type.
 */
package com.sl.whale.component.orange.model

import com.google.gson.annotations.SerializedName
import com.sl.whale.common.flog.LogLevel

class FlogDebugUser {
    @SerializedName(value = "utdid")
    private var utdid: String? = ""

    @SerializedName(value = "floglevel")
    private var flogLevel = LogLevel.NONE.type

    fun getUtdid(): String? {
        return utdid
    }

    fun getFlogLevel(): Int {
        return flogLevel
    }
}
