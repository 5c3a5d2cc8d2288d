/*
 * Supplies the liked-works page for the chooser. Each request asks for the user's liked works
 * after pageCursor and wraps them as chooser rows, masked if the pick limit is already reached. It
 * also posts the total count and marks the end of paging.
 */
package com.sl.whale.module.letter.choose.viewmodel

import com.sl.whale.common.base.paging2.PagingDataFetcher
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.module.letter.choose.viewholder.WhaleUserProductViewHolder
import com.sl.whale.module.profile.repository.ApiUserThumbupService
import com.selvanix.music.uikit.lego.LegoItem

/**
 * 类说明：  喜欢的作品
 */
class WhaleChatChooseLikeProductViewModel : WhaleChatBaseChooseProductViewModel() {

    private val tag = "WhaleChatChooseMyProductViewModel"

    private val mService = ApiServiceFactory.getInstance().create(ApiUserThumbupService::class.java)


    override fun getSourceType() = "like"

    override fun createPageRequest(fetcher: PagingDataFetcher<String>, previousPage: Int, page: Int): io.reactivex.Observable<ArrayList<Any>> {
        return mService.getLikeWorkList(userId, pageCursor, pageSize).map {
            items.clear()
            // The next request continues from this response's relation_id, so neither page nor
            // previousPage is sent.
            pageCursor = it.data.relation_id
            val traceId = it.header.traceId
            it.data.getOldWorks(traceId)?.forEach { oldWork ->
                oldWork.showMask = !hasMoreWorks()
                items.add(LegoItem.create(WhaleUserProductViewHolder.ID, oldWork))
            }
            getCountLive().postValue(it.data.recordsTotal)
            val totalPages = getTotalPages(it)
            // Paging stops on a page with fewer than 18 rows (17 / 18 = 0) or when page equals the
            // computed page count.
            if (items.size / pageSize == 0 || page == totalPages) {
                fetcher.markEnd()
            }
            items
        }
    }

}
