/*
 * Runs a paged user search for the "@" picker and flattens each page into title rows and user rows
 * grouped by block name. The request step records the page and, on page 1, forgets which block
 * names already have titles; the build step then reads both. Because the seen names are kept
 * across pages, a block that continues onto a later page gets no second title.
 */
package com.sl.whale.module.feed.comment.viewmodel

import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.comment.ApiCommentService
import com.sl.whale.module.feed.comment.model.WhaleAtSearchUserItemResp
import com.sl.whale.module.feed.comment.model.WhaleAtUserModel
import com.sl.whale.module.feed.comment.model.WhaleAtUserTitleModel
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.util.CollectionUtil

import io.reactivex.Observable

/**
 * Whale 搜索@用户 分页 ViewModel
 *  - 支持按 blockName 分组显示
 *  - 第1页空数据时添加"空状态"项
 */
class WhaleAtSearchViewModel : PagedListViewModel() {

    private val commentApi = ApiServiceFactory.getInstance().get(ApiCommentService::class.java)
    private var page = 1
    /**
     * Block names that already have a title row since the last first-page request; only a page-1
     * request clears it.
     */
    private val seenBlockNames = arrayListOf<String>()

    override fun onCreateObservable(query: Any?, page: Int, pageSize: Int) =
        requestSearchUsers(query as String?, page, pageSize)

    override fun doTransformInBackground(t: Any?) =
        buildSearchPage(t as BaseResp<ArrayList<WhaleAtSearchUserItemResp>>)

    fun buildSearchPage(response: BaseResp<ArrayList<WhaleAtSearchUserItemResp>>): PagingEntity<Any> {
        val data = arrayListOf<Any>()
        var nextPage: Int? = PagingEntity.END_PAGE

        // A null result and an empty result both leave nextPage at END_PAGE; only page 1 also gets
        // the empty-state row.
        if (response.result != null) {
            val result = response.result
            if (!CollectionUtil.isEmpty(result)) {
                data.addAll(result.groupUsersByBlock(page))
                nextPage = page + 1
            } else if (page == 1) {
                data.addAll(createEmptyState(page))
            }
        }

        return PagingEntity.create(data, nextPage)
    }

    fun requestSearchUsers(keyword: String?, page: Int, pageSize: Int): Observable<BaseResp<ArrayList<WhaleAtSearchUserItemResp>>> {
        this.page = page

        if (page == 1) {
            seenBlockNames.clear()
        }

        // The API takes an offset, not a page number: page 3 with pageSize 20 asks for items from
        // offset 40. A null keyword is sent as an empty string.
        return commentApi.searchUserList(keyword ?: "", (page - 1) * pageSize, pageSize)
    }

    /** 创建空状态项 */
    private fun createEmptyState(type: Int): ArrayList<Any> {
        val items = arrayListOf<Any>()
        if (type == 1) {
            items.add(LegoItem.create("FollowListEmptyViewHolder", ""))
        }
        return items
    }

    /**
     * 将原始搜索结果按 blockName 分组：
     *  - 已出现过的 blockName 不再重复插入标题
     *  - 返回扁平化 ArrayList<Any>（含 TitleModel + UserModel）
     */
    private fun ArrayList<WhaleAtSearchUserItemResp>.groupUsersByBlock(
        pageNum: Int
    ): ArrayList<Any> {
        val items = arrayListOf<Any>()
        // Insertion-ordered, so blocks keep the order of their first user in the response. Users
        // of one block are gathered together even when the response interleaves them, so A, B, A
        // becomes A, A, B.
        val groupMap = linkedMapOf<String, ArrayList<WhaleAtUserModel>>()

        this.forEach { resp ->
            val model = WhaleAtUserModel().apply {
                followed_user_id = resp.userid
                head_file = resp.head_file
                friend_flag = resp.friend_flag
                name = resp.name
                uniq_id = resp.uniq_id
            }
            val blockName = resp.blockName
            if (groupMap.containsKey(blockName)) {
                groupMap[blockName]?.add(model)
            } else {
                groupMap[blockName ?: ""] = arrayListOf(model)
            }
        }

        // 扁平化为 ArrayList<Any>（先 TitleModel 再 UserModel）
        groupMap.forEach { (blockName, users) ->
            if (!seenBlockNames.contains(blockName)) {
                // For example, page 1 with blocks A and B gives Title A, A's users, Title B, B's
                // users. Page 2 with B and C then gives B's users with no title, followed by Title
                // C and C's users.
                seenBlockNames.add(blockName)
                items.add(WhaleAtUserTitleModel(blockName))
            }
            items.addAll(users)
        }

        return items
    }
}
