/*
 * Shows a full-screen ad image for a set number of seconds, then leaves, usually to the home
 * screen. start, reached directly or through Launcher, packs the ad and flags into an intent and
 * marks the ad as shown in AdTailManager. onContentViewCreated reads them back, loads the image
 * and starts a one-second countdown: countdownTask takes a second off, and the handler then shows
 * or hides the skip label, reschedules or ends the ad. Every exit runs through finishAd, which may
 * open home, stops the countdown, clears the shown flag, finishes, and may post the stop event
 * that pairs with the start event posted on creation. A click on the loaded image can instead open
 * the ad's link in the home screen.
 */
package com.sl.whale.module.adtail.ui

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.imageview.WhaleRemoteImageView
import com.sl.whale.module.adtail.AdTailManager
import com.sl.whale.module.adtail.event.AdTailStateEvent
import com.sl.whale.module.adtail.track.PageTracker
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.splash.model.AdTail
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.util.DensityUtil
import org.jetbrains.anko.backgroundDrawable
import java.io.Serializable
import java.util.HashMap

class AdTailActivity : WhaleUiActivity() {
    companion object {
        /**
         * Extras are read back by the same keys in onContentViewCreated; the uri, when given,
         * becomes intent data that goToHome may forward.
         */
        fun start(activity: Activity, adTail: AdTail, withGoHome: Boolean, uri: Uri?, isFromScheme: Boolean) {
            val intent = Intent()
            if (uri != null) {
                intent.data = uri
            }
            intent.setClass(activity, AdTailActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("ad_tail", adTail as Serializable)
            intent.putExtra("with_go_home", withGoHome)
            intent.putExtra("is_from_scheme", isFromScheme)
            // Set before launch and cleared only in finishAd, so the flag covers the whole time
            // this screen is up.
            AdTailManager.instance.adShown = true
            activity.startActivityForResult(intent, 100)
            activity.overridePendingTransition(R.anim.whale_no_animation, R.anim.whale_no_animation)
        }

        /** Opens the ad screen (the splash and the return-from-background rule use this name). */
        @JvmField
        val launcher = Launcher

        @JvmField
        val LAUNCHER = Launcher
    }

    /**
     * Delegates straight to start; both companion fields hold this same object.
     */
    object Launcher {
        fun launch(activity: Activity, adTail: AdTail, withGoHome: Boolean, uri: Uri?, isFromScheme: Boolean) =
            start(activity, adTail, withGoHome, uri, isFromScheme)
    }

    private var imageView: WhaleRemoteImageView? = null
    private var skipText: TextView? = null
    private var remainingSeconds: Int = 0
    private var showTime: Int = 0
    private var escapeTime: Int = 0
    private var isFromScheme = false

    private var rootView: FrameLayout? = null

    private val tracker = PageTracker()

    private var withGoHome = true

    /**
     * Runs one second after each scheduleCountdown call, so each tick removes a second before the
     * handler reacts.
     */
    private val countdownTask = Runnable {
        remainingSeconds--
        handler.sendEmptyMessage(1)
    }

    private val handler = Handler(Handler.Callback { msg ->
        if (msg.what == 1) {
            // Example with showTime 5 and escapeTime 3: ticks take remainingSeconds to 4 (label
            // hidden), then 3, 2 and 1 (label shows 3s, 2s, 1s), then 0 ends the ad about five
            // seconds after start.
            if (remainingSeconds <= 0) {
                skipText?.text = "跳过(0s)"
                finishAd()
            } else {
                // The skip label appears only during the last escapeTime seconds; both non-final
                // branches reschedule, so the chain runs until zero.
                if (remainingSeconds <= escapeTime) {
                    skipText?.visibility = View.VISIBLE
                    skipText?.text = "跳过(${remainingSeconds}s)"
                    scheduleCountdown()
                } else {
                    skipText?.visibility = View.INVISIBLE
                    scheduleCountdown()
                }
            }
        }
        false
    })

    // 广告展示期间屏蔽返回键
    override fun onBackPressed() {

    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_ad_tail_layout, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Paired with the STOP event posted by finishAd, except when the ad is left through the
        // image click.
        EventCenter.getInstance().post(AdTailStateEvent(AdTailStateEvent.STATE_START))

        /**
         * 当前需要展示的 ad detail
         */
        @Suppress("DEPRECATION")
        var adTail: AdTail? = if (intent == null) {
            null
        } else {
            (intent?.getSerializableExtra("ad_tail") as? AdTail)
        }

        // A missing or wrongly typed extra ends the ad at once, with withGoHome still true, so
        // home opens.
        if (adTail == null) {
            finishAd()
            return
        }

        withGoHome = intent?.getBooleanExtra("with_go_home", true) ?: true
        isFromScheme = intent?.getBooleanExtra("is_from_scheme", false) ?: false

        rootView = view?.findViewById<FrameLayout>(R.id.rootView)
        imageView = view?.findViewById<WhaleRemoteImageView>(R.id.ad_tail_image)
        skipText = view?.findViewById<TextView>(R.id.skip_text)

        if (withGoHome) {
            rootView?.backgroundDrawable = ResourceUtils.getDrawable2(R.drawable.whale_splash_bg)
        }

        val imageOptions = ImageOptions.Builder.forSize(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight())
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    // A failed image load ends the ad right away.
                    override fun onFailure(id: String?, throwable: Throwable?) {
                        finishAd()
                    }

                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        // 记录最新的 ad tail id
                        WhaleSharePreference.invoke().putStringForWhale("cache_open_ad_tail_id", adTail?.adId ?: "")
                        WhaleSharePreference.invoke().putLongForWhale("cache_open_ad_tail_time", System.currentTimeMillis())

                        val exposeMap = HashMap<String, String>()
                        // Milliseconds from AdTailManager's lastCheckTime until the image is set.
                        exposeMap["loading_time"] = (System.currentTimeMillis() - AdTailManager.instance.lastCheckTime).toString()
                        exposeMap["url"] = adTail?.jumpPageUrl ?: ""
                        tracker.trackEvent("页面曝光", exposeMap)

                        // The click is bound only once the image has loaded; without a link or a
                        // logged-in user it is tracked but does nothing else.
                        imageView?.clickWithTrigger(block = {
                            val clickMap = HashMap<String, String>()
                            clickMap["url"] = adTail?.jumpPageUrl ?: ""
                            tracker.trackEvent("点击跳转", clickMap)

                            if (!TextUtils.isEmpty(adTail?.jumpPageUrl) && LoginManager.instance().isLoggedIn()) {
                                openScheme(adTail?.jumpPageUrl!!)
                                // Clearing withGoHome keeps finishAd from opening home again after
                                // openScheme did, and passing false skips the STOP event.
                                withGoHome = false
                                finishAd(false)
                            }
                        })
                    }
                })
                .build()

        ImageLoaderFacade.display(imageView, adTail?.picFile, imageOptions)

        skipText?.clickWithTrigger(block = {
            finishAd()
        })

        // Missing values become 0, and a showTime of 0 ends the ad without a countdown.
        showTime = adTail?.showTime ?: 0
        escapeTime = adTail?.escapeTime ?: 0

        if (showTime == 0) {
            finishAd()
            return
        }
        // Keeps the skip window inside the ad, so escapeTime 8 with showTime 5 becomes 5 and the
        // label shows from the first tick.
        if (escapeTime > showTime) {
            escapeTime = showTime
        }
        remainingSeconds = showTime
        scheduleCountdown()
    }

    private fun scheduleCountdown() {
        handler.postDelayed(countdownTask, 1000)
    }

    /**
     * Shared exit for timeout, skip, load failure and bad input; removeCallbacks drops any pending
     * countdown tick.
     */
    private fun finishAd(postStateEvent: Boolean = true) {
        if (withGoHome) {
            goToHome()
        }
        handler.removeCallbacks(countdownTask)
        AdTailManager.instance.adShown = false
        finish()
        if (postStateEvent) {
            EventCenter.getInstance().post(AdTailStateEvent(AdTailStateEvent.STATE_STOP))
        }
    }

    /**
     * 开始主页
     */
    private fun goToHome() {
        val mainIntent = Intent(this, WhaleHomeActivity::class.java)
        // The launch uri is passed on only when the screen came from a scheme and data exists;
        // otherwise home opens plain.
        if (isFromScheme && intent != null && intent.data != null) {
            mainIntent.data = intent.data
            mainIntent.putExtra("extra_from_scheme_activity", true)
        }
        startActivity(mainIntent)
        overridePendingTransition(R.anim.whale_no_animation, R.anim.whale_no_animation)
    }

    private fun openScheme(scheme: String) {
        val resultIntent = Intent(this, WhaleHomeActivity::class.java)

        var uri: Uri? = null
        // If parsing throws, uri stays null and home opens without data or the scheme flag.
        try {
            uri = Uri.parse(scheme)
        } catch (t: Throwable) {
        }

        if (uri != null) {
            resultIntent.data = uri
            resultIntent.putExtra("extra_from_scheme_activity", true)
        }
        startActivity(resultIntent)
        overridePendingTransition(R.anim.whale_no_animation, R.anim.whale_no_animation)
    }

    /**
     * These overrides answer base-class hooks with fixed values.
     */
    override fun needUpdateStatusBarWithinSkin(): Boolean = false

    override fun isApplySkinBg(): Boolean = false

    override fun isNeedStatistics(): Boolean = false

    override fun initUiModel(): Int {
        return 4
    }

    override fun initStatusBarDark(): Boolean {
        return false
    }
}
