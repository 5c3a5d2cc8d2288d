/*
 * Drives the privacy settings screen end to end. JSON answers for the get-switch and change-switch
 * APIs are written into a temporary folder, and MtopServerStandIn is pointed at that folder. The
 * privacy link is navigated and the activity is built from the intent Robolectric recorded. The
 * test then polls the main looper until the switches reflect the answer and checks the requested
 * types. Finally it taps the online-status row and checks the change request. setUp must run
 * before any request so the data directory and request log are in place, and tearDown clears the
 * property so later tests don't read this folder.
 */
package com.sl.whale.module.profile

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Checkable
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ContextUtil
import com.sl.whale.R
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.profile.view.WhalePrivacySettingActivity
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
 * J6: the privacy settings open from their link (`expectopatronum://privacy_setting`) with the
 * switches the server holds (barrage list shown, online status), and a tap changes one on the
 * server; the row follows the server's answer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class J6PrivacySettingTest {
    /**
     * Full API names. Each one is both the base of its JSON answer file name and the key under
     * which lastRequest finds the parameters that were sent.
     */
    private val getSwitch = "mtop.xlab.whale.user.misc.userswitchservice.getswitch"
    private val changeSwitch = "mtop.xlab.whale.user.misc.userswitchservice.changeswitch"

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
     * Runs the main looper in 10 ms steps until the condition holds or ten seconds pass, then
     * idles once more so callbacks posted by the last step also run. A timeout does not fail here;
     * the caller's assertions report it.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun switchesShowWhatTheServerHoldsAndATapChangesOne() {
        // Type 1 is answered true and type 2 false. The assertions below tie type 1 to the
        // barrage-list switch and type 2 to the online-status switch.
        File(folder.root, "$getSwitch.json").writeText(
            """{"data":{"status":"0","msg":"","data":{"switchInfos":[{"type":1,"status":true},{"type":2,"status":false}]}}}""")
        File(folder.root, "$changeSwitch.json").writeText("""{"data":{"status":"0","msg":"","data":{"result":true}}}""")

        assertTrue(Navigator.from("expectopatronum://privacy_setting").navigate())
        // navigate only records the start in the shadow application, so the activity is built by
        // hand from that intent.
        val started: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WhalePrivacySettingActivity::class.java.name, started.component!!.className)
        val page = Robolectric.buildActivity(WhalePrivacySettingActivity::class.java, started).setup().get()
        val barrageList = page.findViewById<View>(R.id.danmuListSettingSwitch) as Checkable
        val online = page.findViewById<View>(R.id.userOnlineStatusSettingSwitch) as Checkable
        // Waits on the switch the answer turns on, so the wait ends only once the asynchronous
        // answer has been applied to the page.
        waitFor { barrageList.isChecked }

        assertTrue(barrageList.isChecked)
        assertFalse(online.isChecked)
        // Both types go out in one request as a JSON array, with 2 before 1.
        assertEquals("[2,1]", MtopServerStandIn.lastRequest(getSwitch)!!.params["types"])

        // The tap goes to the row, not the switch. The wait then ends once the switch follows the
        // server's result of true.
        page.findViewById<View>(R.id.userOnlineStatusLayout).performClick()
        waitFor { online.isChecked }
        val change = MtopServerStandIn.lastRequest(changeSwitch)
        assertNotNull(change)
        assertEquals("2", change!!.params["type"])
        assertEquals("true", change.params["status"])
        assertTrue(online.isChecked)
    }
}
