/*
 * Checks HighwaySender in two ways: send posts a report to the user-action API with the report as
 * JSON, and isEnabled follows a minimum client version compared with the app's version name. setUp
 * points MtopServerStandIn at a temporary folder and clears its requests. It then initialises
 * MtopApiClient with an Mtop instance, an XMCache under the app's cache folder and a header-param
 * object with no overrides, and clears the minimum version. tearDown clears the property and the
 * minimum again, so later tests start with reporting on.
 */
package com.sl.whale.module.highway

import com.alibaba.fastjson.JSON
import com.ali.music.api.core.client.MtopApiClient
import com.ali.music.api.core.control.AbsRequestHeaderParam
import com.ali.music.cache.XMCache
import com.selvanix.music.util.ContextUtil
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.highway.base.BaseHighwayBean
import com.sl.whale.module.highway.base.BaseHighwayParam
import com.sl.whale.module.highway.sender.HighwaySender
import mtopsdk.mtop.intf.Mtop
import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * A6 user-action reporting ("highway"): a report goes to mtop.whale.user.action.senduseraction
 * with the whole report as its actionBody; reporting is off below the minimum client version the
 * client config gives.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class A6UserActionReportTest {
    /**
     * Taken from HighwaySender itself, so the answer file and the lastRequest key match the API
     * that send uses.
     */
    private val api = HighwaySender.API_SEND_USER_ACTION

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The underscored property names are read back from the actionBody JSON as the keys "video_id"
     * and "op_type".
     */
    class TestParam : BaseHighwayParam() {
        var video_id: String? = null
        var op_type: Int? = null
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        ContextUtil.init(app)
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        MtopServerStandIn.clearRequests()
        // The cache gets 1024 * 1024 for each of its two size limits.
        MtopApiClient.init(Mtop.instance("INNER", app, "test@whale_android_1.0.0"),
            XMCache("api_cache", 1024 * 1024, 1024 * 1024, File(app.cacheDir, "api_cache").absolutePath))
        MtopApiClient.setsRequestHeaderParam(object : AbsRequestHeaderParam() {})
        // A null minimum means no limit, which the version test expects to leave reporting on.
        HighwaySender.setMinClientVersion(null)
    }

    @After
    fun tearDown() {
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
        HighwaySender.setMinClientVersion(null)
    }

    @Test
    fun reportIsSentWithItsFieldsAsActionBody() {
        File(folder.root, "$api.json").writeText("""{"data":{"success":true}}""")
        val bean = BaseHighwayBean<Any>()
        bean.version = "0.0.1"
        bean.param = TestParam().apply {
            video_id = "v42"
            op_type = 2
        }

        // The request is looked for in a loop afterwards, so send is not expected to have made it
        // by the time it returns.
        HighwaySender.send(bean)

        var request = MtopServerStandIn.lastRequest(api)
        val deadline = System.currentTimeMillis() + 5000
        // Checks every 20 ms for up to 5 seconds; a request still missing then fails the
        // assertNotNull below.
        while (request == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            request = MtopServerStandIn.lastRequest(api)
        }
        assertNotNull("the stand-in got the report", request)
        assertEquals("POST", request!!.method)
        // actionBody is JSON text holding the whole bean: version at the top level and the param
        // fields nested under "param".
        val body = JSON.parseObject(request.params["actionBody"])
        assertEquals("0.0.1", body.getString("version"))
        assertEquals("v42", body.getJSONObject("param").getString("video_id"))
        assertEquals(2, body.getJSONObject("param").getIntValue("op_type"))
    }

    @Test
    fun minimumClientVersionTurnsReportingOff() {
        (RuntimeEnvironment.getApplication() as BaseApplication).setVersionName("1.2.0")
        assertTrue("no minimum: on", HighwaySender.isEnabled)
        // Versions compare part by part as numbers: 10 > 9 makes 2.10.0 newer than 2.9.9. "2.9"
        // equals "2.9.0", so a missing part counts as 0.
        assertTrue(HighwaySender.compareVersion("2.10.0", "2.9.9") > 0)
        assertTrue(HighwaySender.compareVersion("2.9", "2.9.0") == 0)
        assertTrue(HighwaySender.compareVersion("1.0.0", "1.0.1") < 0)
        HighwaySender.setMinClientVersion("999.0.0")
        // The app's 1.2.0 is below 999.0.0, so reporting is off; equal to 1.2.0 or above 0.0.1, it
        // is on.
        assertFalse("below the minimum: off", HighwaySender.isEnabled)
        HighwaySender.setMinClientVersion("1.2.0")
        assertTrue("at the minimum: on", HighwaySender.isEnabled)
        HighwaySender.setMinClientVersion("0.0.1")
        assertTrue("above the minimum: on", HighwaySender.isEnabled)
    }
}
