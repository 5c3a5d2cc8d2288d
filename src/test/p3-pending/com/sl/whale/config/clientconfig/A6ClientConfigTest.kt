/*
 * Sends the client-config request through ClientConfigHelper with an answer file in the temporary
 * folder, then checks that each field landed in WhaleSharePreference under its own key. The test
 * polls the preferences because the answer arrives asynchronously. The value it polls on,
 * KEY_DEFAULT_COMMENT_INDEX, starts out unset, which the -1 default reveals.
 */
package com.sl.whale.config.clientconfig

import android.os.Looper
import com.selvanix.music.util.ContextUtil
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.profile.util.WhaleSharePreference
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
 * A6: the client config the server answers (mtop.whale.common.epgetconfigservice.getclientconfig) is
 * read and stored in the app's preferences.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class A6ClientConfigTest {
    @get:Rule
    val folder = TemporaryFolder()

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

    /**
     * The answer maps the fields defaultCommentIndex, videoCacheEnable, shakeOpen, shakeDanmuOpen
     * and mtop to the preference keys checked below.
     */
    @Test
    fun clientConfigFromTheServerIsStored() {
        File(folder.root, "mtop.whale.common.epgetconfigservice.getclientconfig.json").writeText(
            """{"data":{"status":"0","msg":"","data":{"defaultCommentIndex":3,"videoCacheEnable":0,
               "shakeOpen":1,"shakeDanmuOpen":0,"mtop":1}}}"""
        )
        val prefs = WhaleSharePreference.getInstance()

        ClientConfigHelper.requestClientConfig()
        val deadline = System.currentTimeMillis() + 10_000
        // Stops once KEY_DEFAULT_COMMENT_INDEX holds anything but the -1 default, or after 10
        // seconds.
        while (prefs.getIntForWhale("KEY_DEFAULT_COMMENT_INDEX", -1) == -1 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }

        assertNotNull(MtopServerStandIn.lastRequest("mtop.whale.common.epgetconfigservice.getclientconfig"))
        assertEquals(3, prefs.getIntForWhale("KEY_DEFAULT_COMMENT_INDEX", -1))
        // The -1 default means that reading 0 shows videoCacheEnable was stored, not just left
        // absent.
        assertEquals(0, prefs.getIntForWhale("remote_videocache_enable", -1))
        assertTrue(prefs.getBooleanForWhale("KEY_OBTAIN_DRIFT_BOTTLE_OPEN", false))
        // The default here is true, so reading false shows shakeDanmuOpen 0 was written.
        assertEquals(false, prefs.getBooleanForWhale("KEY_SHAKE_BARRAGE_OPEN", true))
        assertTrue(prefs.getBooleanForWhale("is_mtop", false))
    }
}
