/*
 * Extends the playable card with conversation and message ids, an opt-out from auto play, and a
 * flag that records whether the audio has played once.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean

import com.alibaba.xlab.im.adapter.medialoader.AudioItem

/**
 * 支持自动播放音频的bean，用来标记该bean是需要自动播放音频的。
 */
interface IWhaleGroupAutoPlayAudioBean : ChatCardPlayableInterface {

    val convId: String
    val messageId: String

    fun ignoreAutoPlay(): Boolean

    /**
     * 设置是否已经播放过一次了。
     */
    fun setHasPlayedAlready(hasPlayed: Boolean): Unit
    fun hasPlayedAlready(): Boolean

    /**
     * Re-declares the inherited default, so it stays null unless an implementer overrides it.
     */
    override val assistPlayInfo: AudioItem?
        get() = super.assistPlayInfo
}
