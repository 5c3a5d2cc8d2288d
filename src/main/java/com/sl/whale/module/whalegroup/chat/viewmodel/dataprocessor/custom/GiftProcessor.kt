/*
 * Builds text notification beans for custom messages of data type 1301. createBean returns an
 * empty WhaleGroupTextNotificationBean. updateBean fills that bean from the message's custom JSON.
 * The group level in ChatContext decides which text the bean shows and whether it gets a
 * navigation URI that carries the group id.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.model.msgbean.GroupTextNotificationMsgBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notification.WhaleGroupTextNotificationBean
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext
import com.sl.whale.module.whalegroup.edit.c.GroupLevelManager
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.selvanix.music.navigator.Navigator

class GiftProcessor : WhaleGroupChatBaseProcessor<AbsWhaleGroupChatBaseBean<*>>() {
    override fun getMsgContentType(): XIMMessageContentType {
        return XIMMessageContentType.CONTENT_TYPE_CUSTOM
    }

    /**
     * Only custom data type 1301 is claimed, together with the custom content type above.
     */
    override fun getCustomDataType(): ArrayList<Int>? {
        return arrayListOf(
            1301
        )
    }

    override fun createBean(
        showTime: Boolean,
        data: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ): AbsWhaleGroupChatBaseBean<*>? {
        return newBean(showTime, data, chatContext)
    }

    /**
     * The target has to be a WhaleGroupTextNotificationBean, as createBean produces; any other
     * bean type makes this cast throw ClassCastException.
     */
    override fun updateBean(
        updateTargetBean: AbsWhaleGroupChatBaseBean<*>,
        showTime: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ) {
        applyTextNotification(
            updateTargetBean as WhaleGroupTextNotificationBean,
            showTime,
            originMsgData,
            chatContext
        )
    }

    /**
     * Nothing from the message is copied here, so the bean stays empty until applyTextNotification
     * fills it.
     */
    fun newBean(
        showTime: Boolean,
        data: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ): WhaleGroupTextNotificationBean? {
        return WhaleGroupTextNotificationBean()
    }

    fun applyTextNotification(
        updateTargetBean: WhaleGroupTextNotificationBean,
        showTime: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ) {
        // If content, customContent or data is null, originMsgBean is null and the bean is left
        // untouched.
        val originMsgBean = originMsgData.content?.customContent?.data?.let {
            JsonHelper2.fromJson(
                it,
                GroupTextNotificationMsgBean::class.java
            )
        }

        if (originMsgBean != null) {
            updateTargetBean.bindMsg(originMsgBean)
            // With no ChatContext, the NORMAL level code is used. An admin level gets msgAdmin and
            // every other level gets msg.
            val currentLevel = chatContext?.level?.code ?: WhaleGroupLevel.NORMAL.code
            updateTargetBean.setMsg(
                if (GroupLevelManager.isAdminLevel(currentLevel)) originMsgBean.msgAdmin else originMsgBean.msg)
            updateTargetBean.subtitle = originMsgBean.title
            val levelCode = chatContext?.level?.code ?: WhaleGroupLevel.NORMAL.code
            // Text is written only for admin levels, so for other levels it keeps whatever the
            // bean already held. groupId is read from the bean after bindMsg has run.
            if (GroupLevelManager.isAdminLevel(levelCode)) {
                updateTargetBean.text =
                    Navigator.fromUrl("expectopatronum://group_work_recommend_product").withParam(
                        "groupId",
                        updateTargetBean.groupId
                    ).uri.toString()
            }
        }
    }
}
