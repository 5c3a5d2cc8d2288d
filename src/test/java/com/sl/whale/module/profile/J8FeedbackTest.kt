/*
 * Exercises the feedback page. open navigates the feedback link, takes the started intent from the
 * shadow application and builds the activity from it. The first test writes an OK answer for
 * PushUserFeedback, fills the question and contact fields and taps submit. It then polls the main
 * looper until the page finishes, and checks the sent parameters and the success toast. The second
 * test writes no answer file and checks that a short text sends nothing, keeps the page open and
 * shows the length toast.
 */
package com.sl.whale.module.profile

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ContextUtil
import com.sl.whale.R
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.profile.view.WhaleFeedbackActivity
import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * J8: the feedback page opens from its link (`expectopatronum://feedback`), sends what was typed
 * to PushUserFeedback and closes on the server's OK; too short a text is not sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class J8FeedbackTest {
    /**
     * Names both the answer file and the lastRequest key.
     */
    private val feedbackApi = "mtop.ep.appServer.v2.UserUpload.PushUserFeedback"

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

    private fun open(): WhaleFeedbackActivity {
        // Here the link is started with open rather than navigate. It must still return true and
        // start the feedback activity.
        assertTrue(Navigator.from("expectopatronum://feedback").open())
        val started: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WhaleFeedbackActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(WhaleFeedbackActivity::class.java, started).setup().get()
    }

    @Test
    fun feedbackIsSentAndThePageCloses() {
        // An empty data object with status "0" is enough for the page to treat the upload as done
        // and finish.
        File(folder.root, "$feedbackApi.json").writeText("""{"data":{"status":"0","msg":"","data":{}}}""")
        val page = open()
        page.findViewById<EditText>(R.id.feedback_question_input).setText("录音时耳返有延迟")
        page.findViewById<EditText>(R.id.feedback_contact_input).setText("13800001111")
        page.findViewById<View>(R.id.feedback_submit).performClick()

        // Polls on the page finishing rather than on the request, because finishing comes after
        // the server's answer. After ten seconds at most, the assertions below report any timeout.
        val deadline = System.currentTimeMillis() + 10_000
        while (!page.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val request = MtopServerStandIn.lastRequest(feedbackApi)
        assertNotNull(request)
        assertEquals("录音时耳返有延迟", request!!.params["message"])
        assertEquals("13800001111", request.params["contact_way"])
        assertTrue(page.isFinishing)
        // The expected text comes from the app's string resource, so the check follows whatever
        // that resource holds.
        assertEquals(page.getString(R.string.whale_feedback_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tooShortATextIsNotSent() {
        val page = open()
        // The text is four characters with its spaces and one without, so it is under five either
        // way.
        page.findViewById<EditText>(R.id.feedback_question_input).setText("  卡 ")
        page.findViewById<View>(R.id.feedback_submit).performClick()
        // A single idle runs whatever the click posted. No request is expected, so there is
        // nothing to wait for.
        shadowOf(Looper.getMainLooper()).idle()

        // lastRequest returns null, so no request reached MtopServerStandIn.
        assertNull(MtopServerStandIn.lastRequest(feedbackApi))
        assertFalse(page.isFinishing)
        assertEquals("问题描述请输入至少5个字", ShadowToast.getTextOfLatestToast())
    }
}
