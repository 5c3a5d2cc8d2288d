package com.sl.whale.component.lazyresource

import android.os.Looper
import com.selvanix.music.util.ContextUtil
import com.sl.whale.manager.init.BaseApplication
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
 * A6 (lazy resources): the resource list comes from the remote config the server answers
 * (group "resource", list "lazyresource"); named entries are kept, and an entry whose file is not
 * on the device yet is reported as not ready instead of giving a path.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class A6LazyResourceTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        ContextUtil.init(app)
        // the start's base environment task sets the version the API calls send
        app.versionName = "1.0.0"
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        MtopServerStandIn.clearRequests()
    }

    @After
    fun tearDown() {
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    @Test
    fun theRemoteResourceListIsLoadedAndAResourceNotYetDownloadedIsNotReady() {
        File(folder.root, "$API.json").writeText(
            """{"data":{"status":"0","msg":"","data":{"configGroups":{"resource":{"lazyresource":[
               {"id":"7","name":"model","version":"3","resourceMd5":"0123","fileType":"2",
                "resourceUrl":"http://127.0.0.1:9/model.zip"},
               {"id":"8","name":"","version":"1"}]}}}}}"""
        )
        val manager = LazyResourceManager.getInstance()

        manager.ensureLoaded()
        val deadline = System.currentTimeMillis() + 10_000
        while (manager.findResourceByName("model") == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }

        val request = MtopServerStandIn.lastRequest(API)
        assertNotNull("the remote config was asked for", request)
        assertEquals("resource", request!!.params["configGroups"])

        val model = manager.findResourceByName("model")
        assertNotNull(model)
        assertEquals("3", model!!.version)
        assertEquals("0123", model.md5)
        // an entry without a name is dropped
        assertNull(manager.findResourceByName(""))
        // not on the device yet: no path, and the status says it did not load
        assertEquals("", manager.getPreparedResourcePath("model"))
        assertEquals("LOAD_ERROR", manager.getResourceStatus("model"))
        assertEquals("RESOURCE_NAME_ERROR", manager.getResourceStatus("unknown"))
    }

    companion object {
        const val API = "mtop.whale.common.whaleclientconfig.getconfig"
    }
}
