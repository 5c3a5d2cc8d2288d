/*
 * Extends the common pager navigator so scrolling the song-choose tab also affects other tabs.
 * After the base class handles onLeave or onEnter, a scroll on TAB_SONG_CHOOSE is reported to
 * songChooseTabScrollCallback and recolors neighbouring titles: leaving it calls onNearTabEnter on
 * them, entering it calls onNearTabLeave, both with the same percent. HomeTabExperimentSwitch
 * picks the neighbours: TAB_HOT_FEEDS, TAB_BEAUTY and TAB_TALENT when enabled, only
 * TAB_FOLLOW_FEED otherwise.
 */
package com.sl.whale.module.home.main.ui

import android.content.Context
import com.sl.whale.common.view.indicator.CommonNavigator
import com.sl.whale.module.home.main.constants.HomePageIndex
import com.sl.whale.module.home.main.constants.HomeTabExperimentSwitch

class HomeTabNavigator(context: Context) : CommonNavigator(context) {

    /**
     * Null means no listener. The third argument is fixed by the caller, false from onLeave and
     * true from onEnter, and is not taken from leftToRight.
     */
    var songChooseTabScrollCallback: (
        (tabIndex: Int, progress: Float, isScrollRight2Left: Boolean) -> Unit
    )? = null

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        // The base call runs first, so the near-tab colors below are set after it returns.
        super.onLeave(index, totalCount, leavePercent, leftToRight)
        if (index == HomePageIndex.TAB_SONG_CHOOSE.index) {
            songChooseTabScrollCallback?.invoke(index, leavePercent, false)
            // Each neighbour is fetched and cast with as?, so a missing view or one of another
            // type is skipped silently; matching views get onNearTabEnter, the reverse pair of
            // what onEnter below gives them.
            if (HomeTabExperimentSwitch.isEnabled()) {
                (getPagerTitleView(HomePageIndex.TAB_HOT_FEEDS.index) as? HomeTabItemView)
                    ?.onNearTabEnter(
                        HomePageIndex.TAB_HOT_FEEDS.index,
                        totalCount,
                        leavePercent,
                        leftToRight
                    )
                (getPagerTitleView(HomePageIndex.TAB_BEAUTY.index) as? HomeTabItemView)
                    ?.onNearTabEnter(
                        HomePageIndex.TAB_BEAUTY.index,
                        totalCount,
                        leavePercent,
                        leftToRight
                    )
                (getPagerTitleView(HomePageIndex.TAB_TALENT.index) as? HomeTabItemView)
                    ?.onNearTabEnter(
                        HomePageIndex.TAB_TALENT.index,
                        totalCount,
                        leavePercent,
                        leftToRight
                    )
            } else {
                (getPagerTitleView(HomePageIndex.TAB_FOLLOW_FEED.index) as? HomeTabItemView)
                    ?.onNearTabEnter(
                        HomePageIndex.TAB_FOLLOW_FEED.index,
                        totalCount,
                        leavePercent,
                        leftToRight
                    )
            }
        }
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        if (index == HomePageIndex.TAB_SONG_CHOOSE.index) {
            songChooseTabScrollCallback?.invoke(index, enterPercent, true)
            // Same neighbour sets and null-safe casts as onLeave but with onNearTabLeave, so
            // entering and leaving the song-choose tab move the neighbours through one color pair
            // in opposite directions.
            if (HomeTabExperimentSwitch.isEnabled()) {
                (getPagerTitleView(HomePageIndex.TAB_HOT_FEEDS.index) as? HomeTabItemView)
                    ?.onNearTabLeave(
                        HomePageIndex.TAB_HOT_FEEDS.index,
                        totalCount,
                        enterPercent,
                        leftToRight
                    )
                (getPagerTitleView(HomePageIndex.TAB_BEAUTY.index) as? HomeTabItemView)
                    ?.onNearTabLeave(
                        HomePageIndex.TAB_BEAUTY.index,
                        totalCount,
                        enterPercent,
                        leftToRight
                    )
                (getPagerTitleView(HomePageIndex.TAB_TALENT.index) as? HomeTabItemView)
                    ?.onNearTabLeave(
                        HomePageIndex.TAB_TALENT.index,
                        totalCount,
                        enterPercent,
                        leftToRight
                    )
            } else {
                (getPagerTitleView(HomePageIndex.TAB_FOLLOW_FEED.index) as? HomeTabItemView)
                    ?.onNearTabLeave(
                        HomePageIndex.TAB_FOLLOW_FEED.index,
                        totalCount,
                        enterPercent,
                        leftToRight
                    )
            }
        }
    }
}
