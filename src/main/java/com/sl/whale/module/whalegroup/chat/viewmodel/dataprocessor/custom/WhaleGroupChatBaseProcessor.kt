/*
 * Turns a raw XIM message into a typed chat bean in a fixed sequence: the subclass creates the
 * bean, shared fields are copied from the message, then the subclass fills in its own fields. A
 * null from createBean ends the sequence and is returned as is, which lets a subclass drop a
 * message. Because updateBean runs after the shared fields are set, subclasses can read them
 * there.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import android.support.annotation.CallSuper
import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageSendStatus
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.WhaleGroupChatBaseUserBean
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.IWhaleGroupChatDataProcessor
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext

abstract class WhaleGroupChatBaseProcessor<BEAN : AbsWhaleGroupChatBaseBean<*>> : IWhaleGroupChatDataProcessor<BEAN> {

    @CallSuper
    override fun doProcess(data: XIMWhaleMessageEntity, userBean: WhaleGroupChatBaseUserBean, isSender: Boolean, chatContext: ChatContext?, showTime: Boolean?): BEAN? {
        val bean =createBean(isSender, data, chatContext)
        if(bean != null) {
            fillBaseFields(bean, data, userBean, showTime);
            updateBean(bean, isSender, data, chatContext)
        }
        return  bean
    }

    abstract fun createBean(isSender: Boolean, data: XIMWhaleMessageEntity, chatContext: ChatContext?): BEAN?

    abstract fun updateBean(updateTargetBean: BEAN, isSender: Boolean, originMsgData: XIMWhaleMessageEntity, chatContext: ChatContext?)


    private fun fillBaseFields(bean: BEAN, data: XIMWhaleMessageEntity, userBean: WhaleGroupChatBaseUserBean?, showTime: Boolean?) {
        // A null local id becomes an empty string. Further down, showTime defaults to true when
        // the caller passes null.
        bean.localMsgId = data.localMsgId ?: ""
        bean.msgId = data.msgId
        bean.conversationId = data.conversationId
        bean.msgTimeMillis = data.createdAt
        bean.userBean = userBean
        bean.msgSenderStatus = data.sendStatus.toStatusCode()
        bean.showTime = showTime ?: true

    }

    /**
     * Maps send status to an int: sending is 1, failed and unknown are both 2, and every other
     * status is 0.
     */
    private fun XIMMessageSendStatus.toStatusCode (): Int {
        return when(this) {
            XIMMessageSendStatus.SEND_STATUS_SENDING -> 1
            XIMMessageSendStatus.SEND_STATUS_SEND_FAIL -> 2
            XIMMessageSendStatus.SEND_STATUS_UNKNOWN -> 2
            else -> 0
        }
    }
}
