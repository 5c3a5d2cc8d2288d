/*
 * Pages song results for a query. onCreateObservable stores the requested page number before
 * building the request, and buildSongPage later reads that number to decide whether to add the
 * title row and which page comes next. page is therefore shared between the two calls and reflects
 * the latest request. search() stores the query for the title link before submitting it.
 */
package com.sl.whale.module.search.viewmodel

import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.search.model.WhaleSearchTitleModel
import com.sl.whale.module.search.model.resp.WhaleSearchSongResp
import com.sl.whale.module.search.repository.ApiSearchService
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.util.CollectionUtil
import io.reactivex.Observable

/**
 * The 歌曲 tab of the search results, a page at a time; the first page starts with the section
 * title unless the list was opened from "more".
 */
class SongSearchViewModel : SearchPagedViewModel<String, BaseResp<ArrayList<WhaleSearchSongResp>>, Any>(){

    private val searchService = ApiServiceFactory.getInstance()
            .create(ApiSearchService::class.java)


    var queryText: String = ""
        private set

    /**
     * Page 1 with results gives the title plus songs and next page 2. Any page with a null or
     * empty result gives END_PAGE and no title, which ends paging.
     */
    private var page: Int = 1

    override fun doTransformInBackground(resp: BaseResp<ArrayList<WhaleSearchSongResp>>): PagingEntity<Any> {
        return buildSongPage(resp)
    }

    override fun onCreateObservable(data: String?, page: Int, pageSize: Int): Observable<BaseResp<ArrayList<WhaleSearchSongResp>>> {
        return createSongObservable(data, page, pageSize)
    }

    fun buildSongPage(result: BaseResp<ArrayList<WhaleSearchSongResp>>) : PagingEntity<Any> {
        val pageList = ArrayList<Any>()
        var nextPage = PagingEntity.END_PAGE
        if (result.result != null && !CollectionUtil.isEmpty(result.result)) {
            // The title leads page 1 only, and only while titleShown is false.
            if (page == 1 && !titleShown) {
                pageList.add(WhaleSearchTitleModel("歌曲结果",
                        "expectopatronum://searchshowall?key_index=1&click_from_search_more=true&search=" + queryText,true))
            }
            pageList.addAll(result.result)
            nextPage = page + 1
        }
        return PagingEntity.create(pageList, nextPage)
    }

    fun createSongObservable(data: String?, page: Int, pageSize: Int):
         Observable<BaseResp<ArrayList<WhaleSearchSongResp>>> {
        this.page = page
        return searchService.getSongSearch(data ?: "", pageSize, page)
    }

    fun search(query: String) {
        queryText = query
        submit(query)
    }

    /** In the show-all list (opened from "more") the section title is left out. */
    fun setClickFromSearchAll(clickFromSearchAll: Boolean) {
        titleShown = clickFromSearchAll
    }
}
