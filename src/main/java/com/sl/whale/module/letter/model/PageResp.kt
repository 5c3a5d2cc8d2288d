package com.sl.whale.module.letter.model

import java.io.Serializable

/**
 * Paging info of a list answer: this is [page] of [pages] pages of [pageSize]; [count] items in all.
 */
class PageResp : Serializable {
    var count: Int = 0
    var page: Int = 0
    var pageSize: Int = 0
    var pages: Int = 0
}
