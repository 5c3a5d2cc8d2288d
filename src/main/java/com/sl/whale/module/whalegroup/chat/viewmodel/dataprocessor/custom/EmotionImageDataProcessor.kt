/*
 * Turns custom messages of data type 1401 into emotion image beans. createBean only picks the
 * sender or receiver subclass and returns it empty. updateBean parses the message's custom JSON
 * into WhaleGroupChatEmotionImageBean and copies its url, emoticonId, width and height across, so
 * a bean shows nothing until updateBean has run on it.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.sl.whale.module.whalegroup.chat.model.msgbean.WhaleGroupChatEmotionImageBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatEmotionImageBean2
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatEmotionImageReceiverBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatEmotionImageSenderBean
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext

/**
 * 表情
 */
public class EmotionImageDataProcessor: WhaleGroupChatBaseProcessor<WhaleGroupChatEmotionImageBean2>() {
    override fun createBean(
        isSender: Boolean,
        data: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ): WhaleGroupChatEmotionImageBean2? {
        return if(isSender){
            WhaleGroupChatEmotionImageSenderBean()
        }else{
            WhaleGroupChatEmotionImageReceiverBean()
        }

    }

    override fun updateBean(
        updateTargetBean: WhaleGroupChatEmotionImageBean2,
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ) {
        // A missing content, customContent or data at any level yields null here, and the early
        // return below treats that like a failed parse.
        val data     =     originMsgData.content?.customContent?.data
        val fromJson = if(data==null){
            null
        }else{
            JsonHelper2.fromJson(data,WhaleGroupChatEmotionImageBean::class.java)
        }
        // With no data or an unparsable payload, the target bean is left exactly as it was rather
        // than having its fields cleared.
        fromJson ?: return
        updateTargetBean.url = fromJson.getUrl()
        updateTargetBean.emoticonId = fromJson.getEmoticonId()
        updateTargetBean.width = fromJson.width
        updateTargetBean.height = fromJson.height
    }

    override fun getMsgContentType(): XIMMessageContentType {
        return XIMMessageContentType.CONTENT_TYPE_CUSTOM
    }


    override fun getCustomDataType(): ArrayList<Int>? {
        return arrayListOf(1401)
    }
}
