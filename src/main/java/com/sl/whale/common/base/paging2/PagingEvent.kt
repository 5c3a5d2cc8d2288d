/*
 * One list change: the action, its starting index and how many items.
 */
package com.sl.whale.common.base.paging2

class PagingEvent(val action: PagingAction? = PagingAction.REPLACE, val index: Int = 0, val size: Int = 0)
