/*
 * Startup gate shown at launch. Unless the app is restarting, it asks for storage permission and
 * then polls on the shared handler every 50 ms until startup initialization reports done.
 * Logged-in users then go to the ad tail screen or home. Other users start one-click login, whose
 * LoginViewModel callbacks lead to the login page or to finishing every activity. Opening the auth
 * page sets pendingLoginCheck, so the next onResume sends the user to the login page, and
 * onDestroy clears the callbacks so the view model drops its references to this activity.
 */
package com.sl.whale.module.splash.ui

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.AppConfig
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.DeviceManager
import com.sl.whale.common.util.NotchUtils
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.component.lazyresource.LazyResourceManager
import com.sl.whale.config.clientconfig.ClientConfigHelper
import com.sl.whale.config.clientconfig.ClientConfigHelper2
import com.sl.whale.manager.startup.StartupInitManager
import com.sl.whale.module.adtail.AdTailStateChecker
import com.sl.whale.module.adtail.ui.AdTailActivity
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.login.view.RegisterOrLoginActivity
import com.sl.whale.module.login.viewmodel.LoginViewModel
import com.sl.whale.module.profile.WhaleUserInfoHelper
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.splash.viewmodel.SplashViewModel
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.logtrack.LogTrack

class SplashActivity : WhaleUiActivity() {
    /**
     * Read once from the launch intent; when true, the next screen gets the launch intent's data
     * and the scheme flag again.
     */
    private var fromScheme = false
    private var splashViewModel: SplashViewModel? = null
    private var loginViewModel: LoginViewModel? = null
    // 是否需要在 resume 的时候检查登录状态
    private var pendingLoginCheck = false
    private val tag = "SplashActivity"

    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, the main
     * thread; every post and removal of ensureAppRunnable goes through this one instance.
     */
    private val handler = Handler()

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        LogTrack.log(tag, "onContentViewInit")
        NotchUtils.initNotch(this)
        DeviceManager.instance.init(this)
        // Defaults to false when the intent is null or the extra is absent.
        fromScheme = intent?.getBooleanExtra("extra_from_scheme_activity", false) ?: false
        return inflaterView(inflater, R.layout.whale_splash_layout, viewGroup)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        LogTrack.log(tag, "onContentViewCreated: ${AppConfig.isRestarting}")
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        splashViewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)
        // A restarting app closes the splash at once, with no permission request or navigation.
        if (AppConfig.isRestarting) {
            finish()
        } else {
            requestPermissions()
        }
    }

    private fun requestPermissions() {
        // All three outcomes schedule the same work, so denying or cancelling the permission never
        // blocks startup.
        PermissionUtil.requestStoragePermission(object : PermissionUtil.PermissionCallback {
            override fun onPermissionsDenied() {
                scheduleEnsureApp(0L)
            }

            override fun onPermissionsGranted() {
                scheduleEnsureApp(0L)
            }

            override fun onPermissionCancel() {
                scheduleEnsureApp(0L)
            }
        })
    }

    private fun scheduleEnsureApp(delay: Long) {
        // Skips the work if the permission result arrives after the activity began finishing.
        if (!isActivityAlive()) {
            return
        }

        LazyResourceManager.getInstanceLazy().ensureLoaded()
        splashViewModel?.reportFirstLaunch()
        // Even with delay 0 this posts, so the runnable runs on a later message-loop pass, not
        // inside the permission callback.
        handler.postDelayed(ensureAppRunnable, delay)
    }

    private val ensureAppRunnable = object : Runnable {

        override fun run() {
            if (!isActivityAlive()) {
                return
            }

            val canDismiss: Boolean
            // If the readiness check throws, the runnable returns without reposting, so polling
            // stops there.
            try {
                canDismiss = this@SplashActivity.canDismiss()
                LogTrack.log(tag, "ensureAppRunnable Init SplashActivity canDismiss=$canDismiss")
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            if (!canDismiss) {

                // Removing first keeps at most one copy queued; if init finishes at 120 ms, checks
                // run at about 0, 50, 100 and 150 ms.
                handler.removeCallbacks(this)
                handler.postDelayed(this, 50L)
            } else {
                // Config fetching starts only after startup initialization has reported done.
                ClientConfigHelper.refresh()
                ClientConfigHelper2.fetchConfig()
                if (LoginManager.getInstanceLazy().isLoggedIn) {
                    openAdTailOrHome()
                    WhaleUserInfoHelper.refreshUserInfo()
                } else {
                    AdTailStateChecker.resetState()
                    //登陆流程
                    loginViewModel?.run {
                        //登陆状态回调
                        authResultCallback = { _, isResultOk ->
                            if (isResultOk) {
                                // A successful one-click auth finishes every tracked activity and
                                // this one, and does not open another screen from here.
                                resetAndFinishAll()
                            } else {
                                // A failed auth falls back to the regular login page with the
                                // fast-login-change flag off.
                                navigateToLogin(false)
                            }
                        }
                        // 跳转授权页面
                        jumpAuthPageCallback = {
                            pendingLoginCheck = true
                        }
                        // 跳转登录页
                        phoneLoginCallback = {
                            navigateToLogin(true)
                        }
                        // 开始一键登录
                        startOneClickLogin()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loginViewModel?.run {
            authResultCallback = null
            phoneLoginCallback = null
            jumpAuthPageCallback = null
        }
    }

    private fun openAdTailOrHome() {
        val ad = AdTailStateChecker.getTail()
        if (ad != null) {
            // The ad screen gets the launch data and the scheme flag so it can forward them; the
            // splash then closes.
            AdTailActivity.launcher.launch(this, ad, true, intent.data, fromScheme)
            finish()
        } else {
            cancelAndGoHome()
        }
    }

    private fun isActivityAlive() : Boolean {
        // Any of the three states counts as dead, so late posts and callbacks do nothing.
        return !(isFinishing || isDestroyed || supportFragmentManager.isDestroyed)
    }

    override fun onResume() {
        super.onResume()
        // Runs after the user returns from the auth page; navigateToLogin also finishes this
        // activity.
        if (pendingLoginCheck) {
            navigateToLogin(false)
        }
    }

    private fun resetAndFinishAll() {
        // Clearing the flag lets a later splash go through the full flow instead of finishing at
        // once.
        AppConfig.isRestarting = false
        LoginManager.getInstanceLazy().clearCallback()
        for (activity in AppManager.getInstance().allActivity) {
            activity.finish()
        }

        finish()
    }

    private fun navigateToLogin(isFastLoginChange: Boolean) {
        val intent = Intent(this, RegisterOrLoginActivity::class.java)
        if (this.fromScheme && getIntent() != null) {
            intent.data = getIntent().data
            intent.putExtra("extra_from_scheme_activity", true)
        }
        // True only when the view model's phone-login callback asks for the login page.
        intent.putExtra("extra_is_fast_login_change_login", isFastLoginChange)
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.whale_activity_tran_in, R.anim.whale_activity_tran_out)
    }

    private fun canDismiss(): Boolean {
        return StartupInitManager.isInitialized()
    }

    private fun cancelAndGoHome() {
        // Drops any queued poll so it cannot navigate a second time after going home.
        handler.removeCallbacks(ensureAppRunnable)
        goToHome()
    }

    /**
     * Back presses are ignored, so the user cannot leave while startup is still pending.
     */
    override fun onBackPressed() {}

    private fun goToHome() {
        val intent = Intent(this, WhaleHomeActivity::class.java)
        if (this.fromScheme && getIntent() != null) {
            intent.data = getIntent().data
            intent.putExtra("extra_from_scheme_activity", true)
        }
        startActivity(intent)
        overridePendingTransition(R.anim.whale_no_animation, R.anim.whale_no_animation)
        // Closes every tracked activity except WhaleHomeActivity instances, so the home screen is
        // what remains.
        for (activity in AppManager.getInstance().allActivity) {
            if (activity !is WhaleHomeActivity) {
                activity.finish()
            }
        }
    }

    override fun initUiModel(): Int {
        return 4
    }

    /**
     * This and the overrides after it return fixed values that turn off the dark status bar,
     * skin-driven status bar updates, the skin background and statistics for this screen.
     */
    override fun initStatusBarDark(): Boolean {
        return false
    }

    override fun needUpdateStatusBarWithinSkin(): Boolean {
        return false
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun isNeedStatistics(): Boolean {
        return false
    }
}
