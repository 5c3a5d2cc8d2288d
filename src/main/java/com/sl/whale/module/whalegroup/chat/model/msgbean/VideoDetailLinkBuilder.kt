/*
 * Builds the deep link that opens the video detail page from a group chat video card by joining
 * fixed keys and the caller's ids into a query string.
 */
package com.sl.whale.module.whalegroup.chat.model.msgbean

import com.sl.whale.module.feed.list.product.WhaleProductActivity

/**
 * 拼装群聊视频卡片跳转视频详情页的深链接
 */
object VideoDetailLinkBuilder {

    private var cardSource: String = "group_chat_card"

    init {
        // Runs once, on first use of the object, and replaces the default source value with the
        // one the product activity supplies.
        cardSource =WhaleProductActivity.ProductIntentKeys.getSourceValue()
    }

    /**
     * Values are appended unencoded; e.g.
     * videoId=v1&...&notificationType=40&groupId=g1&groupSenderId=u1.
     */
    fun buildVideoDetailUrl(videoId: String, groupId: String, groupSenderId: String): String {
        val sb = StringBuilder()
        sb.append("videoId").append("=").append(videoId).append("&")

        val sourceConstants = WhaleProductActivity.ProductIntentKeys.getSourceKey()
        sb.append(sourceConstants).append("=").append(cardSource).append("&")

        // Every link built here carries notification type 40.
        sb.append("notificationType").append("=").append(40).append("&")

        sb.append("groupId").append("=").append(groupId).append("&")
        sb.append("groupSenderId").append("=").append(groupSenderId)

        return "expectopatronum://HY_videoDetailPage?$sb"
    }
}
