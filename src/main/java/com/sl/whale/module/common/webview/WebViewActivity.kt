/*
 * Shows the page at the url passed in params inside a WebView, and switches the state layout
 * between loading, error and content around it. initBundle reads url and title, and
 * onContentViewCreated sets the title, then configures the WebView and starts the load. The
 * WebViewClient callbacks drive the states: an error moves to Error, and a finished load moves to
 * INIT and shows the page. Links tapped inside the page are passed to Navigator instead of loading
 * here. getPageName maps the title to a tracking page pair.
 */
package com.sl.whale.module.common.webview

import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.statelayout.StateLayout
import kotlinx.android.synthetic.main.whale_activity_webview.*

class WebViewActivity : WhaleUiActivity() , IWhalePageNameHolder{
    private var url = ""
    private var title = ""
    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_webview, container)
    }

    override fun initActionBarTitle(): String = ""

    override fun isApplySkinBg(): Boolean = false

    override fun initBundle(bundle: Bundle) {
        super.initBundle(bundle)
        // Both values fall back to empty when the key is missing, so a missing url still reaches
        // loadUrl.
        url = params.getString("url", "")
        title = params.getString("title", "")
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        updateActionBarTitle(title)
        getCommonViewModel()
    }

    override fun initStatusBarDark(): Boolean {
        return false
    }

    override fun initListener() {
        super.initListener()
        stateLayout.setOnClickStateLayoutListener(object : StateLayout.OnClickStateLayoutListener {
            override fun onClick(state: StateLayout.State?) {
                when (state ?: return) {
                    StateLayout.State.Error -> {
                        webView.reload()
                    }
                    else -> {
                    }
                }
            }

        })
    }

    private fun getCommonViewModel() {
        // Transparent background and background alpha let the activity behind show through the
        // page.
        webView.setBackgroundColor(0) // 设置背景色
        webView.background.alpha = 0 // 设置填充透明度 范围：0-255

        with(webView.settings) {
            javaScriptEnabled = true
            useWideViewPort = true
            builtInZoomControls = true
            loadWithOverviewMode = true
            // Uses a cached copy when one exists, even if stale, and goes to the network only when
            // nothing is cached.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        webView.webViewClient = (object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Navigator.from("expectopatronum://webPage")
                    .param("webURL", url)
                    .open()

                // Returning true keeps this WebView from loading the link itself, so this WebView
                // stays on the first page.
                return true
            }

            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String,
                failingUrl: String
            ) {
                // Moves the layout to Error, which initListener turns into a reload on tap.
                getFastClickInterrupt()
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Called even after a failed load; showContentState then keeps the Error state.
                showContentState()
            }
        })

        // The WebView is hidden before loading starts and shown again only by showContentState.
        showLoadingState() // loading
        webView.loadUrl(url)
    }

    private fun getFastClickInterrupt() {
        // Only changes state when needed, so repeated error callbacks don't rebuild the error
        // view.
        if (stateLayout.currentState != StateLayout.State.Error) {
            stateLayout.changeState(StateLayout.State.Error)
        }
    }

    private fun showLoadingState() {
        if (stateLayout.currentState != StateLayout.State.Loading) {
            stateLayout.changeState(StateLayout.State.Loading)
            webView.visibility = View.INVISIBLE
        }
    }

    private fun showContentState() {
        val currentState = stateLayout.currentState
        // Example: a load fails, onReceivedError sets Error, then onPageFinished arrives and
        // returns here, so the error view stays.
        if (currentState == StateLayout.State.INIT || currentState == StateLayout.State.Error) {
            // error should be refreshed by click
            return
        }

        stateLayout.changeState(StateLayout.State.INIT)
        webView.visibility = View.VISIBLE
    }

    override fun getPageName(): Pair<String, String> {
        var pageName:Pair<String, String> = Pair.create("undefined", "undefined")
        // Five fixed titles each map to a PageIds entry. Any other title, including an empty one,
        // keeps the undefined pair.
        when (params.getString("title", "")){
            "用户协议"->{
               pageName = PageNameRegistry2.PageIds.userAgreementPage
            }

            "隐私政策"->{
                pageName = PageNameRegistry2.PageIds.privacyPolicyPage
            }

            "原创音乐上传指引"->{
                pageName = PageNameRegistry2.PageIds.settingsOriginalMusicUploadGuidePage
            }

            "版权保护投诉指引"->{
                pageName = PageNameRegistry2.PageIds.settingsCopyrightComplaintGuidePage
            }

            "社区公约"->{
                pageName = PageNameRegistry2.PageIds.settingsCommunityRulesPage
            }
        }
        return pageName
    }

    companion object
}
