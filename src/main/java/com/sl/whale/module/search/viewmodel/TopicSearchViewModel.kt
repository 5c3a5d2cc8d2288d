/*
 * Pages topic results for a query in the same way as the song tab. createTopicObservable records
 * the requested page, and buildTopicPage reads it when the reply arrives to add the title on page
 * 1 and to set the next page. search() stores the query used in the title link before submitting
 * it. setClickFromSearchAll should be called before search so the first page sees the right
 * titleShown.
 */
package com.sl.whale.module.search.viewmodel

import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.search.model.WhaleSearchTitleModel
import com.sl.whale.module.search.model.resp.WhaleSearchTopicResp
import com.sl.whale.module.search.repository.ApiSearchService
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.util.CollectionUtil
import io.reactivex.Observable

/**
 * The 话题 tab of the search results, a page at a time; the first page starts with the section
 * title unless the list was opened from "more".
 */
class TopicSearchViewModel : SearchPagedViewModel<String, BaseResp<ArrayList<WhaleSearchTopicResp>>, Any>() {
    private val searchService = ApiServiceFactory.getInstance()
        .create(ApiSearchService::class.java)

    var queryText: String = ""
        private set

    private var page: Int = 1

    override fun doTransformInBackground(resp: BaseResp<ArrayList<WhaleSearchTopicResp>>): PagingEntity<Any> {
        return buildTopicPage(resp)
    }

    override fun onCreateObservable(data: String?, page: Int, pageSize: Int): Observable<BaseResp<ArrayList<WhaleSearchTopicResp>>> {
        return createTopicObservable(data, page, pageSize)
    }

    fun buildTopicPage(result: BaseResp<ArrayList<WhaleSearchTopicResp>>): PagingEntity<Any> {
        val pageList = ArrayList<Any>()
        // Stays END_PAGE for a null or empty result, which stops paging; otherwise page 3 with
        // topics gives next page 4.
        var nextPage: Int? = PagingEntity.END_PAGE
        if (result.result != null && !CollectionUtil.isEmpty(result.result)) {
            if (page == 1 && !titleShown) {
                pageList.add(
                    WhaleSearchTitleModel(
                        "话题结果",
                        "expectopatronum://searchshowall?key_index=4&click_from_search_more=true&search=" + queryText,
                        true
                    )
                )
            }
            pageList.addAll(result.result)
            nextPage = page + 1
        }
        return PagingEntity.create(pageList, nextPage)
    }

    fun createTopicObservable(
        data: String?,
        page: Int,
        pageSize: Int
    ): Observable<BaseResp<ArrayList<WhaleSearchTopicResp>>> {
        this.page = page
        // A null query is sent as an empty string, with pageSize passed before page.
        return searchService.getTopicSearch(data ?: "", pageSize, page)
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
