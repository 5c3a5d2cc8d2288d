/*
 * Builds sender or receiver product cards for custom messages of type 2001. The update step first
 * copies fields from the JSON payload. It then applies an optional extension object parsed from
 * the message's extension map, and finally sets detailVisible from the user extension and
 * extraInfo from the local extension. A missing source leaves its fields untouched, except
 * extraInfo, which falls back to an empty string.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.custom

import com.alibaba.xlab.im.adapter.entity.XIMWhaleMessageEntity
import com.alibaba.xlab.library.xim.entity.XIMMessageContentType
import com.sl.whale.module.whalegroup.chat.model.msgbean.GroupProductMsgBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product.GroupProductExtensionBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product.WhaleGroupProductCardBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product.WhaleGroupReceiveProductCardBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product.WhaleGroupSendProductCardBean
import com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor.level.ChatContext

internal class WhaleGroupProductProcessor : WhaleGroupChatBaseProcessor<WhaleGroupProductCardBaseBean>() {

    override fun createBean(isSender: Boolean, data: XIMWhaleMessageEntity, chatContext: ChatContext?): WhaleGroupProductCardBaseBean? {
        return createProductCard(isSender, data, chatContext)
    }

    override fun updateBean(updateTargetBean: WhaleGroupProductCardBaseBean, isSender: Boolean, originMsgData: XIMWhaleMessageEntity, chatContext: ChatContext?) {
        updateProductCard(updateTargetBean, isSender, originMsgData, chatContext)
    }

    override fun getCustomDataType(): ArrayList<Int>? {
        return arrayListOf(2001)
    }

    override fun getMsgContentType(): XIMMessageContentType {
        return XIMMessageContentType.CONTENT_TYPE_CUSTOM
    }

    fun createProductCard(isSender: Boolean, data: XIMWhaleMessageEntity, chatContext: ChatContext?): WhaleGroupProductCardBaseBean? {
        return if(isSender) WhaleGroupSendProductCardBean() else WhaleGroupReceiveProductCardBean()
    }

    fun updateProductCard(productBean: WhaleGroupProductCardBaseBean, isSender: Boolean, originMsgData: XIMWhaleMessageEntity, chatContext: ChatContext?) {
        val content = originMsgData.content?.customContent?.data
        val data: GroupProductMsgBean? = content?.let { JsonHelper2.fromJson(it, GroupProductMsgBean::class.java) }
        // When the payload is missing or fails to parse, none of these fields are assigned and the
        // bean keeps whatever it already had.
        if(data != null) {
            productBean.audioUrl = data.audioUrl
            productBean.price = data.coverUrl
            productBean.title = data.title
            productBean.albumName = data.linkUrl
            productBean.coverUrl = data.linkText
            productBean.shopName = data.objectId
            productBean.subtitle = data.subTitle
            productBean.artistName = data.userId
        }

        ProductExtensionApplier.applyExtension(originMsgData, productBean)

        val userExtension = originMsgData.userExtension
        if(!userExtension.isNullOrEmpty()) {
            // Only the exact lowercase string "true" under isLike sets true; any other value,
            // including a missing key, sets false. An empty or null map leaves detailVisible
            // unchanged.
            productBean.detailVisible = "true" == userExtension["isLike"]
        }
        productBean.extraInfo = originMsgData.localExtension?.get("fromType") ?: ""
    }

    /**
     * As a companion object it can be called without a processor instance, as
     * ProductExtensionApplier.applyExtension.
     */
    companion object ProductExtensionApplier  {
        fun applyExtension(data: XIMWhaleMessageEntity, product: WhaleGroupProductCardBaseBean) {
            val extension =  data.extension
            if(extension.isNullOrEmpty()) {
                return
            }
            // Only the likeText entry is read. Its value is parsed as JSON, and product.extension
            // is replaced only when parsing succeeds, so a bad value keeps the previous extension.
            val originSource = extension["likeText"]
            if(originSource != null) {
                JsonHelper2.fromJson(originSource, GroupProductExtensionBean::class.java)?.let {
                    product.extension = it
                }
            }
        }
    }
}
