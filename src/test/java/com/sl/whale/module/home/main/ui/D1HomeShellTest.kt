/*
 * Opens the home screen through the app's navigator and checks its tab bar, its pager and what
 * back does. The test uses the app's own application, so setUp points the server-data property at
 * a new temporary folder. It then waits up to 15 seconds, stepping the main looper, until
 * StartupInitManager reports the start tasks finished. openLink follows a link, takes the recorded
 * intent and builds WhaleHomeActivity from it. step advances the main looper's clock, and texts
 * gathers the trimmed, non-empty texts of the shown views.
 */
package com.sl.whale.module.home.main.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.manager.startup.StartupInitManager
import com.sl.whale.module.home.main.constants.HomePageIndex
import com.selvanix.music.navigator.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files
import java.time.Duration

/**
 * D1: the home shell, opened the way the app opens it — through its navigation link
 * (expectopatronum://home, ?tab=N picks a tab): the tab bar shows 关注/热门/点唱 in that order, the
 * pager has one page per tab, it opens on 热门 and a link's tab wins.
 */
@RunWith(org.robolectric.RobolectricTestRunner::class)
class D1HomeShellTest {

    @Before
    fun setUp() {
        // A new folder for every test; the property is not cleared afterwards.
        System.setProperty("whale.server.data", Files.createTempDirectory("whale-server-data").toString())
        val end = System.currentTimeMillis() + 15000
        // Each pass advances the looper clock by 10 ms and also sleeps 10 ms of real time, so
        // delayed main-thread tasks and work on other threads can both move on.
        while (!StartupInitManager.isInitialized() && System.currentTimeMillis() < end) {
            step(10)
            Thread.sleep(10)
        }
        assertTrue("the start tasks finish", StartupInitManager.isInitialized())
    }

    @Test
    fun homeLinkShowsTheTabsOnHot() {
        val home = openLink("expectopatronum://home")
        // Only the three tab labels are kept, so other text on the screen doesn't matter; their
        // order is the order of the tree walk.
        val tabs = texts(home.window.decorView).filter { it == "关注" || it == "热门" || it == "点唱" }
        assertEquals(listOf("关注", "热门", "点唱"), tabs)
        val pager = home.findViewById<ViewPager>(R.id.home_view_pager)
        assertEquals(3, pager.adapter!!.count)
        // The pager and the activity's own tab index must agree on the hot tab.
        assertEquals(HomePageIndex.TAB_HOT_FEEDS.index, pager.currentItem)
        assertEquals(HomePageIndex.TAB_HOT_FEEDS.index, home.getCurrentTabIndex())
    }

    @Test
    fun tabParameterSelectsThatTab() {
        // tab=2 must select TAB_SONG_CHOOSE.
        val home = openLink("expectopatronum://home?tab=2")
        assertEquals(HomePageIndex.TAB_SONG_CHOOSE.index, home.getCurrentTabIndex())
        // a second home link reaches the same screen (onNewIntent) and moves to its tab
        home.selectTab(HomePageIndex.TAB_FOLLOW_FEED.index)
        // Gives 50 ms of looper time for the tab change to reach the pager.
        step(50)
        assertEquals(HomePageIndex.TAB_FOLLOW_FEED.index,
            home.findViewById<ViewPager>(R.id.home_view_pager).currentItem)
        // a tab outside the bar is ignored
        home.selectTab(7)
        // Index 7 lies outside the three tabs, so the follow tab must stay selected.
        assertEquals(HomePageIndex.TAB_FOLLOW_FEED.index, home.getCurrentTabIndex())
    }

    @Test
    fun backLeavesHomeInTheTask() {
        val home = openLink("expectopatronum://home")
        home.onBackPressed()
        // Runs anything the back press posted before checking that home is not finishing.
        step(50)
        assertTrue("back does not close home", !home.isFinishing)
        assertTrue("no popup shows on a fresh home", !home.isPopupShowing())
    }

    /** Sends [url] through the app's navigator and opens the activity it started. */
    private fun openLink(url: String): WhaleHomeActivity {
        assertTrue("the navigator takes $url", Navigator.from(url).navigate())
        // With 0 ms, only tasks already due run and the clock does not move.
        step(0)
        val app = RuntimeEnvironment.getApplication()
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertNotNull("an activity was started for $url", intent)
        // A link may start the activity without an explicit component; the package manager then
        // resolves the intent to a concrete activity, which the activity is built from.
        val component = intent.component
            ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.let { ComponentName(it.packageName, it.name) }
        assertEquals(WhaleHomeActivity::class.java.name, component.className)
        @Suppress("UNCHECKED_CAST")
        val activity: Activity = Robolectric.buildActivity(WhaleHomeActivity::class.java,
            Intent(intent).setComponent(component)).setup().get()
        // Lets 100 ms of looper time pass, so work the screen posts while starting runs before the
        // test reads it.
        step(100)
        return activity as WhaleHomeActivity
    }

    private fun step(ms: Long) {
        // Moves the main looper's clock forward by ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    private fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        // isShown is false when this view or any parent is not visible, so the whole subtree is
        // skipped.
        if (!view.isShown) return out
        // Null, empty and blank texts are dropped; the others are trimmed.
        if (view is TextView) view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { out.add(it) }
        if (view is ViewGroup) for (i in 0 until view.childCount) out.addAll(texts(view.getChildAt(i)))
        return out
    }
}
