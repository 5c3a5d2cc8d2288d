/*
 * Tests the manual update check. setUp points MtopServerStandIn at a temporary folder through a
 * system property, and answer() writes the checkupdate reply into that folder, so the reply must
 * be written before the check starts. checkManuallyAndWait() starts the check, then pumps the main
 * looper until a dialog or a toast appears. With needUpgrade true, the test expects a dialog and
 * the server's newVersion in updateResp. With needUpgrade false, it expects no dialog and the
 * app's fixed toast text.
 */
package com.sl.whale.manager.autoupgrade

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.alibaba.xlab.library.XAutoUpdateManager
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil
import com.sl.whale.manager.autoupgrade.task.InitAutoUpdateTask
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * A5: the upgrade check (mtop.whale.common.epgetconfigservice.checkupdate) prompts to update when the
 * server offers a newer version, and only says "latest version" when it offers none.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class A5UpgradeCheckTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        ContextUtil.init(app)
        AppManager.getInstance().init(app as Application)
        // Replies are read from files in this folder; tearDown clears the property so no later
        // test reads a folder that TemporaryFolder has already deleted.
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        // Empties the request log so the lastRequest assertions only see this test's calls.
        MtopServerStandIn.clearRequests()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        InitAutoUpdateTask("INIT_AUTO_UPDATE_TASK").a()
    }

    @After
    fun tearDown() {
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    /**
     * Writes the reply under the API's name plus ".json". For example, answer(true, "99.0.0")
     * gives needUpgrade:true, newVersion "99.0.0" and a title built from that version.
     */
    private fun answer(needUpgrade: Boolean, newVersion: String) {
        File(folder.root, "mtop.whale.common.epgetconfigservice.checkupdate.json").writeText(
            """{"data":{"status":"0","msg":"","data":{"needUpgrade":$needUpgrade,"forceUpgrade":0,
               "title":"发现新版本 $newVersion","content":"修复了一些问题","upgradeUrl":"http://127.0.0.1:9/whale.apk",
               "md5":"","newVersion":"$newVersion","upgradeContent":""}}}"""
        )
    }

    private fun checkManuallyAndWait() {
        XAutoUpdateManager.getInstance().checkUpdateManually()
        // The loop stops as soon as a dialog or a toast exists, or after 10 000 ms. Each pass runs
        // the posted main-thread work and then sleeps 5 ms so background threads can move on.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline
            && ShadowDialog.getLatestDialog() == null && ShadowToast.getLatestToast() == null) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // One more idle runs anything posted after the exit condition held, such as work queued
        // right after the dialog was shown.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun newerVersionOnTheServerPromptsToUpdate() {
        answer(needUpgrade = true, newVersion = "99.0.0")

        checkManuallyAndWait()

        assertNotNull("the stand-in got the check",
            MtopServerStandIn.lastRequest("mtop.whale.common.epgetconfigservice.checkupdate"))
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull("an update prompt is shown", dialog)
        // updateResp is nullable, so a missing response fails as null against "99.0.0" instead of
        // throwing.
        assertEquals("99.0.0", XAutoUpdateManager.getInstance().updateResp?.newVersion)
    }

    @Test
    fun sameVersionOnTheServerDoesNotPrompt() {
        answer(needUpgrade = false, newVersion = "1.0.0")

        checkManuallyAndWait()

        assertNotNull(MtopServerStandIn.lastRequest("mtop.whale.common.epgetconfigservice.checkupdate"))
        // The wait may have ended on the toast, so this confirms that no dialog came alongside it.
        assertNull("no update prompt", ShadowDialog.getLatestDialog())
        // the app's callback (InitAutoUpdateTask.onCheckUpdateStatusChanged) has the last word
        assertEquals("当前已是鲸鸣最新版本啦！", ShadowToast.getTextOfLatestToast())
    }
}
