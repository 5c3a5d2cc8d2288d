package com.sl.whale.module.whalegroup.edit.model.resp

import java.io.Serializable

/**
 * Paging info of a list answer: [count] items in all, [pages] pages of [pageSize], this is [page].
 */
class WhalePageResp : Serializable {
    var count: Int = 0
    var page: Int = 0
    var pageSize: Int = 0
    var pages: Int = 0
}
