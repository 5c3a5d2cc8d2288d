/*
 * Voice barrage model that answers id, file path, md5 and timing questions for either a locally
 * recorded clip (LOCAL, data in LocalVoiceInfo) or a server one (data in mVoiceContent and
 * mCommentId). Many getters branch on fromType, so changing it switches several sources of truth
 * at once. checkIsPlaying and canDownload build on getStartTime and getDuration to decide, against
 * the player time and BarrageState, whether the item plays or is fetched now. canDownload also
 * sets isDownLonging as a side effect. clone clones the nested LocalVoiceInfo and barrageInfo
 * rather than sharing the references.
 */
package com.sl.whale.module.feed.barrage.model

import android.text.TextUtils
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.module.feed.barrage.downloader.model.IBarrageSource
import com.sl.whale.module.feed.comment.model.CommentPO
import com.sl.whale.module.feed.comment.model.WhaleVideoComment
import com.sl.whale.module.feed.drift.model.IBottleInfo
import com.sl.whale.module.profile.util.UserManager
import java.io.Serializable

class VoiceBarrage : Barrage, IBarrageSource, IBottleInfo, Serializable, Cloneable {

    enum class FromType {
        NONE,
        LOCAL,          // 本地弹幕
        COMMENT,        // 评论弹幕
        BARRAGE,         // 添加弹幕
        SHAKE_BARRAGE   // 摇一摇弹幕
    }

    /**
     * Recording data for a LOCAL barrage. Its clone is a shallow field copy, and every field is a
     * primitive or a String, so a clone shares nothing mutable with the original.
     */
    class LocalVoiceInfo : Serializable, Cloneable {
        var hasBindPhone: Boolean = false       // 是否绑定过手机
        var tempId = 0L                 // 临时ID
        var md5Str: String? = null      // 录音文件MD5
        var wavePath: String? = null    // 合成文件路径
        var m4aPath: String? = null     // m4a文件路径
        var startTimeMillis = 0L        // 录音开始时间
        var offsetTimeMillis = 0L       // 合成偏移量
        var duration = 0L               // 合成时长
        var vocalGain = 0f              // 人声大小，用于合成
        var createTime = 0L             // 创建时间，毫秒时间戳
        var isHeadset = false           // 是否使用耳机录音，用于合成
        public override fun clone(): LocalVoiceInfo {
            return super.clone() as LocalVoiceInfo
        }
    }

    companion object {
        // 弹幕播放结束后延长的结束时间
        const val END_ANIMATION_OFFSET = 200
    }

    var fromType = FromType.NONE   // 数据源类型
    var localVoiceInfo: LocalVoiceInfo? = null  // 本地语音信息
    var localFilePath = ""  // 缓存文件路径
    var hasBeenDownLoad = false // 是否已下载
    var isPlaySeekFlag = false          // 进度同步标志
    var isMute = false                  // 标记是否是静音弹幕
    var isMuteReal = false              // 标记是否静音
    var isDownLonging = false           // 标记是否正在下载

    // 视频总时长
    var productDuration = 0L

    constructor()

    // 评论
    constructor(whaleComment: WhaleVideoComment) : super(whaleComment)

    /**
     * Copies barrageInfo from the source, which the bottle and pick methods below read; when it is
     * null, those report false or null, or do nothing.
     */
    constructor(productId: String, productUserId: String, source: CommentPO) : super(productId, productUserId, source) {
        barrageInfo = source.barrageInfo
    }

    //是否能发送瓶子
    override fun canBarrageSendBottle(): Boolean {

        return barrageInfo?.canSendBottle == 1
    }

    //是否已经发送过瓶子
    override fun hasBottleSend(): Boolean {

        return barrageInfo?.hasSendBottle == 1
    }

    /**
     * A local item is self-only until a phone is bound, and a null info counts as unbound. A
     * server item uses mSelfConsumption == 1, which updateBindPhone keeps in step.
     */
    override fun isOnlySelfVisible(): Boolean {
        return if (isLocal()) {
            localVoiceInfo?.hasBindPhone != true
        } else {
            mSelfConsumption == 1
        }

    }
    //剩余次数
    override fun hasRemainCount(): Boolean {
        // A null barrageInfo or null count is read as 0, giving false.
        return (barrageInfo?.barrageBottleCount?.remainCount ?: 0) > 0
    }

    /**
     * 标记这条是用户自己的弹幕
     */

    override fun isUserSelf(): Boolean {


        // Compares as strings; a null mUser turns into the text "null" through toString on a
        // nullable value.
        return TextUtils.equals(mUser?.user_id.toString(), UserManager.instance.id)
    }

    fun setCanSendBottle(canSentBottle: Boolean) {
        barrageInfo?.canSendBottle = if (canSentBottle) 1 else 0
    }

    val isPicked: Boolean
        get() = barrageInfo != null && barrageInfo?.isPicked() == true

    // 捡弹幕
    fun pick(pathIndex: Int) {
        barrageInfo?.pick(pathIndex)
    }

    // 还弹幕
    fun unPick() {
        barrageInfo?.unPick()
    }

    fun getPathIndex(): Int? {
        return barrageInfo?.pathIndex
    }

    // Property forms of the getters below, for callers that read them as properties.
    val pathIndex: Int?
        @JvmName("pathIndexValue") get() = getPathIndex()
    val offsetTime: Int
        @JvmName("offsetTimeValue") get() = getOffsetTime()
    val duration: Int
        @JvmName("durationValue") get() = getDuration()
    val endTime: Int
        @JvmName("endTimeValue") get() = getEndTime()
    val apiCommentId: Long
        @JvmName("apiCommentIdValue") get() = getApiCommentId()
    val isApiCommentIdValid: Boolean
        @JvmName("apiCommentIdValidValue") get() = isApiCommentIdValid()

    fun preview() {
        barrageInfo?.preview()
    }

    fun praise() {
        mIsFav = true
        mFavCount = (ShareUtil.parseIntOrZero(mFavCount) + 1).toString()
    }

    fun unPraise() {
        mIsFav = false
        // The decrement is clamped, so a parsed count of 0 stays 0 instead of becoming -1.
        mFavCount = (ShareUtil.parseIntOrZero(mFavCount) - 1).let { if (it >= 0) it else 0 }.toString()
    }


    /**
     * 判断当前是否已经下载
     *
     * @return
     */
    override fun isValid(): Boolean {
        // A LOCAL item with a wave path can play without any download; any other item needs both
        // the downloaded flag and a cache path.
        if (fromType === FromType.LOCAL && !TextUtils.isEmpty(localVoiceInfo?.wavePath)) {
            return true
        }
        return hasBeenDownLoad && !TextUtils.isEmpty(localFilePath)
    }

    fun isLocal(): Boolean {
        return fromType === FromType.LOCAL
    }

    override fun videoId(): String {
        return mProductId.orEmpty()
    }

    override fun url(): String {
        return mVoiceContent.voiceFileUrl
    }

    override fun barrageId(): String {
        // A missing id becomes "0".
        return (mCommentId ?: 0L).toString()
    }

    override fun md5(): String {
        return if (fromType === FromType.LOCAL) {
            localVoiceInfo?.md5Str.orEmpty()
        } else {
            mVoiceContent.fileMd5Voice
        }
    }

    val playPath: String
        get() = if (fromType === FromType.LOCAL) {
            localVoiceInfo?.wavePath.orEmpty()
        } else {
            localFilePath
        }

    /**
     * LOCAL items are identified by tempId rather than mCommentId, and equals compares on this
     * value.
     */
    override fun getCommentId(): Long {
        return if (fromType === FromType.LOCAL) {
            localVoiceInfo?.tempId ?: 0L
        } else {
            mCommentId ?: 0L
        }
    }
    // 创建弹幕的时候返回的id
    fun getApiCommentId(): Long {
        return mCommentId ?: 0L
    }
    fun isApiCommentIdValid(): Boolean {
        // The 0 fallback for a null mCommentId counts as invalid.
        return getApiCommentId() > 0L
    }

    /**
     * 判断id是否与本条弹幕匹配
     * @param barrageId
     */
    fun contains(barrageId: Long): Boolean {
        // A match on either id counts, so a LOCAL item can be found by its server id or its temp
        // id.
        if (mCommentId != null && barrageId == mCommentId) {
            return true
        }
        return if (fromType === FromType.LOCAL && localVoiceInfo != null && barrageId == localVoiceInfo!!.tempId) {
            true
        } else false
    }

    /**
     * For LOCAL items the start is startTimeMillis + offsetTimeMillis unless splitOffsetTime asks
     * for the raw start; e.g. 3000 and 500 give 3500 or 3000. Long values are truncated to Int.
     */
    fun getStartTime(splitOffsetTime: Boolean = false): Int {
        return when {
            isLocal() -> {
                if (splitOffsetTime) {
                    localVoiceInfo?.startTimeMillis?.toInt() ?: 0
                } else {
                    localVoiceInfo?.run { startTimeMillis + offsetTimeMillis }?.toInt() ?: 0

                }
            }
            else -> mVoiceContent.startOffsetTime
        }
    }

    fun updateBindPhone(hasBindPhone: Boolean) {
        localVoiceInfo?.hasBindPhone = hasBindPhone
        // Kept in step with hasBindPhone so that both branches of isOnlySelfVisible agree.
        mSelfConsumption = if (hasBindPhone) 0 else 1
    }

    fun getOffsetTime(): Int {
        return if (fromType === FromType.LOCAL) {
            localVoiceInfo?.offsetTimeMillis?.toInt() ?: 0
        } else 0
    }

    fun getVocalGain(): Float {
        return if (fromType === FromType.LOCAL) {
            // Falls back to a gain of 1.0 when the item is not local or has no info.
            localVoiceInfo?.vocalGain ?: 1.0f
        } else 1.0f
    }

    fun getDuration(): Int {
        return if (fromType === FromType.LOCAL) {
            localVoiceInfo?.duration?.toInt() ?: 0
        } else {
            mVoiceContent.voiceDuration
        }
    }

    fun getEndTime(): Int {
        // The start includes offsetTimeMillis for LOCAL items.
        return getStartTime() + getDuration()
    }

    fun checkIsPlaying(playTime: Long, barrageState: BarrageState): Boolean {
        val startTime = getStartTime()
        // Padded by END_ANIMATION_OFFSET; e.g. start 1000 and duration 2000 give a window of
        // 1000..3200.
        val endTime = startTime + getDuration() + END_ANIMATION_OFFSET
        val isPlayStart = startTime <= playTime && endTime >= playTime
        // When barrages are disabled, only an item with pathIndex 5 can still play; the same
        // exception applies below when the view is closed.
        if (BarrageState.EnableStatus.OPEN != barrageState.enableStatus) {
            val pathIndex = getPathIndex()
            if (null == pathIndex || pathIndex != 5) {
                return false
            }
        }
        // Also requires isValid, so an item that has not been downloaded never plays.
        if (isPlayStart && isValid()) {
            if (BarrageState.ViewStatus.OPEN !== barrageState.viewStatus) {
                val pathIndex2 = getPathIndex()
                return pathIndex2 != null && pathIndex2 == 5
            }
            return true
        }

        return false
    }

    // 是否需要提前下载
    fun canDownload(currentTime: Long, adaptTime: Long): Boolean {
        // Returns false while a download is already flagged or done, so the same item isn't
        // requested twice.
        if (hasBeenDownLoad || isDownLonging) {
            return false
        }
        val startTime = getStartTime()
        val endTime = startTime + getDuration().toLong()
        // True if the current time is already inside the window, or if the start lies no more than
        // adaptTime ahead; e.g. start 5000, current 3000 and adaptTime 2500 give true. The result
        // also marks isDownLonging.
        isDownLonging = (startTime <= currentTime && endTime >= currentTime)
                || (startTime >= currentTime && currentTime + adaptTime >= startTime)
        return isDownLonging
    }

    public override fun clone(): VoiceBarrage {
        // super<Barrage> picks Barrage's clone among the supertypes, and the nested objects are
        // then replaced with their own clones.
        val voiceBarrage = super<Barrage>.clone() as VoiceBarrage
        voiceBarrage.localVoiceInfo = if (localVoiceInfo != null) localVoiceInfo!!.clone() else null
        voiceBarrage.barrageInfo = if (barrageInfo != null) barrageInfo!!.clone() else null
        return voiceBarrage
    }

    // commentId相同，视为同一个
    override fun equals(other: Any?): Boolean {
        // Compares getCommentId, so LOCAL items match by tempId and server items by mCommentId,
        // with a null id read as 0.
        return if (other === this) {
            true
        } else if (other is VoiceBarrage) {
            other.getCommentId() == getCommentId()
        } else {
            false
        }
    }

}
