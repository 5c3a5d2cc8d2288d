/*
 * Shows the about screen with the app version, plus two hidden rapid-tap gestures that switch on
 * dev mode. Tapping the version text reveals the channel name. Tapping the logo shows a toast
 * instead, and that listener is attached only when ShareUtil.isValidChannel() is false. Both
 * handlers share lastClickTime and clickCount, so taps on the logo and the version label count
 * toward the same streak.
 */
package com.sl.whale.module.profile.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.profile.util.AppVersionHelper
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uibase.framework.UiModelActionBarHelper
import com.selvanix.music.util.ToastUtil

/**
 * @Name: WhaleAboutActivity
 * @Description: 关于界面
 */
class WhaleAboutActivity : WhaleUiActivity() {

    /**
     * Time of the previous tap on either gesture target; it starts at 0, so the first tap always
     * looks like a long gap.
     */
    private var lastClickTime = 0L

    /**
     * Length of the current run of quick taps, shared by both gestures.
     */
    private var clickCount = 0

    private val appLogoLazy: RemoteImageView? by lazy {
        findViewById<RemoteImageView>(AppIds.ViewIds.app_logo)
    }

    private val channelLazy: TextView? by lazy {
        findViewById<TextView>(AppIds.ViewIds.channel)
    }

    private val versionLazy: TextView? by lazy {
        findViewById<TextView>(AppIds.ViewIds.version)
    }


    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflaterView(inflater, R.layout.whale_activity_about, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        //绑定版本号数据
        val versionTextView = findViewById<TextView>(AppIds.ViewIds.version)
        // The version text is set here directly; versionLazy is used only for the click listener.
        versionTextView.text = AppVersionHelper.getAppVersion()

        if (!ShareUtil.isValidChannel()) appLogoLazy?.setOnClickListener { onLogoTap() }
        versionLazy?.setOnClickListener { onChannelTap() }
    }

    private fun onLogoTap() {
        val now = System.currentTimeMillis()
        // A gap over 500 ms restarts the streak at 0. Otherwise the count rises by one per tap.
        // Example: tap 1 sets the count to 0, taps 2 to 12 (each within 500 ms of the one before)
        // raise it to 11, and 11 > 10 triggers on the 12th tap.
        if (now - lastClickTime > 500) {
            clickCount = 0
        } else {
            clickCount++
            if (clickCount > 10) {
                clickCount = 0
                WhaleSettingActivity.setDevMode(true)
                ToastUtil.showToast("已开启debuggable模式(*^▽^*)")
            }
        }
        // Updated on every tap, so the 500 ms window is measured between consecutive taps, not
        // from the first tap.
        lastClickTime = now
    }

    private fun onChannelTap() {
        val now = System.currentTimeMillis()
        // Same rule with a threshold of 5: the count reaches 6 on the 7th quick tap, which turns
        // on dev mode and reveals the channel.
        if (now - lastClickTime > 500) {
            clickCount = 0
        } else {
            clickCount++
            if (clickCount > 5) {
                clickCount = 0
                WhaleSettingActivity.setDevMode(true)
                // The channel label stays hidden until this gesture completes.
                channelLazy?.visibility = View.VISIBLE
                channelLazy?.text = "渠道: ${BaseApplication.getApplication().channelName}"
            }
        }
        lastClickTime = now
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun initUiModel(): Int {
        return 6
    }

    override fun needUpdateStatusBarWithinSkin(): Boolean {
        return false
    }

    override fun initStatusBarDark(): Boolean {
        return false
    }

    override fun initActionBarTitle(): String {
        return "关于"
    }

    override fun onActionViewCreated(helper: UiModelActionBarHelper?) {
        super.onActionViewCreated(helper)
        // Removes the action bar shadow.
        helper?.setActionBarElevation(0f)
    }

}
