/*
 * Describes a chat card whose audio can be played: URL, key and play state, with headers and
 * AudioItem defaulting to null.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean

import com.alibaba.xlab.im.adapter.medialoader.AudioItem

interface ChatCardPlayableInterface {
    fun isPlaying(): Boolean
    fun setPlaying(playStatus: Boolean)
    val playUrl: String
    val uniqueKey: Long
    val audioPlayHeader: Map<String, String>?
        get() = null
    val assistPlayInfo: AudioItem?
        get() = null
}
