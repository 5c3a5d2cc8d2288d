package com.sl.whale.module.home.songchoose.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import com.sl.whale.common.view.indicator.CommonNavigator

/**
 * The tab strip of the song-choose page (hot, recommend, chosen before): besides the base
 * behaviour, the selected tab's title is scrolled into view.
 */
class WhaleOrderSongTabNavigator(context: Context) : CommonNavigator(context) {

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        val title = getPagerTitleView(index) as? View ?: return
        title.requestRectangleOnScreen(Rect(0, 0, title.width, title.height), false)
    }
}
