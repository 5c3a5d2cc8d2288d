package com.sl.whale.module.userrecommend.model.req

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A page request: which page (from 1) and how many items a page holds. */
class PageReq : Serializable {
    @SerializedName("page")
    var page: Int = 1

    @SerializedName("pageSize")
    var pageSize: Int = 20

    /** Client side only: the first page skips the cache. */
    @Transient
    var forceRefresh: Boolean = false
}
