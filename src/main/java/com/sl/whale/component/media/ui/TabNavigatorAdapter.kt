/*
 * Builds the tab strip for the gallery ViewPager from MediaTabTitles. Each tab is a
 * SimplePagerTitleView with faded-white normal and white selected colours, 18 text size and 20dp
 * side padding. Tapping a tab switches the pager to that tab's page. The indicator is a
 * LinePagerIndicator given zero width and height.
 */
package com.sl.whale.component.media.ui

import android.content.Context
import android.support.v4.view.ViewPager
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.indicator.CommonNavigatorAdapter
import com.sl.whale.common.view.indicator.IPagerIndicator
import com.sl.whale.common.view.indicator.IPagerTitleView
import com.sl.whale.common.view.indicator.LinePagerIndicator
import com.sl.whale.common.view.indicator.SimplePagerTitleView
import com.sl.whale.component.media.constants.MediaTabTitles

class TabNavigatorAdapter(val viewPager: ViewPager) : CommonNavigatorAdapter() {
    private var titles = MediaTabTitles.getTabTitles()
    private val titleViews = mutableListOf<SimplePagerTitleView>()

    override fun getCount(): Int = titles.size
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        return SimplePagerTitleView(context).apply {
            normalColor = ResourceUtils.getColor2(R.color.whale_tran50_white)
            selectedColor = ResourceUtils.getColor2(R.color.whale_white)
            text = titles[index]
            textSize = 18f
            val padding = 20.dpToPx()
            setPadding(padding, 0, padding, 0)
            // Each title captures its own index, so a tap jumps straight to that page.
            setOnClickListener { viewPager.currentItem = index }
            titleViews.add(this)
        }
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        return LinePagerIndicator(context).apply {
            // Zero width and height leave no visible underline; only the title colours show the
            // selection.
            lineWidth = 0f
            lineHeight = 0f
        }
    }
}
