/*
 * Pages through recommended or hot songs, chosen once by the constructor flag, on top of
 * PagedListViewModel. onCreateObservable records the requested page and issues the matching
 * request; doTransformInBackground then turns the response into a PagingEntity, reading that
 * recorded page to set the next one.
 */
package com.sl.whale.module.home.songchoose.viewmodel

import com.sl.whale.component.appmonitor.WhaleFullLinkMonitor
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.home.songchoose.model.resp.WhaleOrderSongResp
import com.sl.whale.module.home.songchoose.repository.ApiOrderSongService
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.util.logtrack.LogTrack

import io.reactivex.Observable

class WhaleOrderSongViewModel internal constructor(isRecommend: Boolean) : PagedListViewModel<Any, BaseResp<WhaleOrderSongResp>, Any>() {

    private var recommend: Boolean = false
    private val apiService = ApiServiceFactory.getInstance().create(ApiOrderSongService::class.java)
    /**
     * Written by onCreateObservable and read by transformResponse, so the next page number is
     * derived from whichever page was requested last.
     */
    private var currentPage = 1

    init {
        recommend = isRecommend
    }

    override fun doTransformInBackground(o: BaseResp<WhaleOrderSongResp>): PagingEntity<Any> {
        return transformResponse(o)
    }

    internal fun transformResponse(response: BaseResp<WhaleOrderSongResp>): PagingEntity<Any> {
        // Stays END_PAGE unless songs arrive: a page 3 response with songs yields next page 4,
        // while an empty song list yields a single WhaleOrderSongEmptyViewHolder item and ends
        // paging. A null result or data gives an empty list and also ends paging.
        var nextPage: Int? = PagingEntity.END_PAGE
        val dataList = ArrayList<Any>()

        if (response.result != null) {
            val uiBeans = response.result?.data
            if (uiBeans != null) {
                if (uiBeans.size > 0) {
                    uiBeans.forEach {
                        it.pageName = "选歌页"
                    }
                    dataList.addAll(uiBeans)
                    nextPage = currentPage + 1
                } else {
                    dataList.addAll(buildEmptyList())
                }
            }
        }
        LogTrack.log("Order onCreateObservable 3")
        WhaleFullLinkMonitor.instanceProvider.getInstance().checkFeedList(response, currentPage, dataList, "热门列表为空")
        return PagingEntity.create(dataList, nextPage)
    }

    private fun buildEmptyList(): ArrayList<Any> {
        return arrayListOf<Any>().apply {
            val emptyItem = LegoItem.create("WhaleOrderSongEmptyViewHolder", "")
            this.add(emptyItem)
        }
    }


    override fun onCreateObservable(o: Any?, page: Int, pageSize: Int): Observable<BaseResp<WhaleOrderSongResp>> {
        currentPage = page
        return if (recommend) {
            LogTrack.log("Order onCreateObservable 1")
            apiService.getRecommendSongList(pageSize, page)
        } else {
            LogTrack.log("Order onCreateObservable 2")
            apiService.getHotSongList(pageSize, page)
        }
    }

    fun loadFirstPage() {
        // Sets the prefetch distance to 5 before submit starts the first load.
        pagingHelper.prefetchDistance = 5
        submit()
    }
}
