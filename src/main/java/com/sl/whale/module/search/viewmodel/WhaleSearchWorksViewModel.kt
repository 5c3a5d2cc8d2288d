/*
 * Turns one page of works-search results into cell models for the paged search view, following the
 * same flow as the user search. requestWorks records the page before calling the API, and
 * buildPage reads it when adding the title and computing nextPage. Unlike the user search, the raw
 * items pass through a SearchPager with a page size of 3. They are then converted to
 * WhaleSearchWorksCellModel cells, which are appended after the title.
 */
package com.sl.whale.module.search.viewmodel

import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.search.history.SearchPager
import com.sl.whale.module.search.model.WhaleSearchTitleModel
import com.sl.whale.module.search.model.WhaleSearchWorksCellModel
import com.sl.whale.module.search.model.resp.WhaleSearchSoloResp
import com.sl.whale.module.search.repository.ApiSearchService
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.component.domain.cell.CellModelConverter
import com.selvanix.music.util.CollectionUtil
import com.selvanix.music.util.DensityUtil
import io.reactivex.Observable

class WhaleSearchWorksViewModel: SearchPagedViewModel<String, BaseResp<ArrayList<WhaleSearchSoloResp>>, Any>() {
    override fun doTransformInBackground(input: BaseResp<ArrayList<WhaleSearchSoloResp>>): PagingEntity<Any> {
        return buildPage(input)
    }

    override fun onCreateObservable(query: String?, page: Int, pageSize: Int): Observable<BaseResp<ArrayList<WhaleSearchSoloResp>>> {
        return requestWorks(query, page, pageSize)
    }

    private val apiService = ApiServiceFactory.getInstance().create(ApiSearchService::class.java)
    private var page = 1
    private val pager = SearchPager<WhaleSearchSoloResp>(pageSize = 3)

    var query = ""
        private set
    /**
     * The title is added only on page 1 when titleShown is false, and it carries a 16dp top
     * margin.
     */
    fun buildPage(response: BaseResp<ArrayList<WhaleSearchSoloResp>>): PagingEntity<Any> {
        var nextPage = PagingEntity.END_PAGE
        val list = kotlin.collections.arrayListOf<Any>()
        val worksList = response.result
        if (worksList != null){
            if (!CollectionUtil.isEmpty(worksList)) {
                if(page == 1 && titleShown.not()){
                    list.add(WhaleSearchTitleModel("作品结果","expectopatronum://searchshowall?key_index=3&click_from_search_more=true&search=$query",
                            true, topMargin = DensityUtil.dp2px(16f)))
                }
                nextPage = page + 1
            }
        }
        // with results, more pages are assumed only when at least 3 items came back
        val hasMore = (nextPage != PagingEntity.END_PAGE).let {
            worksList?.let { works ->
                works.size >= 3
            }?: kotlin.run { it }
        }
        // paginate still runs when the result is null, with hasMore false.
        list.addAll(CellModelConverter.convert(WhaleSearchWorksCellModel::class.java,
                pager.paginate(worksList,hasMore)))

        return PagingEntity.create(list, nextPage)
    }

    fun requestWorks(query: String?, page: Int, pageSize: Int): Observable<BaseResp<ArrayList<WhaleSearchSoloResp>>> {
        this.page = page
        // A null query is sent as an empty string.
        return apiService.getWorksSearch(query ?: "", pageSize, page)
    }

    fun search(queryStr: String) {
        this.query = queryStr
        submit(this.query)
    }
}
