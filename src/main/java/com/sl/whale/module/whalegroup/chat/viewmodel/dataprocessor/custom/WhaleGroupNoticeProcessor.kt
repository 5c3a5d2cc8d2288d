/*
 * Produces a notice card for custom messages of type 1003 and fills its text with the group notice
 * parsed from the message's JSON payload. Creation never returns null, so every message routed
 * here yields a card.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.sl.whale.module.whalegroup.chat.model.msgbean.WhaleGroupNoticeBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notice.WhaleGroupNoticeCardBean
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext

internal class WhaleGroupNoticeProcessor : WhaleGroupChatBaseProcessor<WhaleGroupNoticeCardBean>() {

    override fun getCustomDataType(): ArrayList<Int>? {
        return arrayListOf(1003)
    }

    override fun getMsgContentType(): XIMMessageContentType {
        return XIMMessageContentType.CONTENT_TYPE_CUSTOM
    }

    override fun createBean(isSender: Boolean, data: XIMWhaleMessageEntity, chatContext: ChatContext?): WhaleGroupNoticeCardBean? {
        return createNoticeCard(isSender, data, chatContext)
    }

    override fun updateBean(updateTargetBean: WhaleGroupNoticeCardBean, isSender: Boolean, originMsgData: XIMWhaleMessageEntity, chatContext: ChatContext?) {
        updateNoticeCard(updateTargetBean, isSender, originMsgData, chatContext)
    }

    /**
     * The arguments are unused; a fresh empty card is returned each time.
     */
    fun createNoticeCard(isSender: Boolean, data: XIMWhaleMessageEntity, chatContext: ChatContext?): WhaleGroupNoticeCardBean? {
        return WhaleGroupNoticeCardBean()
    }

    fun updateNoticeCard(cardBean: WhaleGroupNoticeCardBean, isSender: Boolean, originMsgData: XIMWhaleMessageEntity, chatContext: ChatContext?) {
        // A missing payload, a parse failure or a null groupNotice all leave the text as an empty
        // string, so the card never carries null text.
        val data: WhaleGroupNoticeBean? = originMsgData.content?.customContent?.data?.let { JsonHelper2.fromJson(it, WhaleGroupNoticeBean::class.java) }
        cardBean.text = data?.groupNotice ?: ""
    }
}
