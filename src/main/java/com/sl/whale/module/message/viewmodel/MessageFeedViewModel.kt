package com.sl.whale.module.message.viewmodel

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.message.model.DynamicsVO
import com.sl.whale.module.message.model.resp.MessageListResp
import com.selvanix.music.common.service.paging.PagingEntity
import io.reactivex.Observable

/**
 * The dynamics tab: new works of the people I follow, five a page. The works are kept in list
 * order ([getWorkList]) so that a tap can open the video page on them.
 */
class MessageFeedViewModel : BasePagingViewModel<String, BaseResp<MessageListResp>, Any>() {

    private val works = ArrayList<UserWorkResp>()
    private val items = ArrayList<DynamicsVO>()
    private var lastPage = 1

    init {
        pagingHelper.pageSize = PAGE_SIZE
    }

    fun getPageSize(): Int = pagingHelper.pageSize

    fun getWorkList(): ArrayList<UserWorkResp> = works

    override fun onCreateObservable(request: String?, page: Int, pageSize: Int): Observable<BaseResp<MessageListResp>> {
        lastPage = page
        return MessageListRepository.fetch(MessageListRepository.TYPE_DYNAMICS, page, pageSize)
    }

    override fun doTransformInBackground(response: BaseResp<MessageListResp>): PagingEntity<Any> {
        val resp = response.getResult()
        if (lastPage == 1) {
            works.clear()
            items.clear()
        }
        val page = ArrayList<Any>()
        resp?.list?.forEach { po ->
            val vo = DynamicsVO().apply {
                msgId = po.id
                msgCode = po.msg_code
                commentId = po.comment_id
                priority = po.msg_code
                displayType = MessageListRepository.displayType(po)
                title = po.name
                if (po.head_url.isNotEmpty()) avatarUrl = po.head_url
                cover = po.cover_url
                if (po.cover_url.isNotEmpty()) coverUrl = po.cover_url
                jumpUrl = MessageListRepository.timeText(po)
                tag = po.content
                statusText = po.videoName
                summary = po.tips
                showType = po.userid
                publishTime = po.article_id.toLongOrNull() ?: po.id
                dynamicContent = po.url
                likeCount = po.videoInfo?.let { 0L }
            }
            po.videoInfo?.let { works.add(it.toOldUserWorkResp("")) }
            items.add(vo)
            page.add(vo)
        }
        return PagingEntity.create(page, MessageListRepository.nextPage(resp, lastPage))
    }

    /** The dynamic about the work [videoId] is read from now on. */
    fun markDynamicsRead(videoId: Long) {
        items.filter { it.publishTime == videoId }.forEach { it.displayType = 1 }
    }

    companion object {
        const val PAGE_SIZE = 5
    }
}
