/*
 * Gives the favorites list an add tile with this icon as its header, so the loaded grid starts
 * with an add entry.
 */
package com.sl.whale.module.whalegroup.chat.emotion.viewmodel

import com.sl.whale.R
import com.sl.whale.module.whalegroup.chat.emotion.bean.WhaleGroupEmotionAddBean

/**
 * 表情收藏
 */
class WhaleGroupEmotionAddViewModel : EmotionFavViewModel() {
    override fun getHeaderItem(): Any {
        return WhaleGroupEmotionAddBean().also {
            it.iconRes = R.drawable.icon_whale_tianjiazidingyi50
        }
    }
}
