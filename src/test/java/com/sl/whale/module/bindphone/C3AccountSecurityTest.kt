/*
 * Opens the account-security page the way its link does and checks that it shows what the accounts
 * API answered. setUp points MtopServerStandIn at a fresh temporary folder, clears its recorded
 * requests and sets up image loading. The test writes the API's answer as a JSON file named after
 * the API, follows the link, and builds the started activity from the recorded intent. It then
 * idles the looper and measures and lays out the window until the nickname shows or 10 seconds
 * pass. tearDown shuts Fresco down and clears the data-dir property, so later tests don't read
 * this folder.
 */
package com.sl.whale.module.bindphone

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ContextUtil
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.bindphone.ui.AccountNumberBindActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * C3: account security opens from its link (`expectopatronum://account_bind`) and lists the phone
 * and the third-party accounts the server says are bound to the user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class C3AccountSecurityTest {
    /**
     * Used both as the name of the answer file and as the key for lastRequest.
     */
    private val accountsApi = "mtop.xlab.whale.user.accountservice.getuseraccounts"

    /**
     * A new folder for each test, deleted afterwards by the JUnit rule.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication())
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        // Cleared so that lastRequest can only see requests made during this test.
        MtopServerStandIn.clearRequests()
        val app = RuntimeEnvironment.getApplication()
        if (app.applicationInfo.nativeLibraryDir == null) app.applicationInfo.nativeLibraryDir = app.cacheDir.absolutePath
        // as the start task does (InitImageTask): the app's image loader over Fresco
        ImageLoaderFacade.init(app)
        RemoteImageView.initialize(Fresco.getDraweeControllerBuilderSupplier())
    }

    @After
    fun tearDown() {
        Fresco.shutDown()
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    /**
     * Walks the tree depth-first and collects the text of visible TextViews in tree order. Only
     * each view's own visibility is checked, so a visible TextView inside a GONE parent is still
     * collected.
     */
    private fun texts(view: View, into: MutableList<String> = ArrayList()): List<String> {
        if (view is TextView && view.visibility == View.VISIBLE) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    @Test
    fun boundAccountsShowOnTheirRows() {
        // The phone number arrives already masked; one third-party account is listed, with from
        // "1" and a nickname.
        File(folder.root, "$accountsApi.json").writeText(
            """{"data":{"status":"0","msg":"","data":{"phone":"138****1111","thirdAccountList":[{"from":"1","nickname":"鲸鱼微信"}]}}}""")
        // navigate() returning true means the navigator took the link. The activity is only
        // recorded as started, so the test reads nextStartedActivity and builds the activity
        // itself.
        assertTrue(Navigator.from("expectopatronum://account_bind").navigate())
        val started: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AccountNumberBindActivity::class.java.name, started.component!!.className)
        // Built with the started intent, so the page sees exactly what the link put into it.
        val page = Robolectric.buildActivity(AccountNumberBindActivity::class.java, started).setup().get()

        val root = page.window.decorView
        val deadline = System.currentTimeMillis() + 10_000
        // Each pass runs pending main-thread tasks, then measures and lays out at a fixed
        // 1080x1920 size, so views that appear only after a layout pass exist before texts reads
        // the tree.
        while ("鲸鱼微信" !in texts(root) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            Thread.sleep(10)
        }
        val shown = texts(root)
        // A recorded request shows that the page asked the accounts API for what it displays.
        assertNotNull(MtopServerStandIn.lastRequest(accountsApi))
        assertTrue(shown.toString(), "鲸鱼微信" in shown)
        // The phone number must show exactly as the server gave it, mask included.
        assertTrue(shown.toString(), "138****1111" in shown)
    }
}
