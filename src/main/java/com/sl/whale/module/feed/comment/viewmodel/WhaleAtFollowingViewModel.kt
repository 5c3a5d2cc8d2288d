/*
 * Loads pages of the users the signed-in user follows and turns each response into a flat list of
 * rows for the "@" picker. The paging base calls onCreateObservable to fetch a page and then
 * doTransformInBackground to build it. The request step stores the page number in a field that the
 * build step reads back, so the two must run in that order for the same page.
 */
package com.sl.whale.module.feed.comment.viewmodel

import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.comment.model.WhaleAtUserModel
import com.sl.whale.module.feed.comment.model.WhaleAtUserTitleModel
import com.sl.whale.module.profile.model.resp.UserFollowApiResp
import com.sl.whale.module.profile.model.resp.UserFollowerResp
import com.sl.whale.module.profile.repository.ApiUserFollowService
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.util.CollectionUtil

import io.reactivex.Observable

/**
 * Whale 关注好友分页 ViewModel
 *  - 第1页插入"我关注的"标题
 */
class WhaleAtFollowingViewModel : PagedListViewModel() {

    private val followApi = ApiServiceFactory.getInstance().get(ApiUserFollowService::class.java)
    /**
     * Last requested page number. requestFollowUsers writes it, and buildFollowPage reads it to
     * decide whether to add the title row and which page comes next.
     */
    private var page = 1

    override fun onCreateObservable(query: Any?, page: Int, pageSize: Int) =
        requestFollowUsers(query as String?, page, pageSize)

    override fun doTransformInBackground(t: Any?) =
        buildFollowPage(t as BaseResp<UserFollowApiResp>)

    fun buildFollowPage(resp: BaseResp<UserFollowApiResp>): PagingEntity<Any> {
        // Stays END_PAGE unless users come back, so a missing or empty list stops paging.
        var nextPage: Int? = PagingEntity.END_PAGE
        val data = arrayListOf<Any>()

        if (!resp.data?.userRelationVOList.isNullOrEmpty()) {
            val followList = resp.data?.userRelationVOList
            if (!CollectionUtil.isEmpty(followList)) {
                // Only the first page starts with the title, so later pages continue the same list
                // under it.
                if (page == 1) data.add(WhaleAtUserTitleModel("我关注的"))
                followList?.let {
                    data.addAll(it.toWhaleAtUsers())
                }
                // For example, page 2 with 20 followed users yields 20 user rows and next page 3.
                nextPage = page + 1
            } else if (page == 1) {
                data.addAll(createEmptyState(page))
            }
        }

        return PagingEntity.create(data, nextPage)
    }

    fun requestFollowUsers(keyword: String?, page: Int, pageSize: Int): Observable<BaseResp<UserFollowApiResp>> {
        this.page = page
        return followApi.getFollowUsers(UserManager.getInstance().userId, page, pageSize)
    }

    /** 创建空状态项 */
    private fun createEmptyState(type: Int): ArrayList<Any> {
        val items = arrayListOf<Any>()
        if (type == 1) {
            items.add(LegoItem.create("FollowListEmptyViewHolder", ""))
        }
        return items
    }

    fun reloadFromStart() {
        submit()
    }

    /**
     * Copies five profile fields of each follow entry into an @ user row and keeps the response
     * order.
     */
    private fun ArrayList<UserFollowerResp>.toWhaleAtUsers(): ArrayList<WhaleAtUserModel> =
        arrayListOf<WhaleAtUserModel>().also { list ->
            this.forEach { resp ->
                list.add(
                    WhaleAtUserModel().apply {
                        followed_user_id = resp.followed_user_id
                        head_file = resp.head_file
                        friend_flag = resp.friend_flag
                        name = resp.name
                        uniq_id = resp.uniq_id
                    }
                )
            }
        }
}
