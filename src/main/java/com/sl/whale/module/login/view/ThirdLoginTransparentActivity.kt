/*
 * Runs a third-party login inside a transparent, full-screen activity. onCreate reads the login
 * type from the intent and subscribes to the view model's state stream. It then calls openQqLogin,
 * openWechatLogin or openXiamiApp to match that type, and onActivityResult hands results back to
 * the same view model. State 2 posts a ThirdLoginTypeEvent and closes the page, states 3 and 5
 * just close it, and state 1 sets loginSucceeded so that taps on the container no longer dismiss
 * it.
 */
package com.sl.whale.module.login.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.sl.whale.R
import com.sl.whale.module.login.event.LoginPageShownEvent
import com.sl.whale.module.login.event.ThirdLoginTypeEvent
import com.sl.whale.module.login.viewmodel.LoginViewModel
import com.sl.whale.module.login.viewmodel.RegisterOrLoginViewModel
import com.selvanix.music.eventcenter.EventCenter2

class ThirdLoginTransparentActivity : FragmentActivity() {

    companion object {
        private const val THIRD_LOGIN_TYPE_KEY = "auto_third_type"
    }

    /**
     * Starts false and is only ever set to true, so once state 1 arrives the page can close only
     * through states 2, 3 or 5.
     */
    private var loginSucceeded = false
    private var thirdLoginType = LoginViewModel.ThirdLoginType.NONE.code
    private val registerOrLoginViewModel: RegisterOrLoginViewModel by lazy {
        return@lazy ViewModelProviders.of(this).get(RegisterOrLoginViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.whale_transparent_third_login_activity)

        // Lets the user back out by tapping the container while login has not yet succeeded.
        findViewById<View>(R.id.container)?.setOnClickListener {
            if (!loginSucceeded) {
                finish()
            }
        }
        // Defaults to 0 when the extra or the intent is missing; if the value matches none of the
        // three type codes, no login is started and only a tap or a state change closes the page.
        thirdLoginType = intent?.getIntExtra(THIRD_LOGIN_TYPE_KEY, 0) ?: 0
        registerOrLoginViewModel.stateLiveData.observe(this, object : Observer<Int?> {
            override fun onChanged(o: Int?) {
                handleLoginState(o)
            }

            // 根据登录状态码处理页面
            private fun handleLoginState(integer: Int?) {
                when {
                    integer != null && integer == 1 -> {
                        loginSucceeded = true
                    }
                    // Because && binds tighter than ||, this branch matches exactly 5 or 3.
                    integer != null && integer == 5 || integer != null && integer == 3 -> {
                        finish()
                    }
                    integer != null && integer == 2 -> {
                        postThirdLoginResult(thirdLoginType)
                    }
                }
            }

        })
        if (thirdLoginType == LoginViewModel.ThirdLoginType.QQ.code) {
            registerOrLoginViewModel.openQqLogin()
        } else if (thirdLoginType == LoginViewModel.ThirdLoginType.WEIXIN.code) {
            registerOrLoginViewModel.openWechatLogin()
        } else if (thirdLoginType == LoginViewModel.ThirdLoginType.XIAMI.code) {
            registerOrLoginViewModel.openXiamiApp()
        }
        // Every emitted value, true or false, posts a LoginPageShownEvent; the Boolean itself is
        // ignored.
        registerOrLoginViewModel.accountExistsLiveData.observe(this, Observer<Boolean?> {
            EventCenter2.getInstance().post(LoginPageShownEvent())
        })

        setFullScreen(window, true)

    }

    // 设置透传页是否全屏
    fun setFullScreen(window: Window, on: Boolean) {
        try {
            if (on) {
                val lp = window.attributes
                // OR sets the fullscreen bit and keeps all other flags, and reassigning attributes
                // makes the window apply the change.
                lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                window.attributes = lp

            } else {
                val lp = window.attributes
                // AND with the inverted mask clears only the fullscreen bit.
                lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                window.attributes = lp

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun postThirdLoginResult(code: Int) {
        // The event carries the type read from the intent, and it is posted before finish.
        EventCenter2.getInstance().post(ThirdLoginTypeEvent(code))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result goes to the view model after the default handling.
        registerOrLoginViewModel.onActivityResult(requestCode, resultCode, data)
    }
}
