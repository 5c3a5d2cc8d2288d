/*
 * Fields shared by the send and receive image beans. The local path and media id stay null until
 * set, and the size is 0 by default.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image

import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean

/**
 * 鲸团 收发图片 的 共有属性
 */
open class WhaleGroupChatImageBean: AbsWhaleGroupChatBaseBean<Any>() {
    var localPath: String? = null
    var mediaId: String? = null
    var width: Int = 0
    var height: Int = 0
    var enabled: Boolean = false

    /**
     * Leaves enabled out of the printed fields.
     */
    override fun toString(): String {
        return "WhaleGroupChatImageBean(localPath=$localPath, mediaId=$mediaId, width=$width, height=$height)"
    }
}
