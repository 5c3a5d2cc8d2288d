/*
 * Lists the commands a paging screen sends to its data source, plus access to the
 * PrefetchPagingDataManager behind them.
 */
package com.sl.whale.common.base.paging2.ui

import com.sl.whale.common.base.paging2.PrefetchPagingDataManager

interface IPrefetchDataHelper<Req> {
    fun request(request: Req?= null)
    fun retry()
    fun refresh()
    fun getDataManager(): PrefetchPagingDataManager<Req>
}
