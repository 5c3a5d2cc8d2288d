/*
 * Loads pages of picked voice comments for the current product and turns each server response into
 * a paging entity of wrapped comments. load sends the request and passes it to
 * executePagingRequest along with a subscriber tied to that page number. The subscriber casts the
 * raw result, clears the loading flag and wraps each item.
 */
package com.sl.whale.module.feed.comment.presenter

import com.sl.whale.common.util.ShareUtil
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.comment.model.PickBarrageResponse
import com.sl.whale.module.feed.comment.model.WhalePickVoiceComment
import com.sl.whale.module.feed.comment.ui.ICommentView
import com.selvanix.music.common.service.business.mvp.PagingEntity

class PickListPresenter : CommentPresenter() {

    override fun load(isRefresh: Boolean, page: Int) {
        // Each request asks for 20 items. The page number is kept in the subscriber so it can
        // later decide whether to refresh the title.
        val response = service.loadPickList(productId, "2", page, 20)
        executePagingRequest(response, PickListSubscriber(page))
    }

    inner class PickListSubscriber(val page: Int) : BasePagingSubscriber<BaseResp<PickBarrageResponse?>>() {

        override fun transformPagingEntity(data: Any?): PagingEntity<Any>? {
            return buildPagingEntity(data as BaseResp<PickBarrageResponse?>?)
        }

        protected fun buildPagingEntity(data: BaseResp<PickBarrageResponse?>?): PagingEntity<Any> {
            setLoading(false)
            val totalPages = ShareUtil.parseIntOrZero(data?.data?.pageResponse?.pages)
            val list = mutableListOf<Any>()
            data?.data?.list?.forEach {
                list.add(WhalePickVoiceComment(it))
            }
            // Only the first page refreshes the title counts
            var commentView = bindView
            if (page == 1 && commentView != null && commentView is ICommentView) {
                // If the response, its data or its page info is null, both counts fall back to
                // "0".
                commentView.onRefreshTitle(data?.data?.barrageCount ?: "0", data?.data?.pageResponse?.count
                        ?: "0", null)
            }
            return PagingEntity.create(list, totalPages)
        }
    }

}
