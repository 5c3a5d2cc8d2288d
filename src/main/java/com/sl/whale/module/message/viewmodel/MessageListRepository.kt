package com.sl.whale.module.message.viewmodel

import com.sl.whale.common.util.TimeFormatter
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.net.mtop.request.MTopApi
import com.sl.whale.module.message.model.MessagePO
import com.sl.whale.module.message.model.req.MessageListReq
import com.sl.whale.module.message.model.resp.MessageListResp
import io.reactivex.Observable

/**
 * The message-centre lists (comments, notifications, dynamics), one page at a time, from
 * `mtop.ep.appServer.mp.lumos-whale.v1.Messages.List`.
 */
internal object MessageListRepository {
    const val API_MESSAGE_LIST = "mtop.ep.appServer.mp.lumos-whale.v1.Messages.List"

    const val TYPE_COMMENT = 1
    const val TYPE_NOTIFICATION = 2
    const val TYPE_DYNAMICS = 5

    fun fetch(msgType: Int, page: Int, pageSize: Int): Observable<BaseResp<MessageListResp>> {
        return MTopApi.requestGet(API_MESSAGE_LIST, MessageListReq(msgType, page, pageSize), MessageListResp::class.java)
            .map { resp -> BaseResp<MessageListResp>().also { it.data = resp } }
    }

    /** The page after [page] when the answer says more exist, else none. */
    fun nextPage(resp: MessageListResp?, page: Int): Int? = if (resp?.hasMore == true) page + 1 else null

    /** An unread message (read_status 0) shows the red dot (displayType 0). */
    fun displayType(po: MessagePO): Int = if (po.read_status == 0) 0 else 1

    /** createTime is milliseconds as text; anything else is shown as it came. */
    fun timeText(po: MessagePO): String {
        val millis = po.createTime.toLongOrNull() ?: return po.createTime
        return TimeFormatter.formatRelativeTime(millis)
    }
}
