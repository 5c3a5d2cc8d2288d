/*
 * Holds the icon for the emotion add entry, which LegoBean binds to WhaleGroupEmotionAddViewHolder
 * for display.
 */
package com.sl.whale.module.whalegroup.chat.emotion.bean

import android.support.annotation.DrawableRes

import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.emotion.viewholder.WhaleGroupEmotionAddViewHolder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupEmotionAddViewHolder::class)
class WhaleGroupEmotionAddBean {
    /**
     * Must be a drawable resource id and defaults to a fixed icon.
     */
    @DrawableRes
    var iconRes: Int = R.drawable.icon_whale_tianjiazidingyi50
}
