/*
 * Runs the entry step of login. If phone-state permission is held and NetworkUtils.isSpduEnabled()
 * is true, it wires three callbacks on LoginViewModel and starts one-click login. Otherwise it
 * goes straight to RegisterOrLoginActivity. Every path either forwards to that activity and
 * finishes, or finishes all activities through logout. Intent extras are read before startLogin,
 * so the forwarded intent carries the scheme data and the go-home flag.
 */
package com.sl.whale.module.login.view

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.sl.whale.AppConfig
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.DeviceManager
import com.sl.whale.common.util.NetworkUtils
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.module.login.viewmodel.LoginViewModel
import com.sl.whale.module.profile.manager.LoginManager
import com.selvanix.music.uibase.manager.AppManager

class LoginActivity : WhaleUiActivity() {

    private var loginViewModel: LoginViewModel? = null

    /** True after the auth page has been shown; relaunches the register/login flow on resume. */
    private var pendingRelaunch = false

    /** Whether this activity was launched from a scheme activity. */
    private var fromSchemeActivity = false
    /**
     * This defaults to true when the extra is missing, and it is passed on unchanged to
     * RegisterOrLoginActivity.
     */
    private var goHomeFinish = true

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflaterView(inflater, R.layout.whale_activity_login, container)

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        forceUpdateStatusBarDark()
        readIntentExtras()
        startLogin()
    }

    override fun initUiModel(): Int = 4
    override fun isNeedStatistics(): Boolean = false
    override fun isNeedPageLoading(): Boolean = false

    // -------------------------------------------------------------------------
    // Login flow
    // -------------------------------------------------------------------------

    private fun startLogin() {
        // Both conditions must hold; if either one fails, one-click login is skipped.
        if (PermissionUtil.hasPhoneStatePermission() && NetworkUtils.isSpduEnabled()) {
            // A successful result runs logout, which ends the login flow and finishes every
            // tracked activity. A failed result falls back to the manual register or login screen.
            loginViewModel?.authResultCallback = { _, isSuccess ->
                if (isSuccess) logout()
                else launchRegisterOrLogin(isAutoLogin = false)
            }
            // The progress bar is hidden on the UI thread because this callback may arrive from
            // another thread. The flag makes the next onResume, after the auth page is left,
            // forward to RegisterOrLoginActivity.
            loginViewModel?.jumpAuthPageCallback = {
                runOnUiThread {
                    findViewById<ProgressBar>(AppIds.ViewIds.loading_progress_bar).visibility = View.GONE
                }
                overridePendingTransition(R.anim.whale_activity_tran_in, R.anim.whale_activity_tran_out)
                pendingRelaunch = true
            }
            // This path forwards with isAutoLogin true, which travels as
            // extra_is_fast_login_change_login.
            loginViewModel?.phoneLoginCallback = { launchRegisterOrLogin(isAutoLogin = true) }
            loginViewModel?.startOneClickLogin()
        } else {
            launchRegisterOrLogin(isAutoLogin = false)
        }
    }

    override fun onResume() {
        super.onResume()
        // pendingRelaunch is never reset here; launchRegisterOrLogin finishes this activity, so
        // the relaunch happens once.
        if (pendingRelaunch) launchRegisterOrLogin(isAutoLogin = false)
        DeviceManager.instance.init(this)
    }

    private fun logout() {
        AppConfig.isLoginFlow = false
        LoginManager.getInstanceLazy().clearCallback()
        val activityManager = AppManager.getInstance()
        // Every activity known to AppManager is finished, and then this one is finished too.
        for (activity in activityManager.allActivity) {
            activity.finish()
        }
        finish()
    }

    private fun readIntentExtras() {
        fromSchemeActivity = intent?.getBooleanExtra("extra_from_scheme_activity", false) ?: false
        goHomeFinish = intent?.getBooleanExtra("extra_is_go_home_finish", true) ?: true
    }

    private fun launchRegisterOrLogin(isAutoLogin: Boolean) {
        val intent = Intent(this, RegisterOrLoginActivity::class.java).apply {
            // Inside apply, getIntent() still means this activity's intent, so the scheme URI is
            // copied onto the new intent.
            if (fromSchemeActivity && getIntent() != null) {
                data = getIntent().data
                putExtra("extra_from_scheme_activity", true)
            }
            putExtra("extra_is_go_home_finish", goHomeFinish)
            putExtra("extra_is_fast_login_change_login", isAutoLogin)
        }
        startActivity(intent)
        finish()
        // The transition is set after startActivity and finish so that it applies to this switch.
        overridePendingTransition(R.anim.whale_activity_tran_in, R.anim.whale_activity_tran_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model outlives configuration changes, so clearing the callbacks stops it from
        // calling back into a destroyed activity.
        loginViewModel?.authResultCallback = null
        loginViewModel?.phoneLoginCallback = null
        loginViewModel?.jumpAuthPageCallback = null
    }
}
