/*
 * Builds hint cards for custom messages of types 2002, 2008 and 2009. For 2002 and 2009 the
 * message payload is parsed to find the user it concerns, and no card is made when that user is
 * the current one. Type 2008 always yields a card. Text and placeholders come from the same parsed
 * payload during the update step.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.whalegroup.chat.model.msgbean.WhaleGroupUserMsgBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.hint.WhaleGroupHintCardBean
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext

internal class WhaleGroupHintCardProcessor : WhaleGroupChatBaseProcessor<WhaleGroupHintCardBean>() {

    override fun getCustomDataType(): ArrayList<Int>? {
        return arrayListOf(2002, 2009, 2008)
    }

    override fun getMsgContentType(): XIMMessageContentType {
        return XIMMessageContentType.CONTENT_TYPE_CUSTOM
    }

    override fun createBean(isSender: Boolean, data: XIMWhaleMessageEntity, chatContext: ChatContext?): WhaleGroupHintCardBean? {
        return createHintCard(isSender, data, chatContext)
    }

    override fun updateBean(updateTargetBean: WhaleGroupHintCardBean, isSender: Boolean, originMsgData: XIMWhaleMessageEntity, chatContext: ChatContext?) {
        updateHintCard(updateTargetBean, isSender, originMsgData, chatContext)
    }

    private fun updateHintCard(updateTargetBean: WhaleGroupHintCardBean, isSender: Boolean, originMsgData: XIMWhaleMessageEntity, chatContext: ChatContext?) {
        // If the payload is missing or fails to parse, text and placeholders keep the bean's
        // defaults.
        val customData = originMsgData.content?.customContent?.data?.let { JsonHelper2.fromJson(it, WhaleGroupUserMsgBean::class.java) }
        if(customData != null) {
            updateTargetBean.text = customData.msg
            updateTargetBean.placeHolders = customData.placeHolder
        }
    }

    private fun createHintCard(isSender: Boolean, data: XIMWhaleMessageEntity, chatContext: ChatContext?): WhaleGroupHintCardBean? {
        // When the custom type is null the check is skipped and a card is returned.
        data.content?.customContent?.type?.let { customType ->
            if ((customType == 2009 || customType == 2002)) {
                val customData = data.content?.customContent?.data?.let { JsonHelper2.fromJson(it, WhaleGroupUserMsgBean::class.java) }
                val currentUserId = UserManager.instance.currentUserId
                // no hint card when the message is about the current user
                if(currentUserId == customData?.user?.userId) {
                    return null
                }
            }
        }
        return WhaleGroupHintCardBean()
    }

}
