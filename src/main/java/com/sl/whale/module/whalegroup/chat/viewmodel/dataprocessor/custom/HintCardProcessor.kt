/*
 * Turns custom messages of data type 2003 or 2005 into hint-card beans for the chat list.
 * createBean decides whether a card exists at all, and returns null for viewers who are neither
 * owner nor manager. updateBean then fills the card's text and placeholders from the message's
 * JSON payload. The two steps are paired: updateBean casts its target to WhaleGroupHintCardBean,
 * so it must receive a bean made by createBean.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.model.msgbean.WhaleGroupUserMsgBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.hint.WhaleGroupHintCardBean
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel

/**
 * 自定义提示卡片消息处理
 */

class HintCardProcessor : WhaleGroupChatBaseProcessor<AbsWhaleGroupChatBaseBean<*>>() {

    override fun createBean(
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ): AbsWhaleGroupChatBaseBean<*>? {
        return createHintCardBean(isSender, originMsgData, chatContext)
    }

    override fun updateBean(
        updateTargetBean: AbsWhaleGroupChatBaseBean<*>,
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ) {
        // The cast throws ClassCastException if the target is any other bean type.
        fillHintCardBean(
            updateTargetBean as WhaleGroupHintCardBean,
            isSender,
            originMsgData,
            chatContext
        )
    }

    override fun getCustomDataType(): ArrayList<Int>? {
        return arrayListOf(2003, 2005)
    }

    override fun getMsgContentType(): XIMMessageContentType {
        return XIMMessageContentType.CONTENT_TYPE_CUSTOM
    }

    fun createHintCardBean(
        isSender: Boolean,
        data: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ): WhaleGroupHintCardBean? {
        // Type is null when content or customContent is missing, and a null type skips the level
        // check below.
        val type = data.content?.customContent?.type
        // 类型 2005、2003 的提示只对群主和管理员展示
        if ((type == 2005 || type == 2003)
            && WhaleGroupLevel.OWNER != chatContext?.level && WhaleGroupLevel.MANAGER != chatContext?.level) {
            // Reached, for example, by a 2005 message with a null chatContext, since null matches
            // neither level; a 2003 message seen by a MANAGER goes on to get a card.
            return null
        }
        return WhaleGroupHintCardBean()
    }

    fun fillHintCardBean(
        updateTargetBean: WhaleGroupHintCardBean,
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ) {
        val contentBean = originMsgData.content?.customContent?.data
        // If the payload is missing or does not parse, the bean keeps whatever text and
        // placeholders it already had.
        contentBean?.let {
            val messageContentBean = JsonHelper2.fromJson(contentBean, WhaleGroupUserMsgBean::class.java)
            messageContentBean?.let {
                updateTargetBean.apply {
                    this.text = messageContentBean.msg
                    this.placeHolders = messageContentBean.placeHolder
                }
            }
        }
    }
}
