/*
 * Drives SFRankViewModel.loadRankList against MtopServerStandIn, which answers Top.List from a
 * JSON file in a temporary folder, then inspects the state LiveData and the list of rows. load()
 * idles the main looper while the state is Loading, for at most 10 s, so values posted to LiveData
 * are visible afterwards. serverAnswers wraps each payload in the status, msg and data envelope.
 * The tests cover own place with a ranked card and footer, a single ranked user, only the user's
 * own place, and a call with no answer file.
 */
package com.sl.whale.home.viewmodel

import android.os.Looper
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ContextUtil
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.rank.model.PositionItemType
import com.sl.whale.rank.model.SFRankFooterModel
import com.sl.whale.rank.model.SFRankItemModel
import com.sl.whale.rank.model.SFSelfInfoItemModel
import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * R1's rules: the rank page asks Top.List and shows the user's own place first, then the ranked
 * users as one card (first / middle / last), then the card's footer; a failed call shows no rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class R1RankRowsTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Name of both the answer file and the key that lastRequest is queried with.
     */
    private val rankApi = "mtop.ep.appServer.mp.lumos-whale.v1.Top.List"

    @Before
    fun setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication())
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        MtopServerStandIn.clearRequests()
    }

    @After
    fun tearDown() {
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    private fun serverAnswers(payload: String) {
        // The payload goes inside data with status "0", the shape of a successful answer.
        File(folder.root, "$rankApi.json").writeText("""{"data":{"status":"0","msg":"","data":$payload}}""")
    }

    private fun load(): SFRankViewModel {
        // Each load uses a fresh model, so a second load in the same test reads only its own rows.
        val model = SFRankViewModel()
        model.loadRankList()
        val deadline = System.currentTimeMillis() + 10_000
        // The loop ends once the state leaves Loading or 10 s pass; the final idle then delivers
        // anything still posted.
        while (model.getStateData().value == StateLayout.State.Loading && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return model
    }

    @Test
    fun ownPlaceThenRankedCardThenFooter() {
        // One self entry and three ranked users give 1 + 3 + 1 footer = 5 rows.
        serverAnswers("""{"self":{"user_id":"30001","index":"12","name":"我自己","cnt":"4"},
            "list":[{"user_id":"1","index":"1","name":"第一名","cnt":"20"},
                    {"user_id":"2","index":"2","name":"第二名","cnt":"18"},
                    {"user_id":"3","index":"3","name":"第三名","cnt":"9"}]}""")

        val model = load()

        // After a successful load the state returns to INIT.
        assertEquals(StateLayout.State.INIT, model.getStateData().value)
        val rows = model.getRankListData().value!!
        assertEquals(5, rows.size)
        assertTrue(rows[0] is SFSelfInfoItemModel)
        assertEquals("我自己", (rows[0] as SFSelfInfoItemModel).name)
        val ranked = rows.subList(1, 4).map { it as SFRankItemModel }
        assertEquals(listOf("第一名", "第二名", "第三名"), ranked.map { it.name })
        // Position types follow list order: the first entry is FIRST_ITEM, the last is LAST_ITEM
        // and the one between is NORMAL_ITEM.
        assertEquals(listOf(PositionItemType.FIRST_ITEM, PositionItemType.NORMAL_ITEM, PositionItemType.LAST_ITEM),
                ranked.map { it.positionType })
        // cnt stays the string the server sent.
        assertEquals("20", ranked[0].cnt)
        assertTrue(rows[4] is SFRankFooterModel)
        assertNotNull("Top.List was asked", MtopServerStandIn.lastRequest(rankApi))
    }

    @Test
    fun aSingleRankedUserIsOneCardAndNoRankedUsersMeansNoFooter() {
        // Without a self entry, one ranked user becomes a SINGLE_ITEM row, followed by the footer,
        // for 2 rows.
        serverAnswers("""{"list":[{"user_id":"1","index":"1","name":"唯一","cnt":"3"}]}""")
        val rows = load().getRankListData().value!!
        assertEquals(2, rows.size)
        assertEquals(PositionItemType.SINGLE_ITEM, (rows[0] as SFRankItemModel).positionType)

        // A self entry with an empty list gives only the self row and no footer.
        serverAnswers("""{"self":{"user_id":"30001","index":"0","name":"我自己","cnt":"0"},"list":[]}""")
        val onlySelf = load().getRankListData().value!!
        assertEquals(1, onlySelf.size)
        assertTrue(onlySelf[0] is SFSelfInfoItemModel)
    }

    @Test
    fun failedCallShowsAnErrorStateAndNoRows() {
        // No answer file was written, so the call fails, the state ends as NoNetwork or Error, and
        // the rows LiveData is never set.
        val model = load()
        assertTrue("state: ${model.getStateData().value}",
                model.getStateData().value == StateLayout.State.NoNetwork || model.getStateData().value == StateLayout.State.Error)
        assertEquals(null, model.getRankListData().value)
    }
}
