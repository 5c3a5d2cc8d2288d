/*
 * Builds a tab bar for a ViewPager: one title view per string in titles, and one line indicator
 * under the selected tab. createTitleView makes each tab. It wires the tab's click to report the
 * index through callBack and then switch the pager. It also records the view in tabViews.
 * updateRedDot and hasRedDot only read that list, so they affect only tabs the navigator has
 * already created. titles must be filled before the navigator asks for getCount or the title
 * views.
 */
package com.sl.whale.module.profile.view

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.dpToPxFloat
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.view.indicator.CommonNavigatorAdapter
import com.sl.whale.common.view.indicator.IPagerIndicator
import com.sl.whale.common.view.indicator.IPagerTitleView
import com.sl.whale.common.view.indicator.LinePagerIndicator

class UserHomePagerIndicatorAdapter(val viewPager: ViewPager) : CommonNavigatorAdapter() {
    /**
     * Read once when the adapter is built, so a later change to barrageTab does not move the red
     * dot.
     */
    private val redDotTabIndex: Int = WhaleNewUserActivity.barrageTab
    /**
     * Holds tab views in the order createTitleView made them; the red-dot methods search only this
     * list.
     */
    private val tabViews = arrayListOf<WhaleUserTabTitleView>()
    var titles: ArrayList<String> = arrayListOf()//tab 标题
    var callBack: CallBack? = null//tab点击callback

    override fun getCount(): Int {
        return titles.size
    }

    override fun createIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = 1
        indicator.setColors(
            Color.parseColor("#7419E6"),
            Color.parseColor("#7419E6"),
            Color.parseColor("#7419E6")
        )
        indicator.roundRadius = 1.dpToPxFloat()
        val lineWidth = 16.dpToPx()
        val lineHeight = 2.dpToPx()
        indicator.lineWidth = lineWidth
        indicator.lineHeight = lineHeight
        return indicator
    }

    override fun createTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = WhaleUserTabTitleView(context).apply {
            setTextSize(1, 14f)
            setRedDotColor(Color.parseColor("#FF0064"))
            setTitlePadding(0, 0, 0, 0)
            showRedDot(false)
            setIndex(index)
            // index comes from the navigator and is bounded by getCount, so it stays within
            // titles.
            setText(titles[index])
            setNormalColor(
                ResourceUtils.getColor2(R.color.whale_useractivity_title_unselect_color))
            setSelectColor(ResourceUtils.getColor2(R.color.whale_white))
            // The callback fires before currentItem changes, so a listener sees the tapped index
            // while the old page is still showing.
            setOnClickListener {
                callBack?.onTitleClick(index)
                viewPager.currentItem = index
            }
        }
        tabViews.add(titleView)
        return titleView
    }

    /**
     * 处理小红点显示
     */
    fun updateRedDot(visible: Boolean) {
        // If the navigator has not yet created the tab at redDotTabIndex, nothing is changed.
        tabViews.forEachIndexed { index, whaleUserTabTitleView ->
            if (index == redDotTabIndex) {
                whaleUserTabTitleView.showRedDot(visible)
            }
        }
    }

    /**
     * Matches on the view's stored index rather than its list position, and gives false when no
     * such tab exists yet.
     */
    fun hasRedDot() =
        tabViews.find { it.getIndex() == redDotTabIndex }?.hasShowRedDot() ?: false

    interface CallBack {
        fun onTitleClick(index: Int)
    }

}
