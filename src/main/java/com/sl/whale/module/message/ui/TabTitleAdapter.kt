package com.sl.whale.module.message.ui

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.TypedValue
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.dpToPxFloat
import com.sl.whale.common.view.indicator.CommonNavigatorAdapter
import com.sl.whale.common.view.indicator.IPagerIndicator
import com.sl.whale.common.view.indicator.IPagerTitleView
import com.sl.whale.common.view.indicator.LinePagerIndicator
import com.sl.whale.common.view.indicator.SimplePagerTitleView

/**
 * A tab strip of plain titles over [viewPager] (used by the song-choose page): a tap on a title
 * switches the pager; [refresh] redraws the titles after the list changed.
 */
class TabTitleAdapter(private val viewPager: ViewPager?, private val titles: ArrayList<String>) : CommonNavigatorAdapter() {

    override fun getCount(): Int = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = SimplePagerTitleView(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(16))
        titleView.text = titles[index]
        titleView.normalColor = ResourceUtils.getColor2(R.color.whale_thirdarytitle_light)
        titleView.selectedColor = ResourceUtils.getColor2(R.color.whale_title_light)
        val padding = 12.dpToPx()
        titleView.setPadding(padding, 0, padding, 0)
        titleView.setOnClickListener { viewPager?.currentItem = index }
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = 2
        indicator.lineWidth = 16.dpToPx()
        indicator.lineHeight = 2.dpToPx()
        val color = context.resources.getColor(R.color.whale_brand_primary)
        indicator.setColors(color, color, color)
        indicator.roundRadius = dpToPxFloat(1)
        return indicator
    }

    fun refresh() {
        notifyDataSetChanged()
    }
}
