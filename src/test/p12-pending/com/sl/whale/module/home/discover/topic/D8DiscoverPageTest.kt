/*
 * Drives DiscoverListViewModel's paging against answers read from the temporary folder. page()
 * subscribes to loadPage with a page size of 10 and polls until the observer has a value or an
 * error. It then turns the result into a PagingEntity with buildPage. The banner answer is written
 * once in setUp. Each test writes the topic answer through topics() before asking for a page, so
 * the answer for the next page can change between calls.
 */
package com.sl.whale.module.home.discover.topic

import android.os.Looper
import com.selvanix.music.common.service.paging.PagingEntity
import com.selvanix.music.util.ContextUtil
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.home.discover.model.WhaleBannerModel
import com.sl.whale.module.home.discover.repository.resp.RecommentTopicResp
import io.reactivex.observers.TestObserver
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
 * D8's rules: the discover list's first page is the topic banners (getbannerlist, page type
 * "topic") followed by the recommended topics; later pages ask only for topics, from the right
 * offset; an empty topic page ends the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class D8DiscoverPageTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val bannerApi = "mtop.whale.common.epbannerservice.getbannerlist"
    private val topicApi = "mtop.ep.appServer.v2.UserTopic.RecommentTopicList"

    /**
     * Only one banner is written, so page 1 holds exactly one WhaleBannerModel ahead of the
     * topics.
     */
    @Before
    fun setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication())
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        MtopServerStandIn.clearRequests()
        File(folder.root, "$bannerApi.json").writeText("""{"data":{"status":"0","msg":"","data":{"bannerVOs":[
            {"id":1,"path":"http://img/1.png","jumpUrl":"expectopatronum://topicDetailPage?topicId=7"}]}}}""")
    }

    @After
    fun tearDown() {
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    /**
     * Wraps the given data in the status and msg envelope, so a test passes only the topics array.
     */
    private fun topics(json: String) {
        File(folder.root, "$topicApi.json").writeText("""{"data":{"status":"0","msg":"","data":$json}}""")
    }

    /**
     * loadPage gets no source (null), the page number and a size of 10. The loop stops on a value,
     * an error or after 10 seconds. assertNoErrors fails on any error before values()[0] is read.
     */
    private fun page(model: DiscoverListViewModel, page: Int): PagingEntity<Any> {
        val observer: TestObserver<DiscoverListViewModel.DiscoverPage> = model.loadPage(null, page, 10).test()
        val deadline = System.currentTimeMillis() + 10_000
        while (observer.valueCount() == 0 && observer.errorCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        observer.assertNoErrors()
        return model.buildPage(observer.values()[0])
    }

    /**
     * With one banner and two topics, page 1 has 3 items, and nextPage is 2. The topic request
     * starts at "0" and the banner request asks for pageType "topic".
     */
    @Test
    fun firstPageIsBannersThenTopics() {
        topics("""[{"id":"7","topic_name":"夏日翻唱"},{"id":"8","topic_name":"古风"}]""")
        val model = DiscoverListViewModel()

        val first = page(model, 1)

        assertEquals(3, first.data.size)
        assertTrue(first.data[0] is WhaleBannerModel)
        assertEquals(listOf("夏日翻唱", "古风"), first.data.drop(1).map { (it as RecommentTopicResp).topic_name })
        assertEquals(2, first.nextPage)
        val bannerRequest = MtopServerStandIn.lastRequest(bannerApi)
        assertNotNull(bannerRequest)
        assertEquals("topic", bannerRequest!!.params["pageType"])
        assertEquals("0", MtopServerStandIn.lastRequest(topicApi)!!.params["start"])
    }

    /**
     * clearRequests after building the model keeps any request the constructor makes out of the
     * checks. Page 2 asks from start "10", which fits (2 − 1) × 10, and sends no banner request.
     * An empty array on page 3 gives 0 items and nextPage END_PAGE.
     */
    @Test
    fun laterPagesHaveNoBannersAndAnEmptyPageEndsTheList() {
        topics("""[{"id":"9","topic_name":"说唱"}]""")
        val model = DiscoverListViewModel()
        MtopServerStandIn.clearRequests()

        val second = page(model, 2)

        assertEquals(1, second.data.size)
        assertTrue(second.data[0] is RecommentTopicResp)
        assertEquals("10", MtopServerStandIn.lastRequest(topicApi)!!.params["start"])
        assertEquals(null, MtopServerStandIn.lastRequest(bannerApi))

        topics("[]")
        val third = page(model, 3)
        assertEquals(0, third.data.size)
        assertEquals(PagingEntity.END_PAGE, third.nextPage)
    }
}
