package com.sl.whale.start

import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A3: a link from outside goes through SchemeUrlActivity; while the app is not started yet it
 * passes the splash and the link then opens its screen (here expectopatronum://home?tab=2, the
 * 点唱 tab).
 */
@RunWith(RobolectricTestRunner::class)
class A3Test {

    @Before
    fun setUp() {
        StartDriver.reset()
        StartDriver.useServerData(StartTestSupport.dataDir(emptyMap()))
    }

    @Test
    fun linkOpensItsScreen() {
        assertTrue(StartDriver.awaitStartup())
        StartDriver.logIn(null)
        val top = StartDriver.open(StartDriver.linkIntent("expectopatronum://home?tab=2"))
        assertTrue("home shows, not $top", top is WhaleHomeActivity)
        assertEquals(2, (top as WhaleHomeActivity).getCurrentTabIndex())
    }
}
