/*
 * Checks SearchTagViewModel's two lists: hot words read from the server answer, and past searches
 * held by SearchHistoryStore. loadTags calls loadHotSearch with a StateLayout and idles until
 * hotSearchLiveData has a value. addHistory updates tagLiveData directly, and saveHistory writes
 * the history so that a new model can read it back.
 */
package com.sl.whale.module.search.viewmodel

import android.os.Looper
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ContextUtil
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.search.history.SearchHistoryStore
import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
 * I1's rules: the search entrance shows the server's hot words (label before keyword) with the
 * searches made before; a new search goes to the front once, at most 8 are shown, and the history
 * is kept in a file between visits.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class I1SearchTagsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val hotApi = "mtop.ep.recommendServer.api.v1.recommend.keyword"

    /**
     * The history is loaded again before each test, so every test starts from what
     * SearchHistoryStore has stored.
     */
    @Before
    fun setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication())
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        MtopServerStandIn.clearRequests()
        SearchHistoryStore.getInstance().loadHistory()
    }

    @After
    fun tearDown() {
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    /**
     * Same polling as elsewhere: up to 10 seconds, idling the main looper between checks, then a
     * last idle. A timeout is left for the caller's !! or assertions to report.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The StateLayout is built on the application context, because loadHotSearch needs one. The !!
     * fails if no value arrived in time.
     */
    private fun loadTags(model: SearchTagViewModel): SearchTagViewModel.TagLists {
        val stateLayout = StateLayout(RuntimeEnvironment.getApplication())
        model.loadHotSearch(stateLayout)
        idleUntil { model.hotSearchLiveData.value != null }
        return model.hotSearchLiveData.value!!
    }

    /**
     * The second word has a label, which is shown in place of its keyword. Its missing link comes
     * out as "", not null.
     */
    @Test
    fun hotWordsComeFromTheServerWithTheirLabels() {
        File(folder.root, "$hotApi.json").writeText("""{"data":{"status":"0","msg":"","data":[
            {"keyword":"晴天","weight":9,"flag":1,"type":"song","link":"expectopatronum://search?q=1"},
            {"keyword":"xiao","label":"小幸运","weight":5,"flag":0,"type":"song"}]}}""")

        val tags = loadTags(SearchTagViewModel())

        assertNotNull("hot words were asked for", MtopServerStandIn.lastRequest(hotApi))
        assertEquals(listOf("晴天", "小幸运"), tags.hotSearch!!.map { it.name })
        assertEquals("expectopatronum://search?q=1", tags.hotSearch!![0].link)
        assertEquals("", tags.hotSearch!![1].link)
    }

    /**
     * No hot-word file is written, so hotSearch is null while the saved history is still returned.
     */
    @Test
    fun withoutHotWordsTheHistoryIsStillShown() {
        SearchHistoryStore.getInstance().saveHistory(arrayListOf("周杰伦"))

        val tags = loadTags(SearchTagViewModel())

        assertNull(tags.hotSearch)
        assertEquals(listOf("周杰伦"), tags.history!!.map { it.name })
    }

    /**
     * Trace: after 词1..词10 the newest is first. Adding 词3 again moves it to the front without a
     * duplicate, giving 词3, 词10..词4 once cut to 8.
     */
    @Test
    fun aRepeatedSearchMovesToTheFrontAndAtMostEightAreShown() {
        val model = SearchTagViewModel()
        for (i in 1..10) model.addHistory("词$i")
        model.addHistory("词3")

        val shown = model.tagLiveData.value!!.map { it.name }
        assertEquals(8, shown.size)
        assertEquals(listOf("词3", "词10", "词9", "词8", "词7", "词6", "词5", "词4"), shown)
    }

    /**
     * Nine searches are saved. A new model reads back the newest eight, so 词1 is dropped.
     */
    @Test
    fun savedSearchesAreKeptForTheNextVisitNewestFirstAndAtMostEight() {
        val model = SearchTagViewModel()
        for (i in 1..9) model.addHistory("词$i")
        model.saveHistory()

        val next = loadTags(SearchTagViewModel())
        assertEquals(listOf("词9", "词8", "词7", "词6", "词5", "词4", "词3", "词2"), next.history!!.map { it.name })
    }
}
