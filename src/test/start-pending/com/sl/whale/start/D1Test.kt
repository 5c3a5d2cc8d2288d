/*
 * Starts the app cold with an empty server data folder and the default user, opens the launcher,
 * and checks the home screen's tab labels, pager position and page count, then that selectTab
 * moves the pager.
 */
package com.sl.whale.start

import android.support.v4.view.ViewPager
import com.sl.whale.R
import com.sl.whale.module.home.main.constants.HomePageIndex
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D1: the home shell shows its tab bar (关注/热门/点唱 by default) and opens on 热门. */
@RunWith(RobolectricTestRunner::class)
class D1Test {

    @Before
    fun setUp() {
        StartDriver.reset()
        StartDriver.useServerData(StartTestSupport.dataDir(emptyMap()))
    }

    @Test
    fun homeTabsShow() {
        assertTrue(StartDriver.awaitStartup())
        StartDriver.logIn(null)
        // The cast throws if the settled top screen is not WhaleHomeActivity, a null top included.
        val home = StartDriver.open(StartDriver.launcherIntent()) as WhaleHomeActivity
        val texts = StartDriver.visibleTexts(home)
        // Only the three labels pass the filter, in view-tree order, so other texts on screen
        // cannot break the order check.
        val tabs = texts.filter { it == "关注" || it == "热门" || it == "点唱" }
        assertEquals("tabs in order: $texts", listOf("关注", "热门", "点唱"), tabs)
        val pager = home.findViewById<ViewPager>(R.id.home_view_pager)
        assertEquals(HomePageIndex.TAB_HOT_FEEDS.index, pager.currentItem)
        assertEquals(3, pager.adapter!!.count)
        // a home link picks a tab
        home.selectTab(HomePageIndex.TAB_SONG_CHOOSE.index)
        // The pager is read only after the main looper moves on 50 ms, so work that selectTab
        // posts to the main thread within that time has run.
        StartDriver.step(50)
        assertEquals(HomePageIndex.TAB_SONG_CHOOSE.index, pager.currentItem)
    }
}
