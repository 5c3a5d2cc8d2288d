package com.sl.whale.config.clientconfig.repository

import com.ali.music.api.core.client.MtopApiClient
import com.ali.music.api.core.control.AbsRequestHeaderParam
import com.ali.music.api.core.net.MtopError
import com.ali.music.cache.XMCache
import com.selvanix.music.util.ContextUtil
import com.sl.whale.manager.init.BaseApplication
import mtopsdk.mtop.intf.Mtop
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
import org.robolectric.annotation.Config
import java.io.File

/**
 * A6 feed-exposure report through the app's mtop API layer (MTopApi → MtopApiClient → mtop SDK): the
 * server stand-in gets it under its API name with the request's fields, answers from the data folder,
 * and an API with no file gives the app's mtop error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class FeedExposeMtopTest {
    private val api = "mtop.xlab.whale.user.misc.usermiscservice.reportfeedsviewinfo"

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        ContextUtil.init(app)
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        MtopServerStandIn.clearRequests()
        // The client must be set up before any repository call, with its cache in the api_cache
        // folder under the app's cache directory.
        MtopApiClient.init(Mtop.instance("INNER", app, "test@whale_android_1.0.0"),
            XMCache("api_cache", 1024 * 1024, 1024 * 1024, File(app.cacheDir, "api_cache").absolutePath))
        // the client identity the start task registers (here: nothing known yet)
        MtopApiClient.setsRequestHeaderParam(object : AbsRequestHeaderParam() {})
    }

    @After
    fun tearDown() {
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    @Test
    fun reportReachesTheServerWithItsFieldsAndReadsTheAnswer() {
        // The inner data.data.result field is what the response exposes as resp.result.
        File(folder.root, "$api.json").writeText("""{"data":{"data":{"result":true}}}""")

        // blockingFirst waits on the calling thread for the first emission, so no looper pumping
        // is needed here.
        val resp = FeedExposeRepository.reportFeedsViewInfo(7, "p42").blockingFirst()

        assertTrue(resp.result)
        val request = MtopServerStandIn.lastRequest(api)
        assertNotNull("the stand-in got the report under its API name", request)
        // The numeric index 7 arrives among the request params as the string "7".
        assertEquals("7", request!!.params["feedsIndex"])
        assertEquals("p42", request.params["productId"])
        assertEquals("GET", request.method)
    }

    @Test
    fun apiWithNoFileGivesTheAppsMtopError() {
        // blockingFirst wraps checked exceptions in a RuntimeException, so the cause is taken when
        // there is one, and the exception itself otherwise.
        val error = try {
            FeedExposeRepository.reportFeedsViewInfo(1, "p1").blockingFirst()
            null
        } catch (e: RuntimeException) {
            e.cause ?: e
        }

        assertTrue("an MtopError, got $error", error is MtopError)
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", (error as MtopError).mtopCode)
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", MtopServerStandIn.lastRequest(api)!!.retCode)
    }
}
