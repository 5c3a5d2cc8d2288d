/*
 * Pages through the users that one user follows, in the same way as the fans list but against
 * getFollowUsers and with its own empty-state texts. setTargetUserAndLoad fixes the target id and
 * submits. Each page request records its index, and the transform turns the response into relation
 * items with the next page number, or END_PAGE when nothing came back.
 */
package com.sl.whale.module.profile.viewmodel

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.profile.model.resp.UserFollowApiResp
import com.sl.whale.module.profile.repository.ApiUserFollowService
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.util.CollectionUtil
import io.reactivex.Observable

class FollowListViewModel : PagedListViewModel<HashMap<String, Any>, BaseResp<UserFollowApiResp>, Any>() {

    /**
     * Holds the last requested page index. createFollowObservable sets it, and toPagingEntity uses
     * it to compute nextPage.
     */
    private var pageIndex = 1

    private val apiService = ApiServiceFactory.getInstance().create(ApiUserFollowService::class.java)
    private var targetUserId = ""

    override fun doTransformInBackground(data: BaseResp<UserFollowApiResp>): PagingEntity<Any> {
        return toPagingEntity(data as BaseResp<UserFollowApiResp>)
    }

    override fun onCreateObservable(map: HashMap<String, Any>?, pageIndex: Int, pageSize: Int): Observable<BaseResp<UserFollowApiResp>> {
        return createFollowObservable(map as HashMap<String, Any>?, pageIndex, pageSize)
    }

    /**
     * For page 1 with 20 relations, the entity carries those 20 items and next page 2. Null data,
     * a null list or an empty list yield an empty item list with END_PAGE.
     */
    fun toPagingEntity(response: BaseResp<UserFollowApiResp>): PagingEntity<Any> {
        var nextPage: Int? = PagingEntity.END_PAGE
        val dataList = ArrayList<Any>()

        if (response.data?.userRelationVOList?.isNotEmpty() == true) {
            val list = response.data?.userRelationVOList
            if (!CollectionUtil.isEmpty(list)) {
                //展示数据
                list?.let {
                    dataList.addAll(it)
                    nextPage = pageIndex + 1
                }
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
     * Adds the empty-view item only when pageIndex is 1. The text is the own-list message when
     * targetUserId equals the signed-in user's id, and the other-user message otherwise.
     */
    private fun buildEmptyPlaceholder(pageIndex: Int): ArrayList<Any> {
        val dataList = ArrayList<Any>()
        //第一次请求显示空数据
        if (pageIndex == 1) {
            dataList.add(
                LegoItem.create(
                    "FollowListEmptyViewHolder",
                    if (targetUserId == UserManager.instance().getUserId()) {
                        // 我关注为空
                        ResourceUtils.getString2(R.string.whale_no_follow)
                    } else {
                        ResourceUtils.getString2(R.string.whale_no_follow_other)
                    }
                )
            )
        }
        return dataList
    }

    fun setTargetUserAndLoad(map: HashMap<String, Any>) {
        // The key matches FansListViewModel.PARAM_USER_ID. The value must be a non-null String, or
        // the cast throws and nothing is submitted.
        targetUserId = map["target_userid"] as String
        submit(map)
    }


    fun createFollowObservable(
        map: HashMap<String, Any>?,
        pageIndex: Int,
        pageSize: Int
    ): Observable<BaseResp<UserFollowApiResp>> {
        this.pageIndex = pageIndex
        // Requests use targetUserId rather than anything in the map, so the id must be set before
        // the first page is requested.
        return apiService.getFollowUsers(
            targetUserId,
            pageIndex,
            pageSize
        )
    }
}
