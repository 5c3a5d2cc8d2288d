/*
 * Supplies the home tab strip with one text tab view per configured tab name and a rounded line
 * indicator, and keeps the tabs in step with the given ViewPager. Each tab view built in
 * getTitleView is also stored in tabViews, and the page-change listener registered in init reads
 * that list on every selection. The listener uses currentPosition, the last selected page, to spot
 * jumps of more than one page. On such a jump it drives a tab's leave animation by hand. A tab
 * click runs onTabClickListener first and then moves the pager, which in turn fires the listener.
 */
package com.sl.whale.module.home.main.ui

import android.content.Context
import android.support.v4.view.ViewPager
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.dpToPxFloat
import com.sl.whale.common.view.indicator.CommonNavigatorAdapter
import com.sl.whale.common.view.indicator.IPagerIndicator
import com.sl.whale.common.view.indicator.IPagerTitleView
import com.sl.whale.common.view.indicator.LinePagerIndicator
import com.sl.whale.module.home.main.constants.HomePageIndex
import com.sl.whale.module.home.main.constants.HomeTabConfig

class HomeTabNavigatorAdapter(val viewPager: ViewPager):CommonNavigatorAdapter() {

    var onTabClickListener:((Int)->Unit)? = null

    /**
     * Last selected page, starting at the hot-feeds index; compared with each new selection to
     * spot jumps.
     */
    private var currentPosition = HomePageIndex.TAB_HOT_FEEDS.index

    /**
     * Filled in getTitleView in call order, so indexing it by page index only holds when each tab
     * is built once, in order.
     */
    private val tabViews = ArrayList<HomeTabItemView>()

    init {
        viewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                for (tabView in tabViews) {
                    // Every tab gets a shadow unless the song-choose page is the one selected.
                    tabView.isShadow = position != HomePageIndex.TAB_SONG_CHOOSE.index
                }
                if (HomeTabConfig.isTabConfigOpen()){
                    // Example: from page 0 to page 2 the distance is 2, so the follow-feed tab is
                    // animated with fraction 0 if the new page lies past it (1 otherwise) and
                    // direction false, because 0 - 2 is not above 0.
                    if (Math.abs(currentPosition - position) > 1 && position != HomePageIndex.TAB_FOLLOW_FEED.index) {
                        //非邻居关系，需要自己来驱动tabView的动画
                        tabViews[HomePageIndex.TAB_FOLLOW_FEED.index].onNearTabLeave(
                            HomePageIndex.TAB_FOLLOW_FEED.index,
                            tabViews.size,
                            when {
                                position > HomePageIndex.TAB_FOLLOW_FEED.index -> 0f
                                else -> 1f
                            },
                            currentPosition - position > 0
                        )
                    }
                }else{
                    // Example: from page 3 to page 1 the difference is 2 > 0, so the hot-feeds tab
                    // gets fraction 0 and direction true; moving rightward gives 1 and false.
                    if (Math.abs(currentPosition - position) > 1) {
                        //非邻居关系，需要自己来驱动tabView的动画
                        tabViews[HomePageIndex.TAB_HOT_FEEDS.index].onNearTabLeave(
                            HomePageIndex.TAB_HOT_FEEDS.index,
                            tabViews.size,
                            when {
                                currentPosition - position > 0 -> 0f
                                else -> 1f
                            },
                            currentPosition - position > 0
                        )
                    }
                }
                // Updated only after both checks, so the next selection is measured against this
                // one.
                currentPosition = position
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
    }

    override fun getCount(): Int = HomeTabConfig.getTabNames().size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val itemView = HomeTabItemView(context)
        itemView.text = HomeTabConfig.getTabNames()[index]
        val padding = dpToPx(12)
        itemView.setPadding(padding, 0, padding, 0)
        // The callback runs before the page changes, so it still sees the previous selection via
        // the pager.
        itemView.setOnClickListener{
            onTabClickListener?.invoke(index)
            viewPager.currentItem = index
        }
        tabViews.add(itemView)
        return itemView
    }

    /**
     * A 16dp by 2dp line with 2dp corners, drawn 6dp off; the colour list has five entries with
     * tab config open and three otherwise.
     */
    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.apply {
            mode = 2
            lineWidth = dpToPx(16)
            lineHeight = dpToPx(2)
            if (HomeTabConfig.isTabConfigOpen()){
                setColors(context.resources.getColor(R.color.whale_title_light),context.resources.getColor(R.color.whale_white)
                    ,context.resources.getColor(R.color.whale_white),context.resources.getColor(R.color.whale_white),context.resources.getColor(R.color.whale_white))
            }else{
                setColors(context.resources.getColor(R.color.whale_white),context.resources.getColor(R.color.whale_white),context.resources.getColor(R.color.whale_title_light))
            }
            roundRadius = dpToPxFloat(2)
            yOffset = dpToPxFloat(6)
        }
        return indicator
    }
}
