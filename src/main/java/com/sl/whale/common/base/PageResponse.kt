/*
 * Serializable paging metadata whose count, page, pageSize and pages are nullable strings that
 * default to empty.
 */
package com.sl.whale.common.base

import java.io.Serializable

class PageResponse(var count: String? = "",
                   var page: String? = "",
                   var pageSize: String? = "",
                   var pages: String? = "") : Serializable {}
