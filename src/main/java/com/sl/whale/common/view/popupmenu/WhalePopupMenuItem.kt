/*
 * Holds one row's icon, title and id; clicks are matched by id, iconRes 0 hides the icon, and
 * tintColor colours both icon and title.
 */
package com.sl.whale.common.view.popupmenu

import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.selvanix.music.uikit.LegoBean

/**
 * WhalePopupMenu的item数据类
 */
@LegoBean(vhClass = WhalePopupMenuItemViewHolder::class)
class WhalePopupMenuItem {
    @DrawableRes
    var iconRes: Int = 0
    /**
     * 标题
     */
    var title: String? = null

    /**
     * id标识，一般不能重复
     */
    var id: Int = 0

    /**
     * item点击之后popupMenu是否立即消失
     */
    val dismissOnClick = true

    /**
     * 图标和标题的着色色值的argb值，如0xffff8080，等以0x开头的十六进制颜色值
     */
    @ColorInt
    val tintColor: Int = ResourceUtils.getColor2(R.color.whale_text_c1)
}
