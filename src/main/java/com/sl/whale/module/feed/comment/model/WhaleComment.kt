/*
 * Comment list model that the child, expand and group rows extend. It is built empty, from a
 * server CommentPO through convertCommentPOToProperties, or from local InputResult text. mParent
 * links it to a WhaleCommentParent set by assignParent. commentRoleType is recomputed on each read
 * against the current user, and equality and hashing depend only on mCommentId.
 */
package com.sl.whale.module.feed.comment.model

import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.TimeFormatter
import com.sl.whale.module.profile.model.User
import com.sl.whale.module.profile.util.UserManager
import java.io.Serializable

open class WhaleComment : Serializable, Cloneable {

    var mParent: WhaleCommentParent? = null
    var mTime: String? = ""
    var mUser: CommentUserPO? = null
    var mReplyUser: CommentUserPO? = null
    var mRootCommentId: Long? = 0
    var mReplyCommentId: Long? = 0
    var mReplyUserName: String? = ""
    var mCommentId: Long? = 0
    var mProductId: String? = ""
    var mProductUserId: String? = ""
    var mContent: String? = ""
    var mFavCount: String? = ""
    var mChildCommentCount: String? = ""
    var mReplyCount: Int = 0
    var mIsFav: Boolean? = false
    var mIsShowAuthor: Boolean? = false
    var mDeleted: Boolean? = false
    var mSelfConsumption: Int = 0
    var isSelect: Boolean = false
    var user: User? = null
    var isSelf: Int = 0
    var textExtraList: List<TextExtra>? = null
    var commentGroupType: CommentGroupType = CommentGroupType.NEW

    companion object {
        const val WHALE_COMMENT_TYPE_TEXT = 0
        const val WHALE_COMMENT_TYPE_VOICE = 1
    }

    enum class CommentRoleType {
        PRODUCT_OWNER,
        COMMENT_OWNER,
        NORMAL
    }

    enum class CommentGroupType {
        NEW,
        HOT
    }

    /**
     * The checks run in order, so product ownership wins: a current user who both owns the product
     * and wrote the comment gets PRODUCT_OWNER.
     */
    open val commentRoleType: CommentRoleType
        get() {
            val userId = UserManager.getInstance().getCurrentUserId()
            return when {
                mProductUserId == userId -> {
                    CommentRoleType.PRODUCT_OWNER
                }
                mUser?.user_id?.toString() == userId -> {
                    CommentRoleType.COMMENT_OWNER
                }
                else -> {
                    CommentRoleType.NORMAL
                }
            }
        }

    constructor()

    constructor(productId: String, productUserId: String, source: CommentPO) {
        convertCommentPOToProperties(productId, productUserId, source)
    }

    /**
     * Local draft built from input. Only the ids, content and text extras are set, and mCommentId
     * stays 0, so such drafts are equal to each other until an id is assigned.
     */
    constructor(productId: String, productUserId: String, inputResult: InputResult) {
        this.mProductId = productId
        this.mProductUserId = productUserId
        this.mContent = inputResult.content
        this.textExtraList = inputResult.jsonExtraList
    }

    open fun convertCommentPOToProperties(productId: String, productUserId: String, source: CommentPO) {
        this.mRootCommentId = source.rootCommentId
        this.mReplyUser = source.replied_user
        this.mUser = source.user
        // createTime is parsed to seconds and then formatted as relative display text.
        mTime = TimeFormatter.formatRelativeTime(ShareUtil.parseDateTimeToSeconds(source.createTime))
        this.mCommentId = source.id
        // The deleted and thumbuped flags become true only for the value 1; any other value gives
        // false.
        this.mDeleted = (source.deleted == 1)
        this.mContent = source.content
        this.mIsFav = (source.thumbuped == 1)
        this.mFavCount = source.thumbupCount.toString()
        this.mReplyCount = source.replyCount
        this.mReplyUserName = (source.replied_user?.name ?: "")
        this.mReplyCommentId = source.repliedCommentId
        // A missing user or user_id falls back to 0. For example, user_id 42 with productUserId
        // "42" makes mIsShowAuthor true, while a missing user compares "0".
        val userId = if (source.user?.user_id != null) source.user?.user_id else 0
        this.mProductUserId = productUserId
        this.mIsShowAuthor = (userId.toString() == productUserId)
        this.textExtraList = source.text_extra
        this.mProductId = productId
        this.mChildCommentCount = source.childCommentCount.toString()
        this.mSelfConsumption = if (source.visibleType == "1") 1 else 0
        this.user = source.userVO
        // This reads the mUser assigned above, so it must stay after that line; it is 1 when the
        // commenter owns the product.
        this.isSelf = if (productUserId == mUser?.user_id?.toString()) 1 else 0
    }

    fun assignParent(parent: WhaleCommentParent) {
        this.mParent = parent
    }

    /**
     * Object.clone makes a shallow copy, and then both user objects are replaced with their own
     * clones. mParent, user and textExtraList stay shared with the original.
     */
    public override fun clone(): WhaleComment {
        val comment = super.clone() as WhaleComment
        comment.mReplyUser = mReplyUser?.clone()
        comment.mUser = mUser?.clone()
        comment.mSelfConsumption = mSelfConsumption
        comment.isSelf = isSelf
        return comment
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other is WhaleComment) {
            return other.mCommentId == mCommentId
        }
        return false
    }

    override fun hashCode(): Int {
        return mCommentId?.hashCode() ?: 0
    }
}
