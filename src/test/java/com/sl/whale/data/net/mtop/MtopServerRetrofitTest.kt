package com.sl.whale.data.net.mtop

import android.os.Looper
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.common.service.business.rxapi.RxSubscriber
import com.selvanix.music.util.ContextUtil
import com.sl.whale.config.clientconfig.repository.ApiClientConfigService
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.net.mtop.adapter.MTopException
import com.sl.whale.manager.autoupgrade.repository.ApiClientUpgradeService
import com.sl.whale.manager.autoupgrade.repository.resp.ClientUpgradeResp
import com.sl.whale.manager.init.BaseApplication
import io.reactivex.observers.TestObserver
import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
 * The app's Retrofit services reach the server stand-in through the mtop layer: under the API name
 * the path gives, with their parameters, and a missing API gives the app's mtop error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class MtopServerRetrofitTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication())
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        // Clearing the records makes lastRequest reflect only the calls made in this test.
        MtopServerStandIn.clearRequests()
    }

    @After
    fun tearDown() {
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    private fun serverFile(api: String, json: String) {
        // The file name must equal the mtop API name that the service's path turns into.
        File(folder.root, "$api.json").writeText(json)
    }

    /** Lets the mtop worker and the main looper run until [done] holds (at most 10 s). */
    private fun runUntil(done: () -> Boolean) {
        // The condition is checked before each round, so a call that finishes quickly costs no
        // sleep.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // One more idle after the loop runs main-thread callbacks posted just as the condition
        // became true.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T> await(observer: TestObserver<T>): TestObserver<T> {
        // Done at the first value or error; on timeout there is neither, and the following
        // assertions fail.
        runUntil { observer.valueCount() > 0 || observer.errorCount() > 0 }
        return observer
    }

    @Test
    fun serviceCallReachesStandInUnderItsApiNameWithItsParams() {
        // A status of "0" with an inner data object is the shape that maps into BaseResp and
        // ClientUpgradeResp.
        serverFile(
            "mtop.whale.common.epgetconfigservice.checkupdate",
            """{"data":{"status":"0","msg":"","data":{"needUpgrade":true,"newVersion":"9.9.9","title":"new"}}}"""
        )
        val service = ApiServiceFactory.getInstance().createApi(ApiClientUpgradeService::class.java)

        // test() subscribes a TestObserver at once, and await then waits for its value or error.
        val observer = await(service.checkUpgrade(2, "TestBrand").test())

        observer.assertNoErrors()
        val resp: BaseResp<ClientUpgradeResp?> = observer.values()[0]
        assertEquals("9.9.9", resp.data!!.newVersion)
        assertTrue(resp.data!!.needUpgrade)
        val request = MtopServerStandIn.lastRequest("mtop.whale.common.epgetconfigservice.checkupdate")
        assertNotNull("the stand-in got the request under the service's API name", request)
        // The numeric platform type 2 arrives among the request params as the string "2".
        assertEquals("2", request!!.params["platformType"])
        assertEquals("TestBrand", request.params["phoneType"])
        assertEquals("GET", request.method)
    }

    @Test
    fun pathOfAnAppServiceBecomesItsMtopApiName() {
        // An empty data object is enough, because only the recorded request is checked.
        serverFile("mtop.whale.common.whaleclientconfig.getconfig", """{"data":{"status":"0","msg":"","data":{}}}""")
        val service = ApiServiceFactory.getInstance().createApi(ApiClientConfigService::class.java)

        val observer = await(service.getWhaleClientConfig("groupA,groupB", 0, "1.0").test())

        observer.assertNoErrors()
        val request = MtopServerStandIn.lastRequest("mtop.whale.common.whaleclientconfig.getconfig")
        assertNotNull(request)
        assertEquals("groupA,groupB", request!!.params["configGroups"])
        // This service's call arrives as POST, while checkUpgrade arrives as GET.
        assertEquals("POST", request.method)
    }

    @Test
    fun apiWithNoFileGivesTheAppsMtopError() {
        val service = ApiServiceFactory.getInstance().createApi(ApiClientUpgradeService::class.java)
        var error: Throwable? = null
        var answered = false

        // Goes through RxApi.execute with an RxSubscriber: success only sets a flag, and onError
        // runs the base handling before keeping the throwable.
        RxApi.execute(service.checkUpgrade(2, "TestBrand"), object : RxSubscriber<BaseResp<ClientUpgradeResp?>>() {
            override fun success(t: BaseResp<ClientUpgradeResp?>?) {
                answered = true
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                error = throwable
            }
        })
        // Waits until either callback has run.
        runUntil { error != null || answered }

        // The captured var is copied into a val so both checks read one fixed value.
        val failure = error
        assertTrue("an MTopException, got $failure", failure is MTopException)
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", (failure as MTopException).retCode)
        assertEquals("FAIL_SYS_API_NOT_FOUNDED",
            MtopServerStandIn.lastRequest("mtop.whale.common.epgetconfigservice.checkupdate")!!.retCode)
        // Asserting on a string makes the failure message read "answered" if success also ran.
        assertNull(if (answered) "answered" else null)
    }
}
