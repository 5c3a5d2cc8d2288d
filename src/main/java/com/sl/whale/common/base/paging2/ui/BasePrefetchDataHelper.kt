/*
 * Turns a PagingDataFetcher into an IPrefetchDataHelper by wrapping it in a
 * PrefetchPagingDataManager. request maps to the manager's refresh, retry maps to retry, and
 * refresh maps to restart.
 */
package com.sl.whale.common.base.paging2.ui

import com.sl.whale.common.base.paging2.PagingDataFetcher
import com.sl.whale.common.base.paging2.PrefetchPagingDataManager
import com.selvanix.music.ktx.core.KtxContext

/**
 * Describe: 预加载数据帮助类
 */
abstract class BasePrefetchDataHelper<Req> : KtxContext(), IPrefetchDataHelper<Req> {
    override fun request(request: Req?) {
        dataManager.refresh(request)
    }

    override fun retry() {
        dataManager.retry()
    }

    override fun refresh() {
        dataManager.restart()
    }
    abstract fun getPagingViewModel(): PagingDataFetcher<Req>

    /**
     * This runs while the base constructor runs, so a subclass's getPagingViewModel is called
     * before the subclass's own fields are initialized.
     */
    private val dataManager: PrefetchPagingDataManager<Req> = PrefetchPagingDataManager(getPagingViewModel())

    override fun getDataManager() = dataManager

}
