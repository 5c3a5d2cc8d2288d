/*
 * Runs a full start through StartDriver and opens the sf_rank link. It checks that the screen is
 * SpecialFieldRankActivity, that Top.List was asked, and that the names and counts from the answer
 * set up in setUp are visible.
 */
package com.sl.whale.start

import com.sl.whale.rank.SpecialFieldRankActivity
import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * R1 (pending until the rank path compiles): the special-field rank, opened by host sf_rank,
 * shows the user's own place and the ranked users that Top.List gave.
 */
@RunWith(RobolectricTestRunner::class)
class R1Test {
    private val rankApi = "mtop.ep.appServer.mp.lumos-whale.v1.Top.List"

    /**
     * The Top.List answer holds a self entry and two ranked users; only 20首 of the counts is
     * checked later.
     */
    @Before
    fun setUp() {
        StartDriver.reset()
        StartDriver.useServerData(StartTestSupport.dataDir(mapOf(rankApi to """
            {"ret": ["SUCCESS::调用成功"], "data": {"status": "0", "msg": "", "data": {
              "self": {"user_id": "30001", "index": "12", "name": "我自己", "cnt": "4"},
              "list": [
                {"user_id": "1", "index": "1", "name": "第一名", "cnt": "20"},
                {"user_id": "2", "index": "2", "name": "第二名", "cnt": "18"}
              ]}}}
        """.trimIndent())))
        MtopServerStandIn.clearRequests()
    }

    /**
     * The screen's type is checked before the !! so a wrong or missing screen fails with its own
     * message.
     */
    @Test
    fun rankShowsTheUsersTheServerGave() {
        assertTrue(StartDriver.awaitStartup())
        StartDriver.logIn(null)
        val screen = StartDriver.open(StartDriver.linkIntent("expectopatronum://sf_rank"))
        assertTrue("on the rank screen: $screen", screen is SpecialFieldRankActivity)
        assertNotNull(MtopServerStandIn.lastRequest(rankApi))
        val texts = StartDriver.visibleTexts(screen!!)
        assertTrue("texts: $texts", texts.containsAll(listOf("我自己", "第一名", "第二名", "20首")))
    }
}
