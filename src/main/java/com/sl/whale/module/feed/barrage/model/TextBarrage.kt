/*
 * Turns a comment into a horizontally scrolling barrage with a start time, a duration, a track
 * index and a measured text width. Each constructor fills the comment fields and then calls
 * initBarrage, which cuts the text at its first newline, measures it with a Paint at textSize and
 * derives duration from the width. checkIsPlaying tests a play time against that window and a
 * BarrageState. getBarrageOffsetTime places this barrage behind an earlier one so the two keep a
 * gap.
 */
package com.sl.whale.module.feed.barrage.model

import android.graphics.Paint
import android.graphics.Rect

import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.feed.barrage.BarrageConstants
import com.sl.whale.module.feed.barrage.ui.TextBarrageRenderer
import com.sl.whale.module.feed.comment.model.CommentPO
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.model.WhaleRootComment
import com.selvanix.music.util.DensityUtil

class TextBarrage : WhaleRootComment, Cloneable {
    companion object {
        /**
         * These companion values are vars shared by every TextBarrage; text narrower than
         * SPEED_NORMAL_MAX_WIDTH pixels gets MIN_DURATION, and wider text gets ten time units per
         * pixel.
         */
        var SPEED_NORMAL_MAX_WIDTH = 700     //普通最大宽度

        var MIN_DURATION = 7000L

        var MIN_CHASE_DURATION = 1000L

        var MIN_MARGIN = DensityUtil.dp2px(100f)

        /**
         * Smaller gap allowed when a faster barrage closes in on the one ahead; MIN_MARGIN is the
         * normal gap.
         */
        var MIN_CHASE_MARGIN = 20.dpToPx()

        const val DEFAULT_PRE_BARRAGE_ID = -1001L
    }

    constructor(
        productId: String,
        productUserId: String,
        source: CommentPO
    ) : super(productId, productUserId, source) {
        //弹幕逻辑处理
        initBarrage()
    }

    constructor(whaleComment: WhaleComment) : super() {
        mRootCommentId = whaleComment.mRootCommentId
        mReplyUser = whaleComment.mReplyUser
        mUser = whaleComment.mUser
        mTime = whaleComment.mTime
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
        mProductId = whaleComment.mProductId
        mChildCommentCount = whaleComment.mChildCommentCount
        //弹幕逻辑处理
        startTime = startTime
        initBarrage()
    }

    /**
     * Preview barrage: its text and start come from the layout, it goes on track 1 and it gets
     * DEFAULT_PRE_BARRAGE_ID.
     */
    constructor(preBarrage: BarrageTextLayout) : super() {
        mContent = preBarrage.text
        /**
         * 弹幕播放的起点位置
         */
        this.startTime = preBarrage.getStartPosition().toLong()
        /**
         * 弹幕的轨道id
         */
        this.pathIndex = 1
        this.mCommentId = DEFAULT_PRE_BARRAGE_ID

        //弹幕逻辑处理
        initBarrage()
    }

    /**
     * 弹幕播放的起点位置
     */
    var startTime: Long = 0L

    /**
     * 弹幕的播放需要占用的时长
     */
    var duration: Long = 0L

    /**
     * 弹幕是否已经展示过
     */
    var isShown = false

    /**
     * 弹幕的轨道id
     */
    var pathIndex: Int = 0

    /**
     * 弹幕的文本大小
     */
    var textSize = BarrageConstants.textSize.toFloat()

    /**
     * 弹幕的文本颜色
     */
    var textColor = BarrageConstants.highlightColor

    /**
     * 弹幕是否有头像
     */
    var withCircle = false


    /**
     * 弹幕的文本长度
     */
    private var textWidth: Int = 0

    fun setTextWidth(textWidth: Int) {
        this.textWidth = textWidth
    }

    /**
     * Adds bubblePaddingX when withCircle is set, so spacing accounts for the avatar bubble.
     */
    fun getTextWidth(): Int {
        return if (withCircle) textWidth + TextBarrageRenderer.bubblePaddingX else this.textWidth
    }

    //处理弹幕的数据
    private fun initBarrage() {
        //防止评论之间出现换行
        val lineBreakIndex = mContent?.indexOf("\n") ?: -1
        // Keeps only the first line, e.g. "hi\nthere" becomes "hi".
        if (lineBreakIndex != -1) {
            mContent = mContent?.substring(0, lineBreakIndex)
        }

        val paint = Paint()
        paint.textSize = textSize
        val rect = Rect()
        // Null content is measured as an empty string, which gives width 0 and so MIN_DURATION.
        paint.getTextBounds(mContent ?: "", 0, mContent?.length ?: 0, rect)
        textWidth = rect.width()
        // Runs while withCircle is still false, so the bubble padding never enters duration; e.g.
        // width 300 gives 7000 and width 900 gives 9000.
        duration = if (getTextWidth() < SPEED_NORMAL_MAX_WIDTH) MIN_DURATION else getTextWidth() * 10L
    }

    /**
     * True only when enableStatus and viewStatus are OPEN and playTime lies between startTime and
     * startTime + duration, both ends included.
     */
    fun checkIsPlaying(playTime: Long, barrageState: BarrageState): Boolean {
        return barrageState.enableStatus == BarrageState.EnableStatus.OPEN
                && startTime <= playTime && startTime + duration >= playTime
                && barrageState.viewStatus == BarrageState.ViewStatus.OPEN
    }

    /**
     * Returns the earliest start time on the same track: the time lastTextBarrage needs to move
     * its full width plus MIN_MARGIN onto the screen, pushed later if this barrage is faster and
     * would shrink the gap below MIN_CHASE_MARGIN, plus lastTextBarrage.startTime.
     */
    fun getBarrageOffsetTime(lastTextBarrage: TextBarrage): Long {
        val width = 0 + DensityUtil.getDisPlayWidth()
        val lastTextBarrageOutTime =
            if (lastTextBarrage.duration == 0L) {
                lastTextBarrage.startTime + lastTextBarrage.duration
            } else {
                //最终方案是将lastTextBarrage消失的时间点设置完成，然后将新弹幕该时间点左上角紧挨着原弹幕的右上角。
                val preBarrageSpeed =
                    (lastTextBarrage.getTextWidth() + width).toFloat() / lastTextBarrage.duration
                //当前弹幕完全进入屏幕所需要的时间
                val preBarrageMostTime = if (preBarrageSpeed == 0f) {
                    lastTextBarrage.startTime + lastTextBarrage.duration
                } else {
                    ((lastTextBarrage.getTextWidth() + MIN_MARGIN) / preBarrageSpeed).toLong()
                }
                var canEnterScreenTime = preBarrageMostTime
                // Time this barrage keeps running after it may enter; it sets how far this barrage
                // gains on the previous one.
                val interduzeOutNow = duration - canEnterScreenTime
                val curSpeed = if (duration == 0L) 0f else (width + getTextWidth()) / duration.toFloat()
                //判断是否追上前一个textBarrage
                if (curSpeed > preBarrageSpeed && curSpeed != 0f && (curSpeed - preBarrageSpeed) * interduzeOutNow > (MIN_MARGIN - MIN_CHASE_MARGIN)) {
                    //从原本的最右剩余MIN_MARGIN，到距离最右为MIN_CHASE_MARGIN的时间
                    val newCanEnterTime = preBarrageMostTime +
                            (((curSpeed - preBarrageSpeed) * interduzeOutNow + MIN_CHASE_MARGIN - MIN_MARGIN) / curSpeed).toLong()
                    canEnterScreenTime = newCanEnterTime
                }
                // Turns the offset, which counts from the previous barrage's start, into an
                // absolute start time.
                canEnterScreenTime + lastTextBarrage.startTime

            }
        return lastTextBarrageOutTime
    }

    fun getCommentId(): Long? {
        return mCommentId
    }


    fun checkIsShow(): Boolean {
        return true
    }

    public override fun clone(): TextBarrage {
        return super<WhaleRootComment>.clone() as TextBarrage
    }

}
