/*
 * Builds the card beans for custom messages of data type 2007, whose JSON payload is a
 * GroupProductShareBackFlowMsgBean. createBean parses it and picks a send or receive card, then a
 * barrage or comment variant based on the top-level objectType, filling only that variant's
 * fields. updateBean parses the payload again to set the fields shared by every
 * WhaleGroupShareBaseBean, its nested shared product and the like state. An absent or unparsable
 * payload makes createBean return null and leaves updateBean's target untouched.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.sl.whale.module.whalegroup.chat.model.msgbean.GroupProductShareBackFlowMsgBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.WhaleGroupSharedProductModel
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.WhaleGroupShareBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.barrage.WhaleGroupBarrageShareBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.barrage.WhaleGroupReceiveBarrageShareBackCardBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.barrage.WhaleGroupSendBarrageShareBackCardBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.comment.WhaleGroupCommentShareBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.comment.WhaleGroupReceiveCommentShareBackCardBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.comment.WhaleGroupSendCommentShareBackCardBean
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext

/**
 * 分享评论/弹幕
 */
public class ProductShareBackProcessor:WhaleGroupChatBaseProcessor<WhaleGroupShareBaseBean>() {
    override fun createBean(
        isSender: Boolean,
        data: XIMWhaleMessageEntity,
        chatContext: ChatContext?
    ): WhaleGroupShareBaseBean? {
        // Each of content, customContent and data may be null; any null, or a failed parse, ends
        // the call with null.
        val strData =     data.content?.customContent?.data ?: return null
        val msgBean = JsonHelper2.fromJson(strData,GroupProductShareBackFlowMsgBean::class.java) ?: return null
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
        val strData =     originMsgData.content?.customContent?.data ?: return
        val msgBean = JsonHelper2.fromJson(strData,GroupProductShareBackFlowMsgBean::class.java) ?: return
        updateTargetBean.url = msgBean.linkUrl
        updateTargetBean.content = msgBean.linkText
        // The outer bean's productId is not set here, so it keeps whatever value it already had.
        updateTargetBean.publisherId = msgBean.objectId

        val objectEntity = msgBean.relatedObject
        // A new model replaces sharedProduct on each call, so repeated updates never carry over
        // fields from an earlier payload.
        val shareModule = WhaleGroupSharedProductModel()
        shareModule.sharerName = objectEntity.publisherName
        shareModule.publisherId = objectEntity.objectAuthorId
        shareModule.type  = objectEntity.objectType
        shareModule.productId  = objectEntity.objectId
        shareModule.content     = objectEntity.content
        shareModule.url = objectEntity.linkUrl
        updateTargetBean.sharedProduct = shareModule

        // The like state is touched only for a non-empty userExtension. Only the exact value
        // "true" under "isLike" then selects it, so "1" yields false, and a null or empty map
        // keeps the old selected value.
        if(!originMsgData.userExtension.isNullOrEmpty()){
            updateTargetBean.selected = "true"==originMsgData.userExtension?.get("isLike")
        }
    }


    override fun getCustomDataType(): ArrayList<Int>? {
        return arrayListOf(2007)
    }

    override fun getMsgContentType(): XIMMessageContentType {
        return XIMMessageContentType.CONTENT_TYPE_CUSTOM
    }

    private fun buildSendBean(bean: GroupProductShareBackFlowMsgBean): WhaleGroupShareBaseBean {
        // The variant is chosen from the message's own objectType, not from relatedObject as in
        // the reply processor; anything but barrageType gives a comment card.
        if(bean.objectType == GroupProductShareBackFlowMsgBean.barrageType){
            return (WhaleGroupSendBarrageShareBackCardBean().apply {
                fillBarrageShare(this,bean)
            })
        }else{
            return (WhaleGroupSendCommentShareBackCardBean().apply {
                fillCommentShare(this,bean)
            })
        }
    }
    private fun buildReceiveBean(bean: GroupProductShareBackFlowMsgBean): WhaleGroupShareBaseBean {
        if(bean.objectType == GroupProductShareBackFlowMsgBean.barrageType){
            return (WhaleGroupReceiveBarrageShareBackCardBean().apply {
                fillBarrageShare(this,bean)
            })
        }else{
            return (WhaleGroupReceiveCommentShareBackCardBean().apply {
                fillCommentShare(this,bean)
            })
        }

    }

    private fun fillBarrageShare(barrageShare: WhaleGroupBarrageShareBaseBean,bean: GroupProductShareBackFlowMsgBean){
        barrageShare.barrageText = bean.content.coverUrl
        barrageShare.playUrl = bean.content.audioUrl
        barrageShare.assistPath = bean.content.rawAccompanyUrl
        barrageShare.duration = bean.content.startOffsetTime
    }

    /**
     * Comment share cards need only the text from the nested content object.
     */
    private fun fillCommentShare(commentShare : WhaleGroupCommentShareBaseBean,bean: GroupProductShareBackFlowMsgBean){
        commentShare.commentText = bean.content.text

    }
}
