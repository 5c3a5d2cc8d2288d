package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean

import com.alibaba.xlab.im.adapter.medialoader.AudioItem

interface ChatCardPlayableInterface {
    var isPlaying: Boolean
    val playUrl: String
    val uniqueKey: Long
    /**
     * Both defaults return null; implementers override only when they have a value.
     */
    fun getAudioPlayHeader(): Map<String, String>? = null
    fun getAssistPlayInfo(): AudioItem? = null
}
