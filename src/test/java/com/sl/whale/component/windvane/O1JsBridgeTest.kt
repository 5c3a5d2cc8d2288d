/*
 * Initialises WindVaneEnv, creates a WVUCWebView and calls plugins by bridge name and action, with
 * a JSON parameter string and a callback id. The clipboard test puts text on the system clipboard,
 * then reads the JavaScript the view last evaluated to find the callback id and that text. The
 * second test expects callPlugin to return false for an unknown bridge and for an unknown action
 * on a known bridge.
 */
package com.sl.whale.component.windvane

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.taobao.windvane.extra.uc.WVUCWebView
import com.sl.whale.manager.init.BaseApplication
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * O1: a web page calls the app's JS bridges through the "WindVane" object that WindVaneEnv sets
 * up; the answer goes back to the page's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class O1JsBridgeTest {

    @Test
    fun pageReadsTheClipboardThroughTheBridge() {
        val app = RuntimeEnvironment.getApplication()
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("share", "鲸鱼口令 abc123"))
        // WindVaneEnv is initialised before the view is created, in both tests.
        WindVaneEnv.init(app)
        val page = WVUCWebView(app)

        assertTrue(page.callPlugin("ClipboardJSBridge", "getClipboardData", "{}", "cb-1"))

        // No looper is idled, so the reply must already have been evaluated by the time callPlugin
        // returns.
        val answer = shadowOf(page).lastEvaluatedJavascript
        assertTrue(answer, answer.contains("onsuccess('cb-1'"))
        assertTrue(answer, answer.contains("鲸鱼口令 abc123"))
    }

    @Test
    fun unknownBridgeOrActionIsNotHandled() {
        val app = RuntimeEnvironment.getApplication()
        WindVaneEnv.init(app)
        val page = WVUCWebView(app)

        // Both an unknown bridge name and an unknown action return false, and neither is handled.
        assertFalse(page.callPlugin("NoSuchJSBridge", "anything", "{}", "cb-2"))
        assertFalse(page.callPlugin("ClipboardJSBridge", "noSuchAction", "{}", "cb-3"))
    }
}
