/*
 * Opens TopicEditDesActivity from the same link the topic page uses and checks what
 * MtopServerStandIn records for the edittopic API. setUp points
 * MtopServerStandIn.DATA_DIR_PROPERTY at a temporary folder, clears earlier requests and writes a
 * success answer there; tearDown removes the property again. Each test starts the page through
 * open(). It then either edits the text and presses done, waiting with idleUntil, or presses done
 * straight away and idles once.
 */
package com.sl.whale.module.home.topic.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.sl.whale.R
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * H2: the topic host edits the description (link topic_edit_des, as the topic page opens it):
 * the old text is shown with its length, "done" sends edittopic with the topic id and the new text
 * (line breaks become tabs); an unchanged text sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
class H2EditDescriptionTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * This is the API name as MtopServerStandIn records it. The answer file in the folder carries
     * the same name with .json added.
     */
    private val editApi = "mtop.whale.production.topicservice.edittopic"

    @Before
    fun setUp() {
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        // Without this, a request recorded by an earlier test could satisfy lastRequest, and the
        // test expecting no request would fail.
        MtopServerStandIn.clearRequests()
        File(folder.root, "$editApi.json").writeText("""{"data":{"status":"0","msg":"","data":{}}}""")
    }

    @After
    fun tearDown() {
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    private fun open(): TopicEditDesActivity {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("expectopatronum://topic_edit_des"))
                .putExtra(TopicEditDesActivity.TOPIC_DES, "老的介绍")
                .putExtra("topicId", 9245L)
        // Resolving the link through the package manager checks that the manifest routes
        // topic_edit_des to this activity. The activity is then built directly from that same
        // intent.
        assertEquals(TopicEditDesActivity::class.java.name,
                RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        return Robolectric.buildActivity(TopicEditDesActivity::class.java, link).setup().get()
    }

    /**
     * Runs the main looper in 5 ms steps until done() holds or 10 seconds pass. It idles once more
     * afterwards so that work queued by the last step also runs. A timeout does not fail here, so
     * the assertions that follow report what is missing.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun newDescriptionIsSentForTheTopic() {
        val activity = open()
        val edit = activity.findViewById<EditText>(R.id.topic_des_edit)
        assertEquals("老的介绍", edit.text.toString())
        // The counter shows the length of the old text, four characters, against the 110 limit.
        assertEquals("4/110", activity.findViewById<TextView>(R.id.tv_des_count_limit).text.toString())

        edit.setText("第一行\n第二行")
        activity.findViewById<android.view.View>(R.id.text_complete).performClick()
        idleUntil { MtopServerStandIn.lastRequest(editApi) != null }

        val request = MtopServerStandIn.lastRequest(editApi)
        assertNotNull("edittopic was sent", request)
        // topicId was put in as the Long 9245 and is expected to go out as the string "9245".
        assertEquals("9245", request!!.params["topicId"])
        assertEquals("第一行\t第二行", request.params["desc"])
    }

    @Test
    fun anUnchangedDescriptionSendsNothing() {
        val activity = open()
        activity.findViewById<android.view.View>(R.id.text_complete).performClick()
        // A single idle runs whatever the click queued on the main thread; there is no answer to
        // wait for here.
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(MtopServerStandIn.lastRequest(editApi))
    }
}
