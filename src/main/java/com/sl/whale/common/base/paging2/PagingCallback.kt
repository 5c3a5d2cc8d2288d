/*
 * Subscriber for one page's result list, with a flag that PagingDataFetcher.reset sets to cancel
 * it.
 */
package com.sl.whale.common.base.paging2

import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import java.util.concurrent.atomic.AtomicBoolean

abstract class PagingCallback : RxSubscriber<ArrayList<Any>?>() {
    val cancelFlag = AtomicBoolean(false)
}
