package com.sl.whale.common.base

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.uibase.manager.AppManager
import com.sl.whale.R
import com.sl.whale.common.util.ClipboardUtils
import com.sl.whale.manager.init.BaseApplication
import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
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
 * N3: a share password copied to the clipboard is sent to the server to be decoded
 * (mtop.whale.common.epgetconfigservice.decodetokenkey) when a page checks the clipboard.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class N3SharePasswordTest {

    class PageActivity : XiamiUiBaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so that anything the base activity builds
            // there is styled with it.
            setTheme(R.style.Theme_Whale)
            super.onCreate(savedInstanceState)
        }

        /**
         * An empty FrameLayout is enough content, because the tests only need a running page to
         * pass to checkClipboard.
         */
        override fun onContentViewInit(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(this)
    }

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var clipboard: ClipboardManager
    private lateinit var page: PageActivity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        ContextUtil.init(app)
        AppManager.getInstance().init(app)
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        // Clearing the recorded requests keeps lastRequest and requests() limited to the calls the
        // current test makes.
        MtopServerStandIn.clearRequests()
        clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        page = Robolectric.buildActivity(PageActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // Removing the property stops later tests from reading replies out of this test's folder,
        // which TemporaryFolder deletes.
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    /**
     * Polls done while draining the main looper every 5 ms, for up to millis. The final idle runs
     * any work posted after done turned true. When done is always false it waits the full time,
     * which gives background work in the negative tests a chance to do what it must not.
     */
    private fun waitFor(millis: Long = 10_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun answer(json: String) {
        File(folder.root, "mtop.whale.common.epgetconfigservice.decodetokenkey.json").writeText(json)
    }

    private fun clipText(): String =
        clipboard.primaryClip?.getItemAt(0)?.text?.toString() ?: ""

    @Test
    fun aCopiedPasswordIsDecodedAndAGoneWorkIsReportedWithTheServerMessage() {
        answer("""{"data":{"status":"600003","msg":"作品已经不存在了","data":null}}""")
        val password = "复制这段口令打开鲸鸣 #K7Q2X9#"
        clipboard.setPrimaryClip(ClipData.newPlainText("whale", password))

        WhaleCommonViewModel().checkClipboard(page, true, true)
        waitFor { ShadowToast.getTextOfLatestToast() != null }

        val request = MtopServerStandIn.lastRequest("mtop.whale.common.epgetconfigservice.decodetokenkey")
        assertNotNull("the password went to the server", request)
        // The whole clipboard text is sent as shareKey, not only the part between the # marks.
        assertEquals(password, request!!.params["shareKey"])
        assertEquals("作品已经不存在了", ShadowToast.getTextOfLatestToast())
        // the used password is taken off the clipboard
        assertEquals("", clipText())
    }

    @Test
    fun textWithABlockedKeywordIsNotSent() {
        answer("""{"data":{"status":"600003","msg":"x","data":null}}""")
        // keywords is shared state on ClipboardUtils, so the entry is removed in finally even if
        // the check throws.
        ClipboardUtils.keywords.add("验证码")
        clipboard.setPrimaryClip(ClipData.newPlainText("sms", "您的验证码是 1234"))

        try {
            WhaleCommonViewModel().checkClipboard(page, true, true)
            waitFor(1_000) { false }
        } finally {
            ClipboardUtils.keywords.remove("验证码")
        }

        assertTrue(MtopServerStandIn.requests().isEmpty())
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals("您的验证码是 1234", clipText())
    }

    @Test
    fun nothingIsReadWhenThePageHasTheClipboardCheckOff() {
        answer("""{"data":{"status":"600003","msg":"x","data":null}}""")
        clipboard.setPrimaryClip(ClipData.newPlainText("whale", "#K7Q2X9#"))

        WhaleCommonViewModel().checkClipboard(page, false, true)
        waitFor(1_000) { false }

        assertTrue(MtopServerStandIn.requests().isEmpty())
    }
}
