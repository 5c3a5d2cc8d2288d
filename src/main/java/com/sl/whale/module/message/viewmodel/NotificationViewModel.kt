package com.sl.whale.module.message.viewmodel

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.message.model.BaseMessageVO
import com.sl.whale.module.message.model.NotificationVO
import com.sl.whale.module.message.model.resp.MessageListResp
import com.selvanix.music.common.service.paging.PagingEntity
import io.reactivex.Observable

/**
 * The notifications tab: follows, likes, drift bottles and topic news. [userWorks] keeps the works
 * the notifications are about, in list order, for the video page.
 */
class NotificationViewModel : BasePagingViewModel<String, BaseResp<MessageListResp>, Any>() {

    val userWorks = ArrayList<UserWorkResp>()
    private val items = ArrayList<NotificationVO>()
    private var lastPage = 1

    fun getMessageType(): Int = MessageListRepository.TYPE_NOTIFICATION

    override fun onCreateObservable(request: String?, page: Int, pageSize: Int): Observable<BaseResp<MessageListResp>> {
        lastPage = page
        return MessageListRepository.fetch(getMessageType(), page, pageSize)
    }

    override fun doTransformInBackground(response: BaseResp<MessageListResp>): PagingEntity<Any> {
        val resp = response.getResult()
        if (lastPage == 1) {
            userWorks.clear()
            items.clear()
        }
        val page = ArrayList<Any>()
        resp?.list?.forEach { po ->
            val vo = NotificationVO().apply {
                msgId = po.id
                createTime = po.id
                msgCode = po.msg_code
                priority = po.msg_code
                commentId = po.comment_id
                badgeCount = po.msg_subtype
                displayType = MessageListRepository.displayType(po)
                avatarUrl = po.head_url
                titleText = po.name
                timeText = MessageListRepository.timeText(po)
                userId = po.userid.toLong()
                link = po.content
                summary = po.tips
                thumbnail = po.cover_url
                remark = po.videoName
                content = po.url
                topic = po.topicInfo
                extInfo = po.extInfo
                infoType = BaseMessageVO.InfoType.findByType(po.infoType?.toString())
                expireTime = po.article_id.toLongOrNull()
            }
            po.videoInfo?.let { userWorks.add(it.toOldUserWorkResp("")) }
            items.add(vo)
            page.add(vo)
        }
        return PagingEntity.create(page, MessageListRepository.nextPage(resp, lastPage))
    }

    /** The notification about the work [videoId] is read from now on. */
    fun markAsRead(videoId: Long) {
        items.filter { it.expireTime == videoId }.forEach { it.displayType = 1 }
    }
}
