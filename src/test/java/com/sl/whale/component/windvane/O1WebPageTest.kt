/*
 * Opens WVFragmentUCWebViewActivity through Robolectric with the page URL URL-encoded under KEY_ID
 * plus optional string extras. The tests then drive the web view's client directly: onPageFinished
 * triggers the title handling, and shouldOverrideUrlLoading shows which links leave the page. Each
 * test builds its own activity through open(), and the checks read the shadow web view's last
 * loaded URL and the application's queue of started activities.
 */
package com.sl.whale.component.windvane

import android.content.Intent
import android.taobao.windvane.extra.uc.WVUCWebView
import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.manager.init.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URLEncoder

/**
 * O1: the in-app web page opens with the extras the `webPage` command hands it (the URL under
 * `webURL`, URL-encoded as links carry it), loads the page, and once loaded shows the native
 * title bar when the link asks for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class O1WebPageTest {

    /**
     * The query holds "&" and "=", so the URL must be encoded for the extra and decoded again to
     * match this exact string.
     */
    private val page = "https://h5.example/event.html?id=7&whale_statusBarStyle=black"

    private fun open(vararg extras: Pair<String, String>): WVFragmentUCWebViewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WVFragmentUCWebViewActivity::class.java)
        // The page URL is always encoded; the remaining extras are passed as plain strings.
        intent.putExtra(WVFragmentUCWebViewActivity.KEY_ID, URLEncoder.encode(page, "utf-8"))
        extras.forEach { intent.putExtra(it.first, it.second) }
        // setup() runs the activity through create, start and resume, so the page load has already
        // been requested when open returns.
        return Robolectric.buildActivity(WVFragmentUCWebViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun pageLoadsDecodedUrlAndShowsNativeTitle() {
        // title_style "0" together with a title is the case that shows the native title bar once
        // loading finishes.
        val activity = open("title_style" to "0", "title" to "周年活动")
        val webView = activity.getWebView() as WVUCWebView
        assertEquals(page, shadowOf(webView).lastLoadedUrl)

        // the page finishes loading: the native title bar replaces the floating back button
        shadowOf(webView).webViewClient.onPageFinished(webView, page)
        val titleBar = activity.findViewById<View>(R.id.webview_native_title_layout)
        assertEquals(View.VISIBLE, titleBar.visibility)
        assertEquals("周年活动", activity.findViewById<TextView>(R.id.webview_native_title).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.back).visibility)
    }

    @Test
    fun pageWithOwnTitleKeepsFloatingBackButton() {
        // With no title extras, the native bar stays gone and the floating back button remains
        // visible.
        val activity = open()
        val webView = activity.getWebView() as WVUCWebView
        shadowOf(webView).webViewClient.onPageFinished(webView, page)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.webview_native_title_layout).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.back).visibility)
    }

    @Test
    fun backWithoutHistoryClosesThePage() {
        val activity = open()
        // The web view has no history, so back finishes the activity instead of going back in the
        // page.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun ordinaryLinksStayInThePage() {
        val activity = open()
        val webView = activity.getWebView() as WVUCWebView
        // false means the web view keeps handling the https link itself.
        assertFalse(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://h5.example/next.html"))
    }

    @Test
    fun appLinksFromThePageOpenTheirScreen() {
        val activity = open()
        val webView = activity.getWebView() as WVUCWebView
        // An app-scheme link returns true, and the application starts an activity whose data is
        // the full link, query included.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "expectopatronum://gallery_selector?max=3"))
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("expectopatronum://gallery_selector?max=3", started.data.toString())
    }
}
