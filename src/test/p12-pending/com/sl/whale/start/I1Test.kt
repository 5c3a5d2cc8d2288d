/*
 * Runs a full start through StartDriver and checks that the search screen opened by its link asks
 * for hot keywords and shows them as text. The server answer is handed to StartDriver through
 * StartTestSupport.dataDir before the start. Requests are cleared so only those made after setUp
 * are checked.
 */
package com.sl.whale.start

import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * I1 (pending until the search path compiles): the search entrance, opened by its link, asks for
 * the hot keywords and shows them as tags.
 */
@RunWith(RobolectricTestRunner::class)
class I1Test {
    private val hotApi = "mtop.ep.recommendServer.api.v1.recommend.keyword"

    /**
     * reset comes first, so the server data and the cleared requests apply to a fresh driver.
     */
    @Before
    fun setUp() {
        StartDriver.reset()
        StartDriver.useServerData(StartTestSupport.dataDir(mapOf(hotApi to """
            {"ret": ["SUCCESS::调用成功"], "data": {"status": "0", "msg": "", "data": [
              {"keyword": "晴天", "weight": 9, "flag": 1, "type": "song"},
              {"keyword": "小幸运", "weight": 5, "flag": 0, "type": "song"}
            ]}}
        """.trimIndent())))
        MtopServerStandIn.clearRequests()
    }

    /**
     * awaitStartup must return true before logIn(null) and the link are used. The screen must be
     * non-null before its texts are read.
     */
    @Test
    fun hotKeywordsShow() {
        assertTrue(StartDriver.awaitStartup())
        StartDriver.logIn(null)
        val screen = StartDriver.open(StartDriver.linkIntent("expectopatronum://search"))
        assertNotNull(screen)
        assertNotNull("hot keywords were asked for", MtopServerStandIn.lastRequest(hotApi))
        val texts = StartDriver.visibleTexts(screen!!)
        assertTrue("texts: $texts", texts.contains("晴天") && texts.contains("小幸运"))
    }
}
