/*
 * Adds voice audio and barrage data to a root comment and exposes them through IBarrageSource as
 * video id, audio URL, barrage id and MD5. It also carries mutable playback fields, with state
 * starting at COMMENT_STATE_INIT. Copies come either from the copy constructor, which shares
 * nested objects, or from clone, which duplicates the voice and barrage objects.
 */
package com.sl.whale.module.feed.comment.model

import com.sl.whale.module.feed.barrage.downloader.model.IBarrageSource
import com.sl.whale.module.feed.barrage.model.BarrageInfo
import com.sl.whale.module.feed.comment.viewholder.VideoCommentViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = VideoCommentViewHolder::class)
open class WhaleVideoComment : WhaleRootComment, IBarrageSource, Cloneable {

    /**
     * Assigns references, so textExtraList, mVoiceContent and barrageInfo are shared with the
     * source; replies are added directly and keep their old parent, and playback fields start at
     * their defaults.
     */
    constructor(whaleComment: WhaleVideoComment) {
        mRootCommentId = whaleComment.mRootCommentId
        mReplyUser = whaleComment.mReplyUser
        this.mUser = whaleComment.mUser
        this.mTime = whaleComment.mTime
        mCommentId = whaleComment.mCommentId
        mDeleted = whaleComment.mDeleted
        mContent = whaleComment.mContent
        mIsFav = whaleComment.mIsFav
        mFavCount = whaleComment.mFavCount
        mReplyCount = whaleComment.mReplyCount
        mReplyUserName = whaleComment.mReplyUserName
        mReplyCommentId = whaleComment.mReplyCommentId
        mProductUserId = whaleComment.mProductUserId
        mIsShowAuthor = whaleComment.mIsShowAuthor
        textExtraList = whaleComment.textExtraList
        mVoiceContent = whaleComment.mVoiceContent
        mProductId = whaleComment.mProductId
        mChildCommentCount = whaleComment.mChildCommentCount
        barrageInfo = whaleComment.barrageInfo
        childComment.addAll(whaleComment.childComment)
        mSelfConsumption = whaleComment.mSelfConsumption
        isSelf = whaleComment.isSelf
    }

    constructor() : super()

    constructor(mProductId: String, mProductUserId: String, source: CommentPO)
        : super(mProductId, mProductUserId, source) {
        this.mVoiceContent = source.mVoiceContent
        barrageInfo = source.barrageInfo
    }

    var mVoiceContent: VoiceContent = VoiceContent()

    var barrageInfo: BarrageInfo? = null

    override fun convertCommentPOToProperties(productId: String, productUserId: String, source: CommentPO) {
        super.convertCommentPOToProperties(productId, productUserId, source)

        this.mVoiceContent = source.mVoiceContent
    }

    /**
     * An unset product id gives an empty string.
     */
    override fun videoId(): String = mProductId ?: ""

    override fun url(): String = mVoiceContent.voiceFileUrl

    /**
     * An unset comment id gives "0".
     */
    override fun barrageId(): String = (mCommentId ?: 0L).toString()

    override fun md5(): String = mVoiceContent.fileMd5Voice

    fun isSeparateBarrage(): Boolean {
        // True only when barrageInfo exists and isSplit equals 1.
        return barrageInfo?.isSplit == 1
    }

    companion object {
        const val COMMENT_STATE_INIT = 0
        const val COMMENT_STATE_LOADING = 1
        const val COMMENT_STATE_PLAYING = 2
        const val COMMENT_STATE_PAUSE = 3

        const val COMMENT_PICK_TYPE_IN = 1
        const val COMMENT_PICK_TYPE_NORMAL = 2
        const val COMMENT_PICK_TYPE_HOT = 3
    }

    var isPlay = false

    var state = COMMENT_STATE_INIT

    var playCount = 0

    var playTime = 0

    var trackPlayTime = 0.0

    public override fun clone(): WhaleVideoComment {
        // Inside apply, barrageInfo and mVoiceContent refer to the clone's fields, which are then
        // replaced by their own clones, so edits to them never reach the original.
        return (super<WhaleRootComment>.clone() as WhaleVideoComment).apply {
            this.barrageInfo = barrageInfo?.clone()
            this.mVoiceContent = mVoiceContent.clone()
        }
    }

}
