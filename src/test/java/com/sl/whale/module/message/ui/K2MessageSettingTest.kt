/*
 * Opens WhaleMessageSettingActivity under Robolectric and checks the requests that
 * MtopServerStandIn records for GetMsgCfg and SetMsgCfg, whose answers come from JSON files in a
 * temporary folder. setUp wires MtopApiClient, its header params and Fresco before any activity is
 * built; tearDown clears the folder property and shuts Fresco down. openSettings waits until the
 * list has laid out a row, and switchOf reads the switch from that row. Each test then clicks the
 * switch and waits with runUntil for the request and the switch's new state.
 */
package com.sl.whale.module.message.ui

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.Switch
import android.widget.TextView
import com.ali.music.api.core.client.MtopApiClient
import com.ali.music.api.core.control.AbsRequestHeaderParam
import com.ali.music.cache.XMCache
import com.facebook.drawee.backends.pipeline.Fresco
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.util.ContextUtil
import com.sl.whale.R
import com.sl.whale.manager.init.BaseApplication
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * K2, message settings: the screen shows the "refuse strangers" switch as the server keeps it
 * (`v2.UserMsg.GetMsgCfg`); turning it sends the new state to `SetMsgCfg` and the switch follows
 * once the server took it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class K2MessageSettingTest {
    // the mtop SDK sends API names in lower case
    private val getApi = "mtop.ep.appserver.v2.usermsg.getmsgcfg"
    private val setApi = "mtop.ep.appserver.v2.usermsg.setmsgcfg"

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        ContextUtil.init(app)
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        MtopServerStandIn.clearRequests()
        // The client is given a test app key and a cache in the app's cache folder; each 1024 *
        // 1024 size is 1 MiB.
        MtopApiClient.init(Mtop.instance("INNER", app, "test@whale_android_1.0.0"),
            XMCache("api_cache", 1024 * 1024, 1024 * 1024, File(app.cacheDir, "api_cache").absolutePath))
        // The anonymous subclass overrides nothing, so the header parameters fall back to
        // AbsRequestHeaderParam's own behaviour.
        MtopApiClient.setsRequestHeaderParam(object : AbsRequestHeaderParam() {})
        // the image library the app's start sets up (the rows may show a logo); its SoLoader reads
        // the native library folder, which Robolectric leaves unset
        if (app.applicationInfo.nativeLibraryDir == null) {
            // The folder is only filled in when unset, so any value Robolectric already provides
            // is kept.
            app.applicationInfo.nativeLibraryDir = app.cacheDir.absolutePath
        }
        Fresco.initialize(app)
        RemoteImageView.initialize(Fresco.getDraweeControllerBuilderSupplier())
    }

    @After
    fun tearDown() {
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
        // This pairs with Fresco.initialize in setUp, so each test starts and ends with its own
        // image library setup.
        Fresco.shutDown()
    }

    /**
     * Runs the main looper in 5 ms steps until done() holds or 10 seconds pass, then idles once
     * more. It never fails by itself.
     */
    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun serverFile(api: String, data: String) {
        // The answer carries only the nested data object, with no status or msg fields.
        File(folder.root, "$api.json").writeText("""{"data":{"data":$data}}""")
    }

    private fun openSettings(): WhaleMessageSettingActivity {
        val activity = Robolectric.buildActivity(WhaleMessageSettingActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        runUntil {
            // A RecyclerView only creates its child rows during layout, so the list is measured
            // and laid out at 1080 by 1920 on every pass.
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            // Both an adapter item and a laid-out child are required, because switchOf reads child
            // 0.
            list.adapter?.itemCount ?: 0 > 0 && list.childCount > 0
        }
        return activity
    }

    /**
     * The switch is taken from the first row, which is the row whose title the first test checks.
     */
    private fun switchOf(activity: WhaleMessageSettingActivity): Switch =
        activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).findViewById(R.id.whale_message_setting_switch)

    @Test
    fun showsTheSwitchAsTheServerKeepsIt() {
        serverFile(getApi, """{"refuseStranger":true}""")

        val activity = openSettings()

        // A recorded GetMsgCfg request shows that the switch state was asked of the server.
        assertNotNull(MtopServerStandIn.lastRequest(getApi))
        val row = activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0)
        assertEquals("不接受陌生人消息", row.findViewById<TextView>(R.id.whale_message_setting_title).text.toString())
        assertTrue(switchOf(activity).isChecked)
    }

    @Test
    fun turningTheSwitchSendsTheNewState() {
        serverFile(getApi, """{"refuseStranger":true}""")
        serverFile(setApi, """{"result":true}""")
        val activity = openSettings()

        switchOf(activity).performClick()
        // The switch is expected to turn off only after SetMsgCfg answers with result true, so the
        // loop waits for both the request and the unchecked switch.
        runUntil { MtopServerStandIn.lastRequest(setApi) != null && !switchOf(activity).isChecked }

        // The click flips the switch from true to false, and the new state is sent as the string
        // "false".
        assertEquals("false", MtopServerStandIn.lastRequest(setApi)!!.params["refuseStranger"])
        assertFalse(switchOf(activity).isChecked)
    }

    @Test
    fun refusedChangeKeepsTheSwitch() {
        serverFile(getApi, """{"refuseStranger":false}""")
        // An answer with result false makes the server refuse the change.
        serverFile(setApi, """{"result":false}""")
        val activity = openSettings()

        switchOf(activity).performClick()
        runUntil { MtopServerStandIn.lastRequest(setApi) != null }
        // After the request, the looper keeps running for another 300 ms, so a late change to the
        // switch would show up before the assertion.
        val until = System.currentTimeMillis() + 300
        runUntil { System.currentTimeMillis() > until }

        assertFalse("the server refused, the switch stays off", switchOf(activity).isChecked)
    }
}
