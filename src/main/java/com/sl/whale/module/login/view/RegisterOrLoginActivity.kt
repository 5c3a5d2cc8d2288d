/*
 * Runs the register-or-login screen: an activity that stacks a login form, a login-state panel and
 * a user-info edit panel in three containers over a looping background video, and shows only one
 * or two of them at a time. When the content view is created it reads the launch flags from the
 * intent, builds the view model, starts the video and may offer a quick-login dialog for an
 * incoming URI. The fragments call the public panel methods to switch views, and `jumpToHome` to
 * leave. A double back press within three seconds closes every tracked activity.
 */
package com.sl.whale.module.login.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.sl.whale.AppConfig
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.view.dialog.CommonDialog2
import com.sl.whale.component.mediaplayer.DefaultMediaPlayer
import com.sl.whale.component.mediaplayer.IMediaPlayerListener
import com.sl.whale.component.mediaplayer.SourceType
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.login.viewmodel.RegisterOrLoginViewModel
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.profile.viewmodel.ProfileEditViewModel as UserInfoEditViewModel
import com.selvanix.music.ktx.core.lazyViewModelProvider
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ProcessUtil
import kotlinx.android.synthetic.main.whale_activity_register_or_login.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class RegisterOrLoginActivity : WhaleUiActivity() {
    private val mUserInfoEditViewModel by lazyViewModelProvider<UserInfoEditViewModel>()

    /** The screen's shared dialog state (the one the base activity keeps), read by the state fragment. */
    val commonViewModel by lazyViewModelProvider<com.sl.whale.common.base.WhaleCommonViewModel>()

    /** Set while the login animation runs, so a second tap does not start another login. */
    var fastClickInterrupt = false
    /**
     * Assigned in `onContentViewCreated`; reading it before that throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var mRegisterOrLoginViewModel: RegisterOrLoginViewModel
    //是否来自scheme页面
    private var fromSchemeActivity = false
    //快速登录修改登录方式
    private var fastLoginChangeLogin = false
    //上次按返回键时间
    private var lastBackPressTime: Long = 0
    /**
     * The three fragments are built with the activity and placed into their containers once;
     * `onActivityResult` forwards to two of them.
     */
    private val userInfoEditFragment: UserInfoEditFragment = UserInfoEditFragment()
    private val registerOrLoginFragment = RegisterOrLoginFragment()
    private val registerOrLoginStateFragment = RegisterOrLoginStateFragment()
    //结束时是否跳转首页
    private var goHomeFinish = true
    private var videoUri = ""
    private var inputPhone = ""

    // ViewModel初始化
    private fun initViewModel(): RegisterOrLoginViewModel {
        // The factory ignores the requested class, so this works only for
        // `RegisterOrLoginViewModel`.
        return ViewModelProviders.of(this, ViewModelFactory())
                .get(RegisterOrLoginViewModel::class.java)
    }

    override fun isNeedStatistics(): Boolean {
        return false
    }

    // 初始化沉浸式状态栏
    override fun initStatusBarDark(): Boolean {
        return false
    }

    override fun needUpdateStatusBarWithinSkin(): Boolean {
        return false
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_register_or_login, container)
    }

    // 实例化登录表单的 Fragment，填入视图容器组件
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        // Must run before the `with` block below, which dereferences the lateinit field.
        mRegisterOrLoginViewModel = initViewModel()

        replaceComponentFragment(R.id.registerOrLoginContent, registerOrLoginFragment)
        replaceComponentFragment(R.id.registerOrLoginStateContent, registerOrLoginStateFragment)
        replaceComponentFragment(R.id.userInfoEditContent, userInfoEditFragment)

        // Hidden at start, so only the login form and video show until a fragment switches panels.
        registerOrLoginStateContent.visibility = View.INVISIBLE
        userInfoEditContent.visibility = View.INVISIBLE
        //是否来自scheme跳转
        fromSchemeActivity = intent?.getBooleanExtra("extra_from_scheme_activity", false) ?: false
        // Defaults to true, so with no extra `jumpToHome` still opens the home screen before
        // finishing.
        goHomeFinish = intent?.getBooleanExtra("extra_is_go_home_finish", true)
                ?: true
        fastLoginChangeLogin = intent?.getBooleanExtra("extra_is_fast_login_change_login", false)
                ?: false

        inputPhone = intent?.getStringExtra("extra_phone_number") ?: ""

        // A missing or empty phone leaves the fragment's own value untouched.
        if (!TextUtils.isEmpty(inputPhone))
            registerOrLoginFragment.mInputPhone = inputPhone

        this.videoUri = "android.resource://$packageName"

        // Inside this block, unqualified names resolve against the view model first and then
        // against the activity.
        with(mRegisterOrLoginViewModel){
            initData()
            initVideoView()
            image_back.visibility = if(fastLoginChangeLogin) View.VISIBLE else View.GONE

            // The quick-login dialog is offered only when login info is not ready, the intent
            // carries a data URI, and `handleSchemeUri` accepts it.
            if (!isLoginInfoReady){
                intent?.data?.let {
                    if (!handleSchemeUri(it)) return@let
                    showXiamiQuickLoginDialog()
                }
            }

            fetchAccountInfo("")
            // The observer is bound to this activity's lifecycle, and each emission builds and
            // shows a new dialog.
            getAccountConflictLiveData().observe(this@RegisterOrLoginActivity, Observer {
                showAccountConflictDialog()
            })
        }

    }

    private fun showAccountConflictDialog() {
        CommonDialog2.CommonDialogBuilder(this)
                .setTitle(R.string.account_conflict)
                .setMessage(R.string.account_conflict_content)
                .setPositiveButton(R.string.whale_bind_phone_conflict_go_phone_login) {

                }
                .setNegativeButton(R.string.whale_cancel) {

                }
                .create()
                .show()

    }

    private fun showXiamiQuickLoginDialog() {
        // Posted to the main handler, so the dialog is shown after the current work ends, on
        // whatever activity `JumperManager` reports as current.
        ProcessUtil.mainHandler.post {
            val dialog = XiamiQuickLoginDialog().apply { mXiamiQuickLoginClick = {mRegisterOrLoginViewModel.startXiamiQuickLogin()} }
            DialogHelper.showDialog(dialog, JumperManager.getInstance().currentActivity as FragmentActivity, "XiamiLoginDialog")
        }
    }

    override fun isNeedPageLoading(): Boolean {
        return false
    }

    override fun initListener() {
        super.initListener()
        // Reopens the login activity through `LoginManager` with `true`, then drops this instance.
        image_back.onClick {
            LoginManager.getInstance().startLoginActivity(this@RegisterOrLoginActivity,true)
            finish()
        }
    }


    //初始化视频播放组件
    private fun initVideoView() {
        videoView.bindMediaPlayer(DefaultMediaPlayer())
        videoView.play(videoUri, SourceType.URI)
        // `viewBg` covers the video in every state except playback; `onPlay` hides it only if it
        // is currently shown.
        videoView.setMediaPlayerListener(object: IMediaPlayerListener{
            override fun onPlay(position: Int) {
                if (viewBg.isShown) viewBg.visibility = View.INVISIBLE
            }

            override fun onStop() {
                viewBg.visibility = View.VISIBLE
            }

            override fun onPrepared() {
                viewBg.visibility = View.VISIBLE
            }

            override fun onCompletion() {
                viewBg.visibility = View.VISIBLE
            }

            override fun onError(what: Int) {
                viewBg.visibility = View.VISIBLE
            }

        })
    }

    override fun initUiModel(): Int {
        return 4
    }

    // 防止皮肤染色
    override fun isApplySkinBg(): Boolean {
        return false
    }

    // 返回键劫持
    override fun onBackPressed() {

        // Back is ignored while the login-state panel is visible.
        if (registerOrLoginStateContent.visibility == View.VISIBLE)
           return
        val currentTime = System.currentTimeMillis()

        // Example: `lastBackPressTime` starts at 0, so a first press at 10000 ms shows the toast
        // and stores 10000. A press at 12000 ms differs by 2000 and exits, while one at 14000 ms
        // would show the toast again.
        if (currentTime - lastBackPressTime > 3000) { //第一次
            lastBackPressTime = currentTime

            Toast.makeText(this,
                    resources.getString(R.string.whale_home_before_close_tip),
                    Toast.LENGTH_SHORT)
                    .show()
        } else { //第二次
            // Leaves the login flow entirely: clears the flag and pending login callbacks, then
            // finishes every activity `AppManager` tracks, this one included.
            AppConfig.isLoginFlow = false
            LoginManager.getInstance().clearCallback()
            AppManager.getInstance().allActivity.forEach {
                it.finish()
            }
            finish()
        }
    }

    /**
     * Switches to the login-state panel alone and hides the form, the back arrow and the edit
     * panel.
     */
    fun getCommonViewModel() {
        registerOrLoginContent.visibility = View.INVISIBLE
        image_back.visibility = View.GONE
        registerOrLoginStateContent.visibility = View.VISIBLE
        userInfoEditContent.visibility = View.INVISIBLE
    }

    /**
     * Returns to the login form; the back arrow comes back only for the fast-login change-login
     * entry.
     */
    fun getFastClickInterrupt() {
        registerOrLoginContent.visibility = View.VISIBLE
        if(fastLoginChangeLogin)
            image_back.visibility = View.VISIBLE
        registerOrLoginStateContent.visibility = View.INVISIBLE
        userInfoEditContent.visibility = View.INVISIBLE
    }

    /**
     * Overlays the edit panel without touching the other containers, then starts the fragment's
     * own flow.
     */
    fun showUserInfoEditView() {
        userInfoEditContent.visibility = View.VISIBLE
        userInfoEditFragment.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.stop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both fragments get every result whatever the request code, so each must filter codes
        // itself.
        userInfoEditFragment.handlerActivityResult(requestCode, resultCode, data)
        registerOrLoginFragment.handlerActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun jumpToHome(isUserInfoEdit: Boolean = false) {
        // When false, the screen only finishes and returns to whatever is beneath it.
        if (goHomeFinish) {
            Intent(this, WhaleHomeActivity::class.java).apply {
                // Scheme launches pass their URI and flag on, so the home screen can go on
                // handling the original link.
                if (fromSchemeActivity && intent != null) { //从scheme跳转过来需要携带scheme信息
                    data = intent.data
                    putExtra("extra_from_scheme_activity", true)
                }

                // 是否需要弹出编辑页
                putExtra("extra_is_user_info_edit", isUserInfoEdit)
                startActivity(this)
            }
        }
        finish()
        // Called after `finish` so the exit uses `whale_login` with no enter animation.
        overridePendingTransition(0,R.anim.whale_login)
    }

    private class ViewModelFactory: ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Unchecked cast that holds only because the activity asks for this one class.
            return RegisterOrLoginViewModel() as T
        }
    }

    companion object

}
