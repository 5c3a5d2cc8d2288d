/*
 * Fields shared by the send and receive emotion beans; width and height default to 0.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image

import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean

/**
 * 鲸团 收发表情包 的 共有属性
 */
open class WhaleGroupChatEmotionImageBean2: AbsWhaleGroupChatBaseBean<Any>() {
    var url: String = ""
    var emoticonId: String = ""
    var width: Int = 0
    var height: Int = 0

    /**
     * Prints the four fields under a name without the class's 2 suffix.
     */
    override fun toString(): String {
        return "WhaleGroupChatEmotionImageBean(url=$url, emoticonId=$emoticonId, width=$width, height=$height)"
    }
}
