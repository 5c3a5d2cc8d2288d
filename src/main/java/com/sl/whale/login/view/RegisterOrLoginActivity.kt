/*
 * Runs a two-step phone login screen: the user enters a phone number and requests a message code,
 * then types the code and confirms. Clicks route through onClick into RegisterOrLoginViewModel
 * requests. LiveData observers on the view model drive the screen. A code response switches the
 * layout to code entry and starts a one-second countdown through handler and countDownRunnable. A
 * login status of 0 saves user info, posts LoginEvent and closes the page. The phone field and
 * countDown are shared state written by several methods, and back presses need two taps within
 * three seconds to end the process.
 */
package com.sl.whale.login.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.sl.whale.AppRuntime
import com.sl.whale.R
import com.sl.whale.ViewIds
import com.sl.whale.base.WhaleUiActivity
import com.sl.whale.login.event.LoginEvent
import com.sl.whale.module.login.viewmodel.RegisterOrLoginViewModel
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.model.User
import com.sl.whale.module.profile.util.TokenManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.usertrack.UserTrack
import com.sl.whale.util.EditTextHelper
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.manager.PageManager
import com.selvanix.music.uibase.stack.back.BackEvent
import com.selvanix.music.uikit.IconView
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.KeyboardUtil
import com.selvanix.music.util.ToastUtil

import java.util.regex.Pattern

class RegisterOrLoginActivity : WhaleUiActivity(), View.OnClickListener {

    /**
     * Time of the last back press that showed the exit tip; starting at 0 means the first press
     * always shows the tip rather than exiting.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Window in milliseconds (3000) within which a second back press exits.
     */
    private val backPressInterval = 3 * 1000

    private lateinit var viewModel: RegisterOrLoginViewModel

    /**
     * Seconds left on the resend timer; set from the code response, lowered once per tick by
     * countDownRunnable and read by the handler to update the label.
     */
    private var countDown: Int = 0
    private val timerMessageWhat = 1
    /**
     * Handles each tick message: shows the remaining seconds, or at zero or below clears the label
     * and reveals the refresh icon, then schedules the next tick; returning false lets the
     * Handler's own handleMessage run as well.
     */
    private var handler = Handler(Handler.Callback { msg ->
        if (msg.what == timerMessageWhat) {
            if (countDown <= 0) {
                this@RegisterOrLoginActivity.findViewById<TextView>(ViewIds.ViewIdRes.time).text = ""
                this@RegisterOrLoginActivity.findViewById<IconView>(ViewIds.ViewIdRes.refresh).visibility = View.VISIBLE
            } else {
                this@RegisterOrLoginActivity.findViewById<TextView>(ViewIds.ViewIdRes.time).text = "${countDown}s"
            }
            // The tick is re-posted in both branches, so ticks continue until onDestroy clears the
            // handler or a new code response restarts them.
            postCountDownTick()
        }
        false
    })
    /**
     * Each run lowers countDown by one and then sends the tick message, so with countDown = 60 the
     * label reads 59s one second after the code arrives.
     */
    private var countDownRunnable = Runnable {
        countDown--
        handler.sendEmptyMessage(timerMessageWhat)
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_register_or_login, container)
    }

    override fun initBundle(bundle: Bundle) {
        super.initBundle(bundle)
        // Asks UserManager for a stored phone and hands the result to PhoneFetchCallback holding
        // this activity.
        UserManager.getInstance().fetchPhone(PhoneFetchCallback(this))
    }

    override fun needUpdateStatusBarWithinSkin(): Boolean {
        return false
    }

    override fun initStatusBarDark(): Boolean {
        return false
    }

    private lateinit var loadUserStatusLayout: StateLayout

    private var phone = ""
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Kept as a field because it is passed into every view model request and shown while user
        // info loads.
        loadUserStatusLayout = view!!.findViewById<StateLayout>(R.id.load_user_status_layout)

        viewModel = createViewModel()

        // The phone field gets the keyboard first; the code field gets it once a code response
        // arrives.
        showKeyboard(findViewById<EditText>(ViewIds.ViewIdRes.phoneEdit))

        viewModel.getMessageCodeData().observe(this, Observer {
            it ?: return@Observer
            // A response without countDownTime is ignored, so the screen stays in phone mode.
            it.countDownTime ?: return@Observer

            // Saved before setPhoneInputMode, because updatePhoneTip inside it reassigns phone
            // from the untrimmed field text.
            savePhone()

            setPhoneInputMode(false)

            showKeyboard(findViewById<EditText>(ViewIds.ViewIdRes.messageCodeInput))
            this@RegisterOrLoginActivity.findViewById<IconView>(ViewIds.ViewIdRes.refresh).visibility = View.GONE

            countDown = it.countDownTime!!.toInt()
            this@RegisterOrLoginActivity.findViewById<TextView>(ViewIds.ViewIdRes.time).text = "${countDown}s"
            // Dropping any pending tick first keeps a resend from running two timers that would
            // each decrement countDown.
            handler.removeCallbacks(countDownRunnable)
            postCountDownTick()
        })

        // A shared observer saves the token and user whenever user data arrives.
        viewModel.getUserData().observe(this, UserSaveObserver.instance)
        viewModel.getLoginStatusData().observe(this, Observer {
            it ?: return@Observer

            val status = it.get("status")
            // Only an Int status of 0 continues; any other value or type leaves the screen
            // unchanged.
            if (status is Int && status == 0) {
                loadUserStatusLayout.visibility = View.VISIBLE
                loadUserStatusLayout.changeState(StateLayout.State.Loading)
                // When user info arrives (null is allowed), it is saved if present, the login
                // state is set if not yet, LoginEvent is posted and the page closes; the loading
                // state stays visible until then.
                viewModel.getUserInfoData().observe(this, Observer {
                    it?.let {
                        UserManager.getInstance().saveSongInfo(it)
                    }
                    if (!LoginManager.getInstance().isLogin) {
                        LoginManager.getInstance().login()
                    }
                    EventCenter.getInstance().post(LoginEvent())
                    PageManager.finish(this)
                })
            }
        })
    }

    override fun initListener() {
        super.initListener()
        findViewById<Button>(ViewIds.ViewIdRes.getMessageCode).setOnClickListener(this)
        findViewById<Button>(ViewIds.ViewIdRes.confirm).setOnClickListener(this)
        findViewById<IconView>(ViewIds.ViewIdRes.refresh).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.ViewIdRes.clearPhoneInput).setOnClickListener(this)
        findViewById<FrameLayout>(ViewIds.ViewIdRes.checkBoxParent).setOnClickListener(this)
    }

    private fun createViewModel(): RegisterOrLoginViewModel {
        // The custom factory builds the view model, and ViewModelProviders scopes it to this
        // activity.
        return ViewModelProviders.of(this, RegisterOrLoginViewModelFactory())[RegisterOrLoginViewModel::class.java]
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.getMessageCode -> {
                requestMessageCode()
                UserTrack.trackClick("登录注册页", "点击获取验证码", null)
            }
            R.id.confirm -> {
                // The agreement is checked before the code, so with both missing only the
                // agreement tip shows.
                if (!isAgreeChecked()) {
                    ToastUtil.show("勾选同意才能登录")
                } else {
                    phone = findViewById<EditText>(ViewIds.ViewIdRes.phoneEdit).text.toString()
                    val code = findViewById<EditText>(ViewIds.ViewIdRes.messageCodeInput).text.toString()
                    // Only emptiness of the code is checked here; its length and format are left
                    // to the login request.
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.show("请填写6位验证码哦")
                    } else {
                        UserTrack.trackClick("登录注册页", "点击登录", null)
                        viewModel.login(phone, code, loadUserStatusLayout)
                    }
                }
            }
            R.id.refresh -> {
                UserTrack.trackClick("登录注册页", "点击重发验证码", null)
                requestMessageCode()
            }
            R.id.clearPhoneInput -> {
                UserTrack.trackClick("登录注册页", "点击清空手机号", null)
                // Clearing both fields and returning to phone mode means a new code must be
                // requested.
                findViewById<EditText>(ViewIds.ViewIdRes.phoneEdit).setText("")
                findViewById<EditText>(ViewIds.ViewIdRes.messageCodeInput).setText("")
                setPhoneInputMode(true)
            }
            R.id.checkBoxParent -> {
                val agree = findViewById<CheckBox>(ViewIds.ViewIdRes.agree)
                // The whole parent frame toggles the box, and the tracked state is the value after
                // toggling.
                agree.isChecked = !agree.isChecked
                UserTrack.trackClick("登录注册页", "点击同意用户协议", mapOf(
                        Pair("state", agree.isChecked)
                ))
            }
        }
    }

    /**
     * Switches between the two steps: true shows the phone field and request button, false shows
     * the code field, confirm button and agreement row; the tip is updated first with the opposite
     * flag.
     */
    private fun setPhoneInputMode(isEdit: Boolean) {
        updatePhoneTip(!isEdit)
        if (isEdit) {
            setPhoneLayoutVisibility(View.VISIBLE)
            setMessageCodeLayoutVisibility(View.GONE)
            EditTextHelper.moveCursorToEnd(findViewById(ViewIds.ViewIdRes.phoneEdit))
            findViewById<LinearLayout>(ViewIds.ViewIdRes.agreeLayout).visibility = View.GONE
        } else {
            setPhoneLayoutVisibility(View.GONE)
            setMessageCodeLayoutVisibility(View.VISIBLE)
            EditTextHelper.moveCursorToEnd(findViewById(ViewIds.ViewIdRes.messageCodeInput))
            findViewById<LinearLayout>(ViewIds.ViewIdRes.agreeLayout).visibility = View.VISIBLE
        }
    }

    private fun setPhoneLayoutVisibility(visibility: Int) {
        findViewById<LinearLayout>(ViewIds.ViewIdRes.phoneLayout).visibility = visibility
        findViewById<Button>(ViewIds.ViewIdRes.getMessageCode).visibility = visibility
    }

    private fun setMessageCodeLayoutVisibility(visibility: Int) {
        findViewById<LinearLayout>(ViewIds.ViewIdRes.messageCodeInputLayout).visibility = visibility
        findViewById<Button>(ViewIds.ViewIdRes.confirm).visibility = visibility
    }

    /**
     * Also refreshes phone from the field. With phoneMode true the tip shows the area code text
     * and number, such as "<area code> 13812345678", plus the clear icon; otherwise it shows the
     * fixed phone label.
     */
    private fun updatePhoneTip(phoneMode: Boolean) {
        phone = findViewById<EditText>(ViewIds.ViewIdRes.phoneEdit).text.toString()
        if (phoneMode) {
            findViewById<TextView>(ViewIds.ViewIdRes.tip).text = "${findViewById<TextView>(ViewIds.ViewIdRes.areaCodeSpinner).text} $phone"
            findViewById<ImageView>(ViewIds.ViewIdRes.clearPhoneInput).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ViewIds.ViewIdRes.tip).text = "手机号"
            findViewById<ImageView>(ViewIds.ViewIdRes.clearPhoneInput).visibility = View.GONE
        }
    }


    /**
     * Matches exactly eleven digits: a listed prefix such as 13x, 15x without 154, 166 or 198,
     * followed by eight digits; "13812345678" passes via 13[0-9], "12812345678" fails.
     */
    private fun isValidPhone(str:String): Boolean {
        val regExp = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$"
        val result = Pattern.matches(regExp, str)
        return result
    }

    private fun requestMessageCode() {
        // Trimmed so surrounding spaces don't fail the length check. Checks run in order: empty,
        // then length 11, then the prefix pattern, each failure showing a toast. Only a passing
        // number hides the keyboard and sends the request.
        phone = findViewById<EditText>(ViewIds.ViewIdRes.phoneEdit).text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("手机号不能为空哦")
        } else if (phone.length != 11) {
            ToastUtil.show("手机号格式错误")
        } else {
            if (isValidPhone(phone)) {
                hideKeyboard(findViewById<EditText>(ViewIds.ViewIdRes.phoneEdit))
                viewModel.sendMessageCode(phone, "1", loadUserStatusLayout)
            } else {
                ToastUtil.show("手机号格式错误")
            }
        }
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    /**
     * Posts countDownRunnable once, one second later; both the code response and every tick call
     * this, which keeps the one-second cadence.
     */
    private fun postCountDownTick() {
        handler.postDelayed(countDownRunnable, 1000)
    }

    private fun savePhone() {
        // Stores whatever phone holds at call time.
        UserManager.getInstance().savePhone(phone)
    }

    /**
     * Both link handlers log a click and open an in-app web page through Navigator, with the page
     * address and title carried in the route.
     */
    fun clickPrivacy(v: View) {
        UserTrack.trackClick("登录注册页", "点击隐私政策", null)
        Navigator.from("expectopatronum://web?url=https://app-server.example/h5/view/policy.html&title=隐私政策").nav()
    }

    fun clickUserAgreement(v: View) {
        UserTrack.trackClick("登录注册页", "点击用户协议", null)
        Navigator.from("expectopatronum://web?url=https://app-server.example/h5/view/agreement.html&title=用户协议").nav()
    }

    private fun isAgreeChecked(): Boolean {
        return findViewById<CheckBox>(ViewIds.ViewIdRes.agree).isChecked
    }

    private fun showKeyboard(view: View) {
        KeyboardUtil.showKeyboard(view.context, view, 100)
    }

    private fun hideKeyboard(view: View) {
        KeyboardUtil.hideKeyboard(ContextUtil.getContext(), view)
    }

    // A second back press within the interval kills the process; the first only shows a tip.
    override fun onBaseBackPressed(backEvent: BackEvent?): Boolean {
        // Example: presses at 10000 ms and 12500 ms are 2500 apart, within 3000, so the second
        // exits; a press at 14000 after one at 10000 only resets the time and shows the tip.
        val nowTime = System.currentTimeMillis()
        if (nowTime - lastBackPressTime <= backPressInterval) {
            AppRuntime.isExiting = false
            finishAffinity()
            android.os.Process.killProcess(android.os.Process.myPid())
        } else {
            lastBackPressTime = nowTime
            Toast.makeText(this, resources.getString(R.string.whale_home_before_close_tip), Toast.LENGTH_SHORT).show()
        }
        return true
    }

    override fun isNeedInterruptFastClick(): Boolean = true

    /**
     * Casts each emitted value to User?, so a non-User value throws ClassCastException; null is
     * skipped by saveUser.
     */
    class UserSaveObserver<T> : Observer<Any?> {
        override fun onChanged(user: Any?) {
            saveUser(user as User?)
        }

        fun saveUser(user: User?) {
            if (user != null) {
                TokenManager.getInstance().saveToken(user.token)
                UserManager.getInstance().setUser(user)
            }
        }

        companion object {
            /**
             * A single shared instance; the observer keeps no state of its own.
             */
            val instance = UserSaveObserver<Any>()
        }
    }

    override fun onDestroy() {
        // Clears pending ticks and messages so none reach this activity's views after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
