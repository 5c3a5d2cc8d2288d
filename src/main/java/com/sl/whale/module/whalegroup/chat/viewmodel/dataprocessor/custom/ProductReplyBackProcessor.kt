/*
 * Builds the card beans for custom messages of data type 2010, which carry a JSON
 * GroupProductReplyBackFlowMsgBean. createBean parses the payload and picks one of four concrete
 * beans by two choices, sender or receiver and barrage or comment, filling only the fields that
 * bean type owns. updateBean parses the same payload again and fills the fields common to every
 * WhaleGroupShareBaseBean, including the nested shared product and the like state. Both return
 * early, changing nothing, when the payload is absent or does not parse.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.sl.whale.module.whalegroup.chat.model.msgbean.GroupProductReplyBackFlowMsgBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.barrage.WhaleGroupBarrageReplyBackBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.barrage.WhaleGroupReceiveBarrageReplyBackCardBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.barrage.WhaleGroupSendBarrageReplyBackCardBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.comment.WhaleGroupCommentReplyBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.comment.WhaleGroupReceiveCommentReplyBackCardBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.comment.WhaleGroupSendCommentReplyBackCardBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.WhaleGroupShareBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.WhaleGroupSharedProductModel
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext

/**
 * 回复分享评论/弹幕
 */
public class ProductReplyBackProcessor: WhaleGroupChatBaseProcessor<WhaleGroupShareBaseBean>() {

    override fun createBean(
        isSender: Boolean,
        data: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ): WhaleGroupShareBaseBean? {
        // Missing data or a null parse result makes createBean return null, so no bean is produced
        // for this message.
        val strData =     data.content?.customContent?.data ?: return null
        val msgBean = JsonHelper2.fromJson(strData,GroupProductReplyBackFlowMsgBean::class.java) ?: return null
        return if(isSender){
            this.buildSendBean(msgBean)
        }else{
            this.buildReceiveBean(msgBean)
        }

    }

    override fun updateBean(
        updateTargetBean: WhaleGroupShareBaseBean,
        isSender: Boolean,
        originMsgData: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ) {
        // Parsing is repeated here rather than shared with createBean, so this method depends only
        // on the message and can refill any existing bean of the base type.
        val strData =     originMsgData.content?.customContent?.data ?: return
        val msgBean = JsonHelper2.fromJson(strData,GroupProductReplyBackFlowMsgBean::class.java) ?: return
        updateTargetBean.url = msgBean.linkUrl
        updateTargetBean.content = msgBean.linkText
        updateTargetBean.publisherId = msgBean.commentId
        updateTargetBean.productId = msgBean.userId.toString()
        val objectEntity = msgBean.relatedObject
        // A fresh WhaleGroupSharedProductModel is built on every call and replaces whatever
        // sharedProduct the bean held, so values from an earlier payload are never merged in.
        val shareModule = WhaleGroupSharedProductModel()
        shareModule.sharerName = objectEntity.publisherName
        shareModule.publisherId = objectEntity.objectAuthorId
        shareModule.type  = objectEntity.objectType
        shareModule.productId  = objectEntity.objectId
        shareModule.content     = objectEntity.content
        shareModule.url = objectEntity.linkUrl
        updateTargetBean.sharedProduct = shareModule

        // selected changes only when the message has a non-empty userExtension map. It is then
        // true only for the exact string "true" under "isLike", so "TRUE" or a missing key gives
        // false, while a null or empty map keeps the previous value.
        if(!originMsgData.userExtension.isNullOrEmpty()){
            updateTargetBean.selected = "true"==originMsgData.userExtension?.get("isLike")
        }
    }


    override fun getCustomDataType(): ArrayList<Int>? {
        return arrayListOf(2010)
    }

    override fun getMsgContentType(): XIMMessageContentType {
        return XIMMessageContentType.CONTENT_TYPE_CUSTOM
    }

    private fun buildSendBean(bean: GroupProductReplyBackFlowMsgBean): WhaleGroupShareBaseBean {
        // Any objectType other than barrageType, including an unknown one, falls through to the
        // comment card.
        if(bean.relatedObject.objectType == GroupProductReplyBackFlowMsgBean.barrageType){
            return (WhaleGroupSendBarrageReplyBackCardBean().apply {
                fillBarrageReply(this,bean)
            })
        }else{
            return (WhaleGroupSendCommentReplyBackCardBean().apply {
                fillCommentReply(this,bean)
            })
        }
    }
    private fun buildReceiveBean(bean: GroupProductReplyBackFlowMsgBean): WhaleGroupShareBaseBean {
        if(bean.relatedObject.objectType == GroupProductReplyBackFlowMsgBean.barrageType){
            return (WhaleGroupReceiveBarrageReplyBackCardBean().apply {
                fillBarrageReply(this,bean)
            })
        }else{
            return (WhaleGroupReceiveCommentReplyBackCardBean().apply {
                fillCommentReply(this,bean)
            })
        }

    }

    /**
     * Barrage cards take their media fields from relatedObject but their text from the outer
     * message content.
     */
    private fun fillBarrageReply(barrageReply: WhaleGroupBarrageReplyBackBaseBean,bean: GroupProductReplyBackFlowMsgBean){
        barrageReply.coverUrl = bean.relatedObject.coverUrl
        barrageReply.audioUrl = bean.relatedObject.audioUrl
        barrageReply.content2 = bean.content
        barrageReply.rawAccompanyUrl = bean.relatedObject.rawAccompanyUrl
        barrageReply.startOffsetTime = bean.relatedObject.startOffsetTime
    }

    /**
     * Comment cards keep the reply in content and put the text being replied to, taken from
     * relatedObject, in replyText.
     */
    private fun fillCommentReply(commentReply: WhaleGroupCommentReplyBaseBean,bean: GroupProductReplyBackFlowMsgBean){
        commentReply.content = bean.content
        commentReply.replyText = bean.relatedObject.content
    }
}
