/*
 * Calls NotificationViewModel and MessageFeedViewModel directly, with MtopServerStandIn answering
 * the message list API from a JSON file the test writes. It checks both the recorded request
 * parameters and the items built from the answer. Each test takes the first emission of
 * onCreateObservable with blockingFirst and passes it to doTransformInBackground on the test
 * thread, so no looper idling is needed. setUp initialises ContextUtil and MtopApiClient before
 * any request is made.
 */
package com.sl.whale.module.message.viewmodel

import com.ali.music.api.core.client.MtopApiClient
import com.ali.music.api.core.control.AbsRequestHeaderParam
import com.ali.music.cache.XMCache
import com.selvanix.music.util.ContextUtil
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.message.model.DynamicsVO
import com.sl.whale.module.message.model.NotificationVO
import mtopsdk.mtop.intf.Mtop
import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * K1, the message centre's lists: the notifications and dynamics tabs ask the server's message list
 * for their kind and page, show each message (unread ones with the red dot), and page on while the
 * server says more exist.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class K1MessageListTest {
    // the mtop SDK sends API names in lower case
    private val listApi = "mtop.ep.appserver.mp.lumos-whale.v1.messages.list"

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        ContextUtil.init(app)
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        // Clearing removes requests left by earlier tests, so lastRequest only sees this test's
        // call.
        MtopServerStandIn.clearRequests()
        MtopApiClient.init(Mtop.instance("INNER", app, "test@whale_android_1.0.0"),
            XMCache("api_cache", 1024 * 1024, 1024 * 1024, File(app.cacheDir, "api_cache").absolutePath))
        MtopApiClient.setsRequestHeaderParam(object : AbsRequestHeaderParam() {})
    }

    @After
    fun tearDown() {
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    private fun serverList(items: String, hasMore: Boolean) {
        // list and hasMore sit inside data.data. items is spliced raw into the JSON array, so it
        // must be comma-separated objects.
        File(folder.root, "$listApi.json").writeText("""{"data":{"data":{"list":[$items],"hasMore":$hasMore}}}""")
    }

    @Test
    fun notificationsShowTheServersMessagesAndPageOn() {
        serverList("""
            {"id":11,"msgCode":1001,"readStatus":0,"name":"Ann","headUrl":"http://a/1.png","content":"liked your work","url":"expectopatronum://userDetailPage?targetId=7","userId":7},
            {"id":12,"msgCode":1010,"readStatus":1,"name":"Bob","content":"followed you","userId":8}""", true)
        val notifications = NotificationViewModel()

        // blockingFirst waits for the first answer, so the request has already been recorded when
        // the assertions read it.
        val resp = notifications.onCreateObservable(null, 1, 20).blockingFirst()
        val page = notifications.doTransformInBackground(resp)

        val request = MtopServerStandIn.lastRequest(listApi)!!
        // Notifications ask for msgType 2, and page 1 is the page passed to onCreateObservable.
        assertEquals("2", request.params["msgType"])
        assertEquals("1", request.params["page"])
        val items = page.data.filterIsInstance<NotificationVO>()
        assertEquals(listOf("Ann", "Bob"), items.map { it.getTitle() })
        // The expectations pair link with the server's content text and content with the server's
        // url.
        assertEquals("liked your work", items[0].link)
        assertEquals("expectopatronum://userDetailPage?targetId=7", items[0].content)
        // getMessageType is expected to give 7, the first item's userId, rather than its msgCode
        // 1001.
        assertEquals(7L, items[0].getMessageType())
        // readStatus 0 is expected to map to displayType 0, and readStatus 1 to displayType 1.
        assertEquals("unread shows the red dot", 0, items[0].displayType)
        assertEquals(1, items[1].displayType)
        assertTrue(page.hasMore())
        // Page 1 with hasMore true is expected to give nextPage 2.
        assertEquals(2, page.nextPage)
    }

    @Test
    fun lastPageStopsPaging() {
        serverList("""{"id":21,"msgCode":1001,"readStatus":1,"name":"Cy","content":"hi"}""", false)
        val notifications = NotificationViewModel()

        // Page 3 is requested, and hasMore false alone is expected to stop paging.
        val page = notifications.doTransformInBackground(notifications.onCreateObservable(null, 3, 20).blockingFirst())

        assertFalse(page.hasMore())
    }

    @Test
    fun dynamicsAskForFiveOfTheirKind() {
        serverList("""{"id":31,"msgCode":3001,"readStatus":0,"name":"Dee","coverUrl":"http://c/1.png","articleId":"555","url":"expectopatronum://videoDetailPage"}""", false)
        val dynamics = MessageFeedViewModel()

        // The feed's own getPageSize is passed, so the request shows the size the feed uses, which
        // is expected to be 5.
        val page = dynamics.doTransformInBackground(
            dynamics.onCreateObservable(null, 1, dynamics.getPageSize()).blockingFirst())

        val request = MtopServerStandIn.lastRequest(listApi)!!
        assertEquals("5", request.params["msgType"])
        assertEquals("5", request.params["pageSize"])
        val item = page.data.filterIsInstance<DynamicsVO>().single()
        assertEquals("Dee", item.title)
        assertEquals("http://c/1.png", item.cover)
        // publishTime is expected to hold the articleId "555" as the number 555.
        assertEquals(555L, item.publishTime)
        assertEquals(0, item.displayType)

        // markDynamicsRead uses that same 555 and is expected to change the item already returned
        // in page.data, with no new request.
        dynamics.markDynamicsRead(555L)
        assertEquals("read once its work was opened", 1, item.displayType)
    }
}
