/*
 * Shared model for product chat cards that can also be played as audio. It reports audioUrl as its
 * play URL and keeps an in-memory playing flag that callers toggle through setPlaying.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product

import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.ChatCardPlayableInterface

// assistPlayInfo and audioPlayHeader use the interface's default implementations
open class WhaleGroupProductCardBaseBean : AbsWhaleGroupChatBaseBean<WhaleGroupProductCardBaseBean>(), ChatCardPlayableInterface {
    /**
     * Read on every access, so a later change to audioUrl changes the play URL too.
     */
    override val playUrl: String
        get() = audioUrl
    private var playing: Boolean = false

    override fun isPlaying(): Boolean = playing

    override fun setPlaying(playStatus: Boolean) {
        playing = playStatus
    }
    /**
     * Set once per instance at construction from System.nanoTime() and never reassigned.
     */
    override val uniqueKey: Long = System.nanoTime()

    var title = ""
    var shopName = ""
    var price = ""
    var subtitle = ""
    private var remark = ""
    var coverUrl = ""
    var audioUrl = ""
    var artistName = ""
    var albumName = ""
    var extraInfo = ""
    /**
     * Starts as an empty extension object rather than null.
     */
    var extension = GroupProductExtensionBean()
    var detailVisible = false
}
