/*
 * Runs the feedback flow end to end. WhaleReportHelper.showFeedbackDialog opens a
 * WhaleReportChooseDialog under the tag report, and a tapped row sends the report request, which
 * MtopServerStandIn records for the asserts. The reply comes from a JSON file named after the API,
 * in a temporary folder that setUp names through a system property and tearDown clears. The
 * dialog's list has child rows only after it is measured and laid out, so that happens before any
 * row is read or tapped.
 */
package com.sl.whale.module.produce.record.report

import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ContextUtil
import com.sl.whale.R
import com.sl.whale.manager.init.BaseApplication
import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
 * G8 (recording feedback): the recording page's "feedback" lists the problems; the one the user
 * taps is sent to `mtop.whale.common.epsongreportservice.addreport` for the song, and the sheet
 * closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class G8RecordFeedbackTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication())
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        // Drops requests kept from earlier tests, so lastRequest can only return one sent in this
        // test.
        MtopServerStandIn.clearRequests()
    }

    @After
    fun tearDown() {
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    /**
     * Idles the main looper every 5 ms until done holds or 10 s pass, then idles once more so work
     * posted with the last reply also runs. A timeout is left to the following asserts.
     */
    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun G8_feedbackFromTheRecordingPage_isSentForTheSong() {
        // Reply for the report API, with result true.
        File(folder.root, "mtop.whale.common.epsongreportservice.addreport.json")
                .writeText("""{"data":{"status":"0","msg":"","data":{"result":true}}}""")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val owner = KtxContext()

        WhaleReportHelper.showFeedbackDialog(activity, "321", owner, "独唱页")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("report") as WhaleReportChooseDialog
        val root = dialog.view!!
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        root.layout(0, 0, 1080, root.measuredHeight)
        val list = root.findViewById<RecyclerView>(R.id.report_list)
        // The helper supplies nine reasons, and the test passes none.
        assertEquals(9, list.adapter!!.itemCount)
        assertEquals("作品有杂音", list.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())

        // "人声伴奏声音过小" is reason 2.
        list.getChildAt(2).performClick()
        runUntil { MtopServerStandIn.lastRequest("mtop.whale.common.epsongreportservice.addreport") != null }

        val sent = MtopServerStandIn.lastRequest("mtop.whale.common.epsongreportservice.addreport")
        assertNotNull(sent)
        // The content id is the 321 given to showFeedbackDialog, and the report type follows the
        // tapped row. The content type 3 is set without any input from the test.
        assertEquals("321", sent.params["contentId"])
        assertEquals("2", sent.params["reportType"])
        assertEquals("3", sent.params["contentType"])
        // The sheet has closed once the report is sent.
        assertFalse(dialog.isAdded)
    }
}
