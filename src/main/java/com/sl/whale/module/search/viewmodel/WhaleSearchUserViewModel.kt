/*
 * Turns one page of user-search results into a list for the paged search view. onCreateObservable
 * goes through requestUsers, which records the requested page before calling the search API.
 * doTransformInBackground goes through buildPage, which reads that page, so each response must be
 * transformed before the next page is requested. search stores the query for the title's show-all
 * link and then submits it.
 */
package com.sl.whale.module.search.viewmodel

import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.search.model.WhaleSearchTitleModel
import com.sl.whale.module.search.model.resp.WhaleSearchUserResp
import com.sl.whale.module.search.repository.ApiSearchService
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.util.CollectionUtil
import io.reactivex.Observable

class WhaleSearchUserViewModel: SearchPagedViewModel<String, BaseResp<ArrayList<WhaleSearchUserResp>>, Any>() {

    override fun onCreateObservable(query: String?, page: Int, pageSize: Int): Observable<BaseResp<ArrayList<WhaleSearchUserResp>>> {

        return requestUsers(query, page, pageSize)
    }

    override fun doTransformInBackground(input: BaseResp<ArrayList<WhaleSearchUserResp>>): PagingEntity<Any> {
        return buildPage(input)
    }
    private val apiService = ApiServiceFactory.getInstance().create(
            ApiSearchService::class.java)
    private var page = 1
    var query = ""
        private set
    /**
     * With 10 users on page 1 and titleShown false, the list holds the title plus 10 users and
     * nextPage is 2. A null or empty result gives an empty list and END_PAGE.
     */
    fun buildPage(response: BaseResp<ArrayList<WhaleSearchUserResp>>): PagingEntity<Any> {
        var nextPage = PagingEntity.END_PAGE
        val list = arrayListOf<Any>()
        if (response.result != null){
            val users = response.result
            if (!CollectionUtil.isEmpty(users)) {
                if(page == 1 && titleShown.not()){
                    // The show-all link embeds the query stored by search, not the query passed to
                    // requestUsers.
                    list.add(WhaleSearchTitleModel("用户结果","expectopatronum://searchshowall?key_index=2&click_from_search_more=true&search=$query",true))
                }
                list.addAll(users)
                nextPage = page + 1
            }
        }
        return PagingEntity.create(list, nextPage)
    }

    fun requestUsers(query: String?, page: Int, pageSize: Int): Observable<BaseResp<ArrayList<WhaleSearchUserResp>>>{
        this.page = page
        // A null query is sent as an empty string.
        return apiService.getUserSearch(query?:"", pageSize, page)
    }

    fun search(queryStr: String){
        this.query = queryStr
        submit(queryStr)
    }
}
