/*
 * Text message bean with a String payload; color is an optional color int and stays null unless
 * set.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean

import android.support.annotation.ColorInt
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean

open class WhaleGroupChatTextBean : AbsWhaleGroupChatBaseBean<String>() {
    @ColorInt
    var color: Int? = null
}
