/*
 * Tab navigator adapter for the comment page. It builds one title view per entry in titles and one
 * line indicator. Tapping a title moves the wrapped ViewPager to that index, so the tabs and the
 * pager stay linked through index order.
 */
package com.sl.whale.module.feed.comment.ui

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.dpToPxFloat
import com.sl.whale.common.view.indicator.CommonNavigatorAdapter
import com.sl.whale.common.view.indicator.IPagerIndicator
import com.sl.whale.common.view.indicator.IPagerTitleView
import com.sl.whale.common.view.indicator.LinePagerIndicator

/**
 * 评论页 Tab 指示器适配器
 **/
class CommentTabAdapter(private val viewPager: ViewPager) : CommonNavigatorAdapter() {

    /**
     * The defaults match the pager's two titles. setTitles should give the same count and order as
     * the pager's pages, because a tab's index is passed straight to setCurrentItem.
     */
    private var titles: Array<String> = arrayOf(
            "评论",
            "语音")

    private val titleViews: MutableList<CommentTabTitleView> = mutableListOf()

    fun getViewPager(): ViewPager {
        return viewPager
    }

    fun setTitles(titles: Array<String>) {
        this.titles = titles
    }

    /**
     * The navigator asks for this count, so setTitles has to run before it builds the tabs.
     */
    override fun getCount() = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView = CommentTabTitleView(context)
        // Unselected tabs are grey and the selected tab is purple. Each call builds a new title
        // view.
        simplePagerTitleView.setNormalColor(Color.parseColor("#999999"))
        simplePagerTitleView.setSelectColor(Color.parseColor("#783CFF"))
        simplePagerTitleView.setText(titles[index])
        simplePagerTitleView.clickWithTrigger {
            // Passing true animates the page change.
            viewPager.setCurrentItem(index, true)
        }
        return simplePagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // The line width is set in pixels from 20dp. The line color comes from the brand color
        // resource.
        indicator.mode = 2

        val lineWidth = 20.dpToPx()
        val lineHeight = 0.dpToPx()
        indicator.lineWidth = lineWidth.toFloat()
        indicator.lineHeight = lineHeight.toFloat()
        indicator.setColors(context.resources.getColor(R.color.whale_brand_primary))

        indicator.roundRadius = 0.dpToPxFloat()
        // This moves the indicator by 4dp in pixels.
        indicator.yOffset = 4.dpToPxFloat()
        return indicator
    }
}
