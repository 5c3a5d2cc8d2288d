/*
 * Supplies pages of songs for one topic to a paged list. onCreateObservable calls requestSongs,
 * which asks the discover service for a page by number and records that number; buildPage then
 * tags each returned song with page, trace and topic information and sets the next page to one
 * past the current page while songs keep arriving.
 */
package com.sl.whale.module.home.discover.topic

import com.sl.whale.common.util.extension.safeToInt
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.home.discover.repository.ApiDiscoverRxService
import com.sl.whale.module.home.discover.repository.resp.WhaleTopicOrderSongResp
import com.sl.whale.module.home.songchoose.model.resp.WhaleSongResp
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.util.CollectionUtil

import io.reactivex.Observable

class TopicSongsViewModel(val topicId: String = "", val fromTopicName: String = "") : PagedListViewModel<String, BaseResp<WhaleTopicOrderSongResp>, Any>() {

    private val apiService = ApiServiceFactory.getInstance().create(ApiDiscoverRxService::class.java)

    /**
     * Set by requestSongs and read by buildPage to compute the next page number.
     */
    private var currentPage = 1

    override fun doTransformInBackground(data: BaseResp<WhaleTopicOrderSongResp>): PagingEntity<Any> {
        return buildPage(data)
    }

    /**
     * 重写该方法用于特殊处理数据
     */
    open fun buildPage(response: BaseResp<WhaleTopicOrderSongResp>): PagingEntity<Any> {
        var nextPage: Int? = PagingEntity.END_PAGE

        val dataList: ArrayList<Any> = arrayListOf()

        //添加数据列表
        if (response.data != null && !CollectionUtil.isEmpty(response.data.data)) {
            // onEach changes the songs in place and returns the same list, so the objects added
            // here already carry the tags.
            dataList.addAll(response.data.data.onEach { it: WhaleSongResp ->
                it.pageName = "选歌页"
                // Every song on the page gets the trace id from this response's header.
                it.trace_id = response.header.traceId
                it.fromTopicName = this@TopicSongsViewModel.fromTopicName
            })

            //设置翻页数据
            nextPage = currentPage + 1
        }

        return PagingEntity.create(dataList, nextPage)
    }


    override fun onCreateObservable(keyword: String?, page: Int, pageSize: Int):
            Observable<BaseResp<WhaleTopicOrderSongResp>> {
        return requestSongs(keyword, page, pageSize)
    }

    open fun requestSongs(keyword: String?, page: Int, pageSize: Int): Observable<BaseResp<WhaleTopicOrderSongResp>> {
        // The keyword argument is not used; only the page number, page size and topic id shape the
        // request.
        val topicSongs = apiService.getTopicSongs(page, pageSize, topicId.safeToInt())
        // Stored when the Observable is built, which happens before buildPage sees its result, so
        // a page of songs leads to nextPage = page + 1.
        this.currentPage = page

        return topicSongs

    }


}
