/*
 * Opens the special-field rank screen through its view link and checks what it shows. First it
 * checks that the manifest resolves the link to SpecialFieldRankActivity. openByLink builds that
 * activity from the link intent, waits for the Top.List request and its answer, and gives the
 * decor a fixed-size layout pass. texts() then collects the visible strings. Each controller is
 * kept in opened so tearDown can end its activity.
 */
package com.sl.whale.rank

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selvanix.music.uibase.ui.actionbar.ActionView
import com.sl.whale.R
import com.sl.whale.user.view.WhaleConfirmDialog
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * R1: the link expectopatronum://sf_rank opens the special-field rank, which shows the user's own
 * place and the ranked users (with their pass counts) that Top.List gave.
 */
@RunWith(RobolectricTestRunner::class)
class R1Test {
    @get:Rule
    val folder = TemporaryFolder()

    private val rankApi = "mtop.ep.appServer.mp.lumos-whale.v1.Top.List"

    /**
     * The answer file for Top.List is written by each test, except the one that checks the screen
     * with no answer.
     */
    @Before
    fun setUp() {
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        MtopServerStandIn.clearRequests()
    }

    /**
     * The controllers are kept so every activity a test opened is paused, stopped and destroyed in
     * tearDown, and does not linger into the next test.
     */
    private val opened = ArrayList<ActivityController<SpecialFieldRankActivity>>()

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    /**
     * Walks the tree depth first. It skips any view that is not shown, and with it that view's
     * children, because isShown needs the view and all its ancestors to be visible and attached.
     * It collects the trimmed text of every non-blank TextView into out.
     */
    private fun texts(view: View, out: MutableList<String> = ArrayList()): List<String> {
        if (view.isShown) {
            if (view is TextView && !view.text.isNullOrBlank()) out.add(view.text.toString().trim())
            if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        }
        return out
    }

    /**
     * It waits up to 10 seconds for the Top.List request, then idles 20 more times so the answer
     * can be bound. The measure and layout pass at 1080×1920 creates views that are only added
     * during layout, before the texts are read.
     */
    private fun openByLink(): Activity {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("expectopatronum://sf_rank"))
        val resolved = RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)
        assertNotNull("the link resolves to an activity", resolved)
        assertEquals(SpecialFieldRankActivity::class.java.name, resolved!!.activityInfo.name)
        val controller = Robolectric.buildActivity(SpecialFieldRankActivity::class.java, link).setup()
        opened.add(controller)
        val activity = controller.get()
        val decor = activity.window.decorView
        val deadline = System.currentTimeMillis() + 10_000
        while (MtopServerStandIn.lastRequest(rankApi) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * The cnt values 20 and 18 must show followed by 首, next to the names. The user's own entry
     * (self) must show too.
     */
    @Test
    fun rankShowsTheUsersTheServerGave() {
        File(folder.root, "$rankApi.json").writeText("""{"data":{"status":"0","msg":"","data":{
            "self":{"user_id":"30001","index":"12","name":"我自己","cnt":"4"},
            "list":[{"user_id":"1","index":"1","name":"第一名","cnt":"20"},
                    {"user_id":"2","index":"2","name":"第二名","cnt":"18"}]}}}""")

        val activity = openByLink()

        assertNotNull("Top.List was asked", MtopServerStandIn.lastRequest(rankApi))
        val shown = texts(activity.window.decorView)
        assertTrue("texts: $shown", shown.containsAll(listOf("我自己", "第一名", "第二名", "20首", "18首")))
    }

    /**
     * onActionViewClick gets a new ActionView, so any action-bar icon click counts here.
     * executePendingTransactions adds the dialog fragment before it is looked up. The failure
     * message lists JumperManager's current activity and the fragments, to help trace a missing
     * dialog.
     */
    @Test
    fun theHelpIconExplainsTheRankAndConfirmClosesIt() {
        val activity = openByLink() as SpecialFieldRankActivity
        activity.onActionViewClick(ActionView(ImageView(activity)))
        shadowOf(Looper.getMainLooper()).idle()

        activity.supportFragmentManager.executePendingTransactions()
        val dialogs = activity.supportFragmentManager.fragments.filterIsInstance<WhaleConfirmDialog>()
        assertEquals("current: ${com.sl.whale.module.profile.util.JumperManager.getInstance().currentActivity} fragments: ${activity.supportFragmentManager.fragments}", 1, dialogs.size)
        val dialog = dialogs[0]
        val shown = texts(dialog.view!!)
        assertTrue("texts: $shown", shown.contains(activity.getString(R.string.whale_rank_help_tip)))
        // A GONE cancel button leaves confirm as the only way to close the help.
        assertEquals("only the confirm button", View.GONE, dialog.view!!.findViewById<View>(R.id.cancel).visibility)

        dialog.view!!.findViewById<View>(R.id.confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is WhaleConfirmDialog })
    }

    /**
     * No answer file is written, so no ranked rows appear, and no visible text ends in 首.
     */
    @Test
    fun withoutAnAnswerNoRankedUsersAreShown() {
        val activity = openByLink()

        val shown = texts(activity.window.decorView)
        assertTrue("texts: $shown", shown.none { it.endsWith("首") })
    }
}
