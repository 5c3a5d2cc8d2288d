/*
 * Checks the rules of BarrageBottleCount: the default count on a new bottle, clamping of negative
 * counts, staleness judged from lastSendTime in seconds, and a save and load round trip. setUp
 * initialises ContextUtil with the test application before each test. The round-trip test expects
 * nothing saved at its start.
 */
package com.sl.whale.module.feed.drift

import com.selvanix.music.util.ContextUtil
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.feed.drift.model.BarrageBottleCount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * D6 (drift bottles): how many bottles the user may still throw today. A new user has the default
 * chances, a count never goes below zero, a count from an earlier day is stale, and the count the
 * app keeps survives a restart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class D6BottleCountTest {

    @Before
    fun setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun aNewUserHasTheDefaultChances() {
        assertEquals(BarrageBottleCount.DEFAULT_COUNT, BarrageBottleCount.newBottle().getRemainCountOrDefault())
    }

    @Test
    fun theRemainingChancesNeverGoBelowZero() {
        // Starting from -2, both the returned value and the field read afterwards must be 0.
        val count = BarrageBottleCount().apply { remainCount = -2 }

        assertEquals(0, count.getRemainCountOrDefault())
        assertEquals(0, count.remainCount)
    }

    @Test
    fun aCountFromAnEarlierDayIsStaleAndResetsToTheDaysTotal() {
        val yesterday = BarrageBottleCount().apply {
            totalCount = 5
            remainCount = 0
            // In seconds: the current time divided by 1000, minus two days of 86400 seconds each.
            // That is an earlier day whatever hour the test runs at.
            lastSendTime = System.currentTimeMillis() / 1000 - 2 * 86400
        }
        val now = BarrageBottleCount().apply { lastSendTime = System.currentTimeMillis() / 1000 }

        assertTrue(yesterday.isDateUnValid())
        assertFalse(now.isDateUnValid())
        // Resetting takes the remaining count from 0 back to the total of 5.
        yesterday.resetRemainCount()
        assertEquals(5, yesterday.getRemainCountOrDefault())
    }

    @Test
    fun theKeptCountSurvivesARestart() {
        // Nothing may be kept before the save, otherwise the loaded values below could come from
        // an earlier test.
        assertNull(BarrageBottleCount.loadBottleCount())

        BarrageBottleCount.saveBottleCount(BarrageBottleCount().apply { remainCount = 1; totalCount = 3 })

        val loaded = BarrageBottleCount.loadBottleCount()!!
        assertEquals(1, loaded.getRemainCountOrDefault())
        assertEquals(3, loaded.totalCount)
    }
}
