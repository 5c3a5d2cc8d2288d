/*
 * Kinds of list change that a PagingEvent can describe.
 */
package com.sl.whale.common.base.paging2

enum class PagingAction {
    REPLACE,
    INSERT,
    REMOVE,
    APPEND
}
