/*
 * Builds the single page of the mixed search tab from one combined response. search() stores the
 * query and submits it. The paging base then calls onCreateObservable for the request and
 * doTransformInBackground for the reply. buildResultPage turns the reply into a flat list of title
 * rows, each followed by its items. queryString is shared between search() and the page builder,
 * which puts it into every show-all link, so it has to be set before the reply is built.
 */
package com.sl.whale.module.search.viewmodel

import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.search.model.WhaleSearchTitleModel
import com.sl.whale.module.search.model.WhaleSearchWorksCellModel
import com.sl.whale.module.search.model.resp.WhaleSearchComplexResp
import com.sl.whale.module.search.repository.ApiSearchService
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.component.domain.cell.CellFactory
import com.selvanix.music.util.CollectionUtil
import com.selvanix.music.util.DensityUtil
import io.reactivex.Observable

/**
 * The "all" tab of the search results: one page with up to three songs, users and topics and two
 * works, each section under a title that links to its show-all list.
 */
class SearchComplexViewModel : PagedListViewModel<String, BaseResp<WhaleSearchComplexResp>, Any>() {
    /**
     * MAX_COUNT caps songs, users and topics, and is also the count at which their titles offer
     * show-all. MAX_WORK_COUNT is only the show-all threshold for works, whose cells are capped at
     * 2.
     */
    companion object {
        const val MAX_COUNT = 3
        const val MAX_WORK_COUNT = 6
    }

    private val searchService = ApiServiceFactory.getInstance().create(ApiSearchService::class.java)

    private var queryString: String = ""

    override fun doTransformInBackground(resp: BaseResp<WhaleSearchComplexResp>): PagingEntity<Any> {
        return buildResultPage(resp)
    }

    override fun onCreateObservable(data: String?, page: Int, pageSize: Int): Observable<BaseResp<WhaleSearchComplexResp>> {
        return createComplexObservable(data, page, pageSize)
    }

    fun search(queryString: String) {
        this.queryString = queryString
        submit(queryString)
    }

    val queryText: String get() = queryString

    fun buildResultPage(result: BaseResp<WhaleSearchComplexResp>) : PagingEntity<Any> {
        val pageList = ArrayList<Any>()
        // Never changed below, so the page always reports END_PAGE and no further page is
        // requested.
        var nextPage = PagingEntity.END_PAGE
        if (result.result != null) {
            // Passed as each title's third argument, it is true only for whichever section title
            // comes first. The song title, when present, is always first, so it gets a literal
            // true.
            var isFirstTitle = true;
            val complexResult = result.result
            if (!CollectionUtil.isEmpty(complexResult.song)) {
                isFirstTitle = false
                // Exactly 3 songs give showAll true; 2 give false.
                val canShowMore = complexResult.song.size >= MAX_COUNT
                pageList.add(WhaleSearchTitleModel("歌曲结果",
                        "expectopatronum://searchshowall?key_index=1&click_from_search_more=true&search=" + queryString,
                        true, showAll = canShowMore))
                pageList.addAll(limitList(complexResult.song as ArrayList<Any>, MAX_COUNT))

            }

            if (!CollectionUtil.isEmpty(complexResult.user)) {
                val canShowMore = complexResult.user.size >= MAX_COUNT
                pageList.add(WhaleSearchTitleModel("用户结果",
                        "expectopatronum://searchshowall?key_index=2&click_from_search_more=true&search=" + queryString,
                        isFirstTitle, showAll = canShowMore))
                pageList.addAll(limitList(complexResult.user as ArrayList<Any>, MAX_COUNT))
                isFirstTitle = false
            }

            if (!CollectionUtil.isEmpty(complexResult.solo)) {
                // Works offer show-all only from 6 results up but show at most 2 cells, so 3 to 5
                // works are cut to 2 with no show-all.
                val canShowMore = complexResult.solo.size >= MAX_WORK_COUNT
                pageList.add(WhaleSearchTitleModel("作品结果",
                        "expectopatronum://searchshowall?key_index=3&click_from_search_more=true&search=" + queryString,
                        isFirstTitle, topMargin = DensityUtil.dip2px(16f), showAll = canShowMore))
                // Unlike the other sections, works are wrapped into cell models by CellFactory
                // before the cap is applied.
                val soloList = CellFactory.create(WhaleSearchWorksCellModel::class.java, complexResult.solo)
                pageList.addAll(limitList(soloList as ArrayList<Any>, 2))
                isFirstTitle = false
            }

            if (!CollectionUtil.isEmpty(complexResult.topic)) {
                val canShowMore = complexResult.topic.size >= MAX_COUNT
                pageList.add(WhaleSearchTitleModel("话题结果",
                        "expectopatronum://searchshowall?key_index=4&click_from_search_more=true&search=" + queryString,
                        isFirstTitle, showAll = canShowMore))
                pageList.addAll(limitList(complexResult.topic as ArrayList<Any>, MAX_COUNT))
            }
        }
        return PagingEntity.create(pageList, nextPage)
    }

    /**
     * When the list is longer than count, returns a new list of the first count items: 5 songs
     * with count 3 give a 3-item copy. Otherwise returns the same list instance.
     */
    private fun limitList(list: ArrayList<Any>, count: Int) : ArrayList<Any> {
        return if (list.size > count) {
            val resultList = ArrayList<Any>()
            resultList.addAll(list.subList(0, count))
            resultList
        } else {
            list
        }
    }

    fun createComplexObservable(data: String?, page: Int, pageSize: Int)
            : Observable<BaseResp<WhaleSearchComplexResp>> {
        // A null query becomes an empty string; the service takes pageSize before page.
        return searchService.getComplexSearch(data ?: "", pageSize, page)
    }
}
