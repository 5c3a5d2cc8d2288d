/*
 * Loads a target user's works in pages of 18 and exposes the paging state through LiveData. load
 * sends getWorksList an offset, the page size and the lastId cursor. WorksSubscriber turns each
 * reply into LegoItem rows and stores the reply's last_id back into lastId, so each request
 * depends on the previous reply. refresh clears the cursor and the base class's loading flag
 * before loadFirstPage. loadMoreIfNeeded asks for more only while no load is in flight and the
 * last page has not been reached.
 */
package com.sl.whale.module.profile.model.works

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.profile.model.resp.WorkListResp
import com.sl.whale.module.profile.repository.ApiUserHomeInfoRxService
import com.selvanix.music.common.service.business.mvp.IPageDataLoadingView
import com.selvanix.music.common.service.business.mvp.PagingEntity
import com.selvanix.music.common.service.business.mvp.PagingPresenter
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.util.logtrack.LogTrack

class UserWorksPresenter(private var targetUserId: String) : PagingPresenter<Any, IPageDataLoadingView<Any>>() {

    private val apiService = ApiServiceFactory.getInstance().create(ApiUserHomeInfoRxService::class.java)
    /**
     * Set when a request starts and cleared when its reply is built into a page. loadMoreIfNeeded
     * checks it.
     */
    private var isLoading: Boolean = false
    private val pageSize = 18
    /**
     * Cursor sent with each request. A value of 0 starts from the beginning, and unknownError
     * treats 0 as a first-page failure.
     */
    var lastId: Long = 0
    fun refresh() {
        // Reset first so that the previous list's end state does not block loadMoreIfNeeded.
        lastPageReached.postValue(false)
        lastId = 0
        resetLoading()
        loadFirstPage()
    }

    val totalRecords = MutableLiveData<Int>()
    // Clears the base presenter's private loading flag so a refresh is not blocked
    private fun resetLoading() {
        try {
            val field = PagingPresenter::class.java.getDeclaredField("mIsLoading")
            field.isAccessible = true
            field.set(this, false)
        } catch (e: Throwable) {
        }

    }

    val lastPageReached = MutableLiveData<Boolean>()

    override fun load(isForceRefresh: Boolean, loadPage: Int) {
        // This is an offset, not a page index: loadPage 3 gives (3 - 1) * 18 = 36.
        val page = (loadPage - 1) * pageSize
        isLoading = true
        if (isForceRefresh) {
            // A forced refresh restarts the cursor at 0, the same as refresh does.
            lastId = 0
        }
        executePagingRequest(apiService.getWorksList(targetUserId, page, pageSize, lastId), WorksSubscriber(loadPage))
    }

    inner class WorksSubscriber(private val loadPage: Int) : BasePagingSubscriber<BaseResp<WorkListResp>>() {

        override fun transformPagingEntity(o: Any?): PagingEntity<Any> {
            return buildPagingEntity(o as BaseResp<WorkListResp>?)
        }

        protected fun buildPagingEntity(resp: BaseResp<WorkListResp>?): PagingEntity<Any> {
            isLoading = false
            // A null reply gives an empty page numbered with the requested page.
            return if (null == resp) {
                PagingEntity.create(ArrayList<Any>(), loadPage)
            } else {
                val works = ArrayList<Any>()
                //更新最后一个请求的id，接口需要
                totalRecords.value = resp.data.recordsTotal
                lastId = resp.data.last_id
                val traceId = resp.header.traceId
                //然后尝试去old works里面取
                val oldWorks = resp.data.getOldWorks(traceId)
                oldWorks?.forEach { works.add(LegoItem.create("UserWorksItemViewHolder", it)) }
                // Ceiling division: 37 records give 37 / 18 = 2, plus 1, for 3 pages, while 36
                // records give exactly 2.
                val pageCount = if (resp.data.recordsTotal % pageSize == 0) {
                    resp.data.recordsTotal / pageSize
                } else {
                    1 + (resp.data.recordsTotal / pageSize)
                }
                // The list is marked finished when the reply has fewer than 18 items (the integer
                // division gives 0) or when loadPage equals the computed page count.
                if ((works.size / pageSize) == 0 || loadPage == pageCount) {
                    lastPageReached.postValue(true)
                }
                LogTrack.d("--->>>" + loadPage + "<<<<-->>>>" + lastPageReached.value)
                //根据总数返回页码
                PagingEntity.create(works, pageCount)
            }
        }

        override fun unknownError(throwable: Throwable?) {
            super.unknownError(throwable)
            // The full-screen error is shown while the cursor is still 0, and the next-page error
            // is shown otherwise.
            if (0L == lastId) {
                bindView?.showNetWorkError()
            } else {
                bindView?.showNextPageNetWorkError()
            }
        }
    }

    fun loadMoreIfNeeded(lastVisibleItem: Int, totalItemCount: Int) {
        //1.最后一页不请求了
        if (isLoading || lastPageReached.value == true) {
            return
        }
        if (lastVisibleItem - totalItemCount < 50) {
            loadNextPage()
        }
    }

    companion object
}
