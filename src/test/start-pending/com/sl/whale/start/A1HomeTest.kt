package com.sl.whale.start

import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A1: a cold start with a user logged in goes through the splash to the home screen. */
@RunWith(RobolectricTestRunner::class)
class A1HomeTest {

    @Before
    fun setUp() {
        StartDriver.reset()
        StartDriver.useServerData(StartTestSupport.dataDir(mapOf(
            StartTestSupport.HOT_FEED_API to StartTestSupport.hotFeed("晴天"))))
    }

    @Test
    fun loggedInStartReachesHome() {
        assertTrue("start tasks finish", StartDriver.awaitStartup())
        StartDriver.logIn(null)
        val top = StartDriver.open(StartDriver.launcherIntent())
        assertTrue("home shows, not $top", top is WhaleHomeActivity)
    }
}
