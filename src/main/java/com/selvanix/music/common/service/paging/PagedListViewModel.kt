/*
 * Base view model for paged lists. Its pagingHelper does the paging and calls back into two
 * abstract methods: one builds the request Observable for a page and page size, and the other
 * converts a Response into a PagingEntity of PO items. submit, retry and refresh only forward to
 * that helper.
 */
package com.selvanix.music.common.service.paging

import com.selvanix.music.ktx.core.KtxContext
import io.reactivex.Observable

abstract class PagedListViewModel<PARAM, Response,PO> : KtxContext() {
    /**
     * 分页请求交给PagingHelper，数据源和转换由子类实现
     */


    val pagingHelper = object : PagingHelper<PARAM, Response, PO>(this){
        override fun createObservable(request: PARAM?, page: Int, pageSize: Int): Observable<Response> {
            return this@PagedListViewModel.onCreateObservable(request, page, pageSize)
        }

        override fun doTransformInBackground(response: Response): PagingEntity<PO> {
          return this@PagedListViewModel.doTransformInBackground(response)
        }
    }


    abstract fun onCreateObservable(request: PARAM?, page: Int, pageSize: Int) : Observable<Response>

    abstract fun doTransformInBackground(response: Response):PagingEntity<PO>

    fun submit() {
        pagingHelper.submit(null)
    }

    fun submit(request: PARAM) {
        pagingHelper.submit(request)
    }

    fun retry() {
        pagingHelper.retry()
    }

    fun refresh() {
        pagingHelper.refresh()
    }
}
