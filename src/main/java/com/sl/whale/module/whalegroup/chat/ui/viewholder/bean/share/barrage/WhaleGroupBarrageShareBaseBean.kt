package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.barrage

import com.alibaba.xlab.im.adapter.medialoader.AudioItem
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.ChatCardPlayableInterface
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.WhaleGroupShareBaseBean

open class WhaleGroupBarrageShareBaseBean : WhaleGroupShareBaseBean(), ChatCardPlayableInterface {

    /**
     * [播放时长]
     */
    var duration: Long = 0L

    /**
     * [时间戳]
     */
    private val createdAtNanos: Long = System.nanoTime()

    private var subtitle: String = ""

    var barrageText: String = ""

    /**
     * [绑定播放源]
     */
    override var playUrl: String = ""

    /**
     * 辅助播放曲目
     */
    var assistPath: String = ""

    /** The cover of the barrage's work. */
    var coverUrl: String = ""

    /** The barrage's audio; the same as [playUrl]. */
    var audioUrl: String
        get() = playUrl
        set(value) { playUrl = value }

    /** The accompaniment played with the barrage; the same as [assistPath]. */
    var rawAccompanyUrl: String
        get() = assistPath
        set(value) { assistPath = value }

    /** Where in the work the barrage starts, in milliseconds. */
    var startOffsetTime: Long = 0L

    /**
     * 播放状态
     */
    private var playing: Boolean = false

    // 没有辅助播放曲目时返回 null
    override val assistPlayInfo: AudioItem?
        get() = if (assistPath.isEmpty()) null else AudioItem(assistPath, duration)

    /**
     * The key is fixed when the bean is built, not taken from the message. Two beans for one
     * message therefore get different keys.
     */
    override val uniqueKey: Long
        get() = createdAtNanos

    /**
     * Play state lives only on this instance and starts as false.
     */
    override fun isPlaying(): Boolean = playing

    override fun setPlaying(playStatus: Boolean) {
        playing = playStatus
    }
}
