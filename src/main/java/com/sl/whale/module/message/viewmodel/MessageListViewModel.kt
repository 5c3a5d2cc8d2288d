package com.sl.whale.module.message.viewmodel

import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.message.model.CommentVO
import com.sl.whale.module.message.model.resp.MessageListResp
import com.selvanix.music.common.service.paging.PagingEntity
import io.reactivex.Observable

/**
 * The comments tab: comments and replies on my works, newest first.
 */
class MessageListViewModel : BasePagingViewModel<String, BaseResp<MessageListResp>, Any>() {

    private var lastPage = 1

    override fun onCreateObservable(request: String?, page: Int, pageSize: Int): Observable<BaseResp<MessageListResp>> {
        lastPage = page
        return MessageListRepository.fetch(MessageListRepository.TYPE_COMMENT, page, pageSize)
    }

    override fun doTransformInBackground(response: BaseResp<MessageListResp>): PagingEntity<Any> {
        val resp = response.getResult()
        val items = ArrayList<Any>()
        resp?.list?.forEach { po ->
            items.add(CommentVO().apply {
                msgId = po.id
                msgCode = po.msg_code
                commentId = po.comment_id
                priority = po.msg_code
                displayType = MessageListRepository.displayType(po)
                title = po.name
                if (po.head_url.isNotEmpty()) avatarUrl = po.head_url
                if (po.cover_url.isNotEmpty()) coverUrl = po.cover_url
                tag = MessageListRepository.timeText(po)
                remark = po.videoName
                jumpUrl = po.content
                commentContent = po.url
                showType = po.userid
                textExtras = po.textExtra
                atUserExtras = po.at_user_extra
                extInfo = po.extInfo
                infoType = com.sl.whale.module.message.model.BaseMessageVO.InfoType.findByType(po.infoType?.toString())
            })
        }
        return PagingEntity.create(items, MessageListRepository.nextPage(resp, lastPage))
    }
}
