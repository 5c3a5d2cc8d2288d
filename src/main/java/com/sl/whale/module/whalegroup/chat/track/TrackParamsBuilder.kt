/*
 * Fills tracking-parameter maps for group chat: the product and share builders funnel into
 * putVideoFields, which writes into the caller's map and returns that same map. String maps carry
 * flags as "1" or "0", while buildGroupParams builds a fresh map of Any with integer flags under
 * WhaleGroupParams keys. Self flags come from comparing UserManager.INSTANCE.entity.userId with
 * bean fields.
 */
package com.sl.whale.module.whalegroup.chat.track

import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product.WhaleGroupProductCardBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.WhaleGroupShareBaseBean
import com.sl.whale.module.whalegroup.params.WhaleGroupParams

/**
 * 数据打点的builder
 */
object TrackParamsBuilder {

    /**
     * Mutates and returns the given map. A non-empty commentId adds comment_id and stores the
     * sender flag under is_comment_self instead of is_send_self. For example, commentId "42" with
     * isSender true gives comment_id=42 and is_comment_self=1.
     */
    private fun putVideoFields(
        map: HashMap<String, String>,
        videoId: String,
        isSender: Boolean,
        isOwner: Boolean,
        commentId: String? = null

    ): HashMap<String, String> {
        map["video_id"] = videoId
        map["is_self"] = if (isOwner) "1" else "0"
        if (!commentId.isNullOrEmpty()) {
            map["comment_id"] = commentId
            map["is_comment_self"] = if (isSender) "1" else "0"
        } else {
            map["is_send_self"] = if (isSender) "1" else "0"
        }
        return map
    }

    fun buildProductParams(
        bean: WhaleGroupProductCardBaseBean,
        baseMap: HashMap<String, String>
    ): HashMap<String, String> {
        val videoId = bean.shopName
        val isSend = UserManager.INSTANCE.entity.userId == bean.userBean?.nickname
        val isOwner = UserManager.INSTANCE.entity.userId == bean.artistName
        return putVideoFields(baseMap, videoId, isSend, isOwner)
    }

    fun buildShareParams(
        bean: WhaleGroupShareBaseBean,
        map: HashMap<String, String>
    ): HashMap<String, String> {
        val product = bean.sharedProduct
        val videoId = product?.productId ?: ""
        val isSend = UserManager.INSTANCE.entity.userId == bean.userBean?.nickname
        // With no sharedProduct, the right side is null, and videoId above falls back to an empty
        // string.
        val isOwner = UserManager.INSTANCE.entity.userId == product?.let { it.publisherId.toString() }
        return putVideoFields(map, videoId, isSend, isOwner, bean.publisherId.toString())
    }

    fun buildGroupParams(
        isJoin: Boolean,
        isAdmin: Boolean,
        groupId: String,
        groupOwner: String
    ): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params[WhaleGroupParams.isJoinKey] = if (isJoin) 1 else 0
        params[WhaleGroupParams.isAdminKey] = if (isAdmin) 1 else 0
        params[WhaleGroupParams.groupIdKey] = groupId
        params[WhaleGroupParams.groupOwnerKey] = groupOwner
        return params
    }

    /**
     * Matching is exact and case-sensitive; any other type, including "Share", returns an empty
     * string instead of failing.
     */
    fun getTypeCode(type: String): String {
        return when (type) {
            "share" -> "11"
            "like" -> "5"
            "my" -> "4"
            else -> ""
        }
    }

    /**
     * build一个分享评论的实体类数据
     */
    fun buildShareCommentParams(bean: WhaleGroupShareBaseBean,
                                baseMap: HashMap<String, String>): HashMap<String, String>{
        val commentId = bean.publisherId.toString()
        val product = bean.sharedProduct
        val replyCommentId = product?.productId ?: ""

        // Writes straight into baseMap, replacing any earlier comment_id or reply_cmt_id, and the
        // same map is returned.
        baseMap["comment_id"] = commentId
        baseMap["reply_cmt_id"] = replyCommentId

        val isSend = bean.productId == UserManager.INSTANCE.entity.userId
        baseMap["is_comment_self"] = if(isSend) "1" else "0"

        return baseMap
    }
}
