/*
 * Data for one favourited emotion cell, which LegoBean maps to WhaleGroupFavedEmotionViewHolder.
 * Every field starts at zero, false or empty.
 */
package com.sl.whale.module.whalegroup.chat.emotion.bean

import com.sl.whale.module.whalegroup.chat.emotion.viewholder.WhaleGroupFavedEmotionViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupFavedEmotionViewHolder::class)
class WhaleGroupFavedEmotionBean {
    var index: Int = 0
    var count: Int = 0
    var faved: Boolean = false
    var name: String = ""
    var url: String = ""
}
