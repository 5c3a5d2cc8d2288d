/*
 * Pages through the fans of one user for a paged list screen. setTargetUserAndLoad records the
 * user id and submits the request map. For each page, onCreateObservable stores the page index and
 * calls the follow service, and each response goes through doTransformInBackground. toPagingEntity
 * then turns the response into a page of relation items plus the next page number, using the index
 * stored for that request.
 */
package com.sl.whale.module.profile.viewmodel

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.profile.model.resp.UserFansApiResp
import com.sl.whale.module.profile.repository.ApiUserFollowService
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.util.CollectionUtil
import io.reactivex.Observable

class FansListViewModel : PagedListViewModel<HashMap<String, Any>, BaseResp<UserFansApiResp>, Any>() {

    /**
     * Written by createFansObservable on every request and read by toPagingEntity to compute the
     * next page. A response must therefore be transformed before the following page request
     * overwrites it.
     */
    private var pageIndex = 1

    private val apiService = ApiServiceFactory.getInstance().create(ApiUserFollowService::class.java)
    private var targetUserId = ""

    override fun doTransformInBackground(data: BaseResp<UserFansApiResp>): PagingEntity<Any> {
        return toPagingEntity(data as BaseResp<UserFansApiResp>)
    }

    override fun onCreateObservable(map: HashMap<String, Any>?, pageIndex: Int, pageSize: Int): Observable<BaseResp<UserFansApiResp>> {
        return createFansObservable(map as HashMap<String, Any>?, pageIndex, pageSize)
    }

    /**
     * With a non-empty relation list on page 2, the result holds those items and next page 3. A
     * null body, a null list or an empty list gives no items and END_PAGE, which ends paging.
     */
    fun toPagingEntity(response: BaseResp<UserFansApiResp>): PagingEntity<Any> {
        var nextPage: Int? = PagingEntity.END_PAGE
        val dataList = ArrayList<Any>()

        if (response.data?.userRelationVOList?.isNotEmpty() == true) {
            val list = response.data?.userRelationVOList
            if (!CollectionUtil.isEmpty(list)) {
                //展示数据
                list?.let {
                    dataList.addAll(it)
                }
                nextPage = pageIndex + 1
            } else {
                //空数据
                if (pageIndex == 1) {
                    dataList.addAll(buildEmptyPlaceholder(pageIndex))
                    return PagingEntity.create(dataList, nextPage)
                }
            }
        }
        //请求结束
        return PagingEntity.create(dataList, nextPage)
    }

    /**
     * Builds one LegoItem for the empty view holder, on the first page only. Its text depends on
     * whether the target is the signed-in user; later pages get an empty list.
     */
    private fun buildEmptyPlaceholder(pageIndex: Int): ArrayList<Any> {
        val dataList = ArrayList<Any>()
        //第一次请求显示空数据
        if (pageIndex == 1) {
            dataList.add(
                    LegoItem.create(
                            "FollowListEmptyViewHolder",
                            if (targetUserId == UserManager.instance().getUserId()) {
                                // 我的粉丝为空
                                ResourceUtils.getString2(R.string.whale_fans_list_empty_placeholder)
                            } else {
                                ResourceUtils.getString2(R.string.whale_fans_list_empty_other)
                            }))
        }
        return dataList
    }

    fun setTargetUserAndLoad(map: HashMap<String, Any>) {
        // The map must hold a String under PARAM_USER_ID. A missing or non-String value makes the
        // cast throw before submit runs.
        targetUserId = map[PARAM_USER_ID] as String
        submit(map)
    }


    fun createFansObservable(
            map: HashMap<String, Any>?,
            pageIndex: Int,
            pageSize: Int
    ): Observable<BaseResp<UserFansApiResp>> {
        this.pageIndex = pageIndex
        // The user id comes from targetUserId, not from the map, so setTargetUserAndLoad has to
        // run first; otherwise the initial empty id is sent.
        return apiService.getFansUsers(
                targetUserId,
                pageIndex,
                pageSize
        )
    }

    companion object {
        const val PARAM_USER_ID = "target_userid"
    }
}
