/*
 * Converts image messages into sender or receiver image beans and fills in size, local path, media
 * id and the enabled flag. Size comes from the image content when it is positive, otherwise from
 * the message's local extension map, otherwise 100. The enabled flag comes from the local
 * extension's isFromCamera entry.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.alibaba.xlab.library.xim.entity.XIMMessageImageContent
import com.sl.whale.common.util.extension.safeToInt
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatImageBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatImageReceiverBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatImageSenderBean
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext
import com.selvanix.music.util.logtrack.LogTrack

internal class WhaleGroupImageProcessor : WhaleGroupChatBaseProcessor<WhaleGroupChatImageBean>() {

    override fun getMsgContentType(): XIMMessageContentType {
        return XIMMessageContentType.CONTENT_TYPE_IMAGE
    }

    override fun getCustomDataType(): ArrayList<Int>? {
        return null
    }

    override fun createBean(isSender: Boolean, data: XIMWhaleMessageEntity, chatContext: ChatContext?): WhaleGroupChatImageBean? {
        return createImageBean(isSender, data, chatContext)
    }

    override fun updateBean(updateTargetBean: WhaleGroupChatImageBean, isSender: Boolean, originMsgData: XIMWhaleMessageEntity, chatContext: ChatContext?) {
        updateImageBean(updateTargetBean, isSender, originMsgData, chatContext)
    }

    private fun createImageBean(isSender: Boolean, data: XIMWhaleMessageEntity, chatContext: ChatContext?): WhaleGroupChatImageBean? {
        // isSender alone picks the subclass. This processor never returns null, so every image
        // message yields a bean.
        return if(isSender) WhaleGroupChatImageSenderBean() else WhaleGroupChatImageReceiverBean()
    }

    fun updateImageBean(updateTargetBean: WhaleGroupChatImageBean, isSender: Boolean, originMsgData: XIMWhaleMessageEntity, chatContext: ChatContext?) {
        val imgMsgBean: XIMMessageImageContent? = originMsgData.content?.imageContent
        val localExtension: MutableMap<String, String>? = originMsgData.localExtension
        // A missing key, a null map or a null from safeToInt each give the fallback of 100.
        val imageWith = localExtension?.get("imageWidth")?.safeToInt() ?: 100
        val imageHeight = localExtension?.get("imageHeight")?.safeToInt() ?: 100
        LogTrack.log("WhaleGroupChatImageProcessor", "width=$imageWith,height=$imageHeight")
        // Example: content width 0 with imageWidth "640" gives 640; content width 320 wins over
        // any extension value; if neither is usable the result is 100.
        updateTargetBean.width = if(imgMsgBean != null && imgMsgBean.width > 0) imgMsgBean.width else imageWith
        updateTargetBean.height = if(imgMsgBean != null && imgMsgBean.height > 0) imgMsgBean.height else imageHeight
        updateTargetBean.localPath = imgMsgBean?.localPath
        updateTargetBean.mediaId = imgMsgBean?.mediaId

        // A missing entry counts as false. toBoolean accepts "true" in any letter case and treats
        // every other string as false.
        val isFromCamera: String = localExtension?.get("isFromCamera") ?: "false"
        updateTargetBean.enabled = isFromCamera.toBoolean()
    }
}
