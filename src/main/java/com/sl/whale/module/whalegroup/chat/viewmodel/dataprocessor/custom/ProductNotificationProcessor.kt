/*
 * Turns custom messages of data type 1302 into product-notification beans. createBean always
 * returns a fresh, empty WhaleGroupProductNotificationBean, whatever the message. updateBean fills
 * it from the JSON in the custom content's data string. updateBean casts its target to
 * WhaleGroupProductNotificationBean, so it only accepts beans of that type; any other type throws
 * ClassCastException.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.sl.whale.common.util.GsonHelper
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.model.msgbean.GroupProductNotificationMsgBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notification.WhaleGroupProductNotificationBean
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext

class ProductNotificationProcessor : WhaleGroupChatBaseProcessor<AbsWhaleGroupChatBaseBean<*>>() {

    override fun createBean(
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ): AbsWhaleGroupChatBaseBean<*>? {
        return createProductBean(isSender, originMsgData, chatContext)
    }

    override fun updateBean(
        updateTargetBean: AbsWhaleGroupChatBaseBean<*>,
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ) {
        fillProductBean(
            updateTargetBean as WhaleGroupProductNotificationBean,
            isSender,
            originMsgData,
            chatContext
        )
    }

    fun createProductBean(
        isSender: Boolean,
        data: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ): WhaleGroupProductNotificationBean? {
        // The message, sender flag and context are not read here; all content arrives later
        // through fillProductBean.
        return WhaleGroupProductNotificationBean()
    }

    fun fillProductBean(
        updateTargetBean: WhaleGroupProductNotificationBean,
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ) {
        val contentBean = originMsgData.content?.customContent?.data
        contentBean?.let {
            val messageContentBean: GroupProductNotificationMsgBean? =
                GsonHelper.fromJsonOrNull(contentBean, GroupProductNotificationMsgBean::class.java)
            messageContentBean?.let {
                // bindMsg receives the whole parsed message before the content fields are copied,
                // and it still runs when content is null.
                updateTargetBean.bindMsg(messageContentBean)
                messageContentBean.content?.let {
                    // Each field copied here is nullable in the payload and is stored as an empty
                    // string when null, so this block never writes null into the bean.
                    updateTargetBean.apply {
                        productTitle = it.coverUrl ?: ""
                        sourceUrl = it.objectId ?: ""
                        sourceName = it.objectType ?: ""
                        targetName = it.title ?: ""
                        targetUrl = it.subTitle ?: ""
                        productImage = it.linkUrl ?: ""
                        productPrice = it.audioUrl ?: ""
                    }
                }
            }
        }
    }

    override fun getMsgContentType(): XIMMessageContentType {
        return XIMMessageContentType.CONTENT_TYPE_CUSTOM
    }

    override fun getCustomDataType(): ArrayList<Int>? {
        return arrayListOf(1302)
    }
}
