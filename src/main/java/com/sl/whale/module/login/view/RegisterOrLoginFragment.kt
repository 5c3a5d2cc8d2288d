/*
 * Runs the phone-number and SMS-code sign-in screen, with entry points for third-party login. Text
 * watchers push the typed phone and code into an activity-scoped RegisterOrLoginViewModel.
 * LiveData observers drive the UI: the countdown, the code-error shake, the keyboard and the
 * loading dialog. One Handler carries two message kinds: a once-per-second resend countdown, and a
 * 5-second timeout that closes the loading dialog when a third-party login never comes back.
 * showGetMessageButton, hideGetMessageButton and onDestroy clear every Handler message, so they
 * stop both the countdown and any pending timeout.
 */
package com.sl.whale.module.login.view

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.sl.whale.AppConfig
import com.sl.whale.R
import com.sl.whale.common.base.IWhaleLoadingDialogListener
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.EditTextUtil
import com.sl.whale.common.util.EnvSwitcher
import com.sl.whale.common.util.DeviceManager
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.WhalePureLoadingDialog
import com.sl.whale.common.view.funheadview.FunHeadEffects
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.login.util.KeyboardLayoutWithViewGroupUtil
import com.sl.whale.module.login.util.MarketNavigator
import com.sl.whale.module.login.viewmodel.RegisterOrLoginViewModel
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.ProfileLinks
import com.sl.whale.module.profile.util.UserManager
import com.tencent.connect.common.AssistActivity
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.KeyboardUtils
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil
import kotlinx.android.synthetic.main.whale_fragment_register_or_login.*

import java.util.HashMap

/**
 * Tag of the time view: true means a tap resends the code. false or unset means the tap is
 * ignored.
 */
class RegisterOrLoginFragment : WhaleUiBaseFragment() {

    private val WHAT_COUNTDOWN = 1
    /**
     * If set before the view is created, loadData shows this number instead of asking UserManager
     * for one.
     */
    var mInputPhone: String = ""
    /**
     * Set by a long press on mTextDebugOpen and never reset, so after one long press every later
     * tap counts toward fastClickIntoDebuggable.
     */
    var hasLongClick = false
    var mTextDebugOpen: View? = null
    private var mPhoneEdit: EditText? = null
    var agreeTextView: TextView? = null
    var mOtherLoginBtn: TextView? = null
    /**
     * In dp. This is the room the other-login button needs below agreeTextView when the keyboard
     * is up.
     */
    private val mOtherLoginAreaHeight = 65f
    /**
     * Seconds left in the resend countdown, counted down by runnable.
     */
    private var mTime = 0
    private var progressDialog: WhalePureLoadingDialog? = null

    private var mLastLogoClickTime: Long = 0
    private var mClickCount = 0


    /**
     * A horizontal shake: 0 to -20 px, back to 0, to +20 px, then 0, over 280 ms. It is built
     * against the fragment as target, and handleState retargets it to messageCodeError before
     * starting it.
     */
    private val mMessageCodeErrorAnimator by lazy {
        PropertyValuesHolder.ofKeyframe("translationX",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.25f, ANIMATOR_MESSAGE_CODE_ERROR_MIN_VALUE),
                Keyframe.ofFloat(0.5f, 0f),
                Keyframe.ofFloat(0.75f, ANIMATOR_MESSAGE_CODE_ERROR_MAX_VALUE),
                Keyframe.ofFloat(1f, 0f)).let {
            ObjectAnimator.ofPropertyValuesHolder(this, it).setDuration(ANIMATOR_MESSAGE_CODE_ERROR_DURATION)
        }
    }

    /**
     * Scoped to the host activity, so fragments in that activity share the same instance.
     * activity!! throws if this is first read while detached; the first read is in
     * onContentViewCreated.
     */
    private val mRegisterOrLoginViewModel: RegisterOrLoginViewModel by lazy {
        ViewModelProviders.of(activity!!).get(RegisterOrLoginViewModel::class.java)
    }

    /**
     * One countdown tick. It decrements mTime and lets the Handler update the view, and the
     * Handler reposts the tick through startTimer.
     */
    private var runnable: Runnable? = Runnable {
        mTime--
        mHandler.sendEmptyMessage(WHAT_COUNTDOWN)
    }

    private val WHAT_CLOSE_LOADING = 2
    /**
     * Returning false leaves the messages unconsumed, which has no further effect here because the
     * Handler has no other handling.
     */
    private var mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == WHAT_COUNTDOWN) {
            // Example: with mTime at 60, each tick shows 59s, 58s and so on. When mTime reaches 0,
            // resetCodeText shows the resend text and sets tag true.
            if (mTime <= 0) {
                resetCodeText()
            } else {
                time.tag = false
                time.text = "${mTime}s"
            }
            // Called in both branches, so the loop keeps ticking until removeCallbacks or
            // removeCallbacksAndMessages clears it.
            startTimer()
        } else if (WHAT_CLOSE_LOADING == msg.what) {
            // The loading dialog was not dismissed in time after a third-party login was started
            var type: String = ""
            val qqAssist: Boolean
            if (null != msg.obj && msg.obj is String) {
                type = msg.obj as String
            }
            progressDialog?.dismissAllowingStateLoss()
            // If an AssistActivity is still in AppManager's activity list, the failure toast is
            // skipped. Either way, the timeout is tracked with the login type and that flag.
            var isAssistActivityAlive = false
            val activityList: List<Activity>? = AppManager.getInstance().activityList
            if (null != activityList) {
                activityList.forEach {
                    if (it is AssistActivity) {
                        isAssistActivityAlive = true
                    }
                }
            }
            qqAssist = isAssistActivityAlive
            if (!isAssistActivityAlive) {
                ToastUtil.showToast("授权失败，请重试")
            }
            mRegisterOrLoginViewModel.trackEvent("三方登录唤起超时", mapOf("type" to type, "qqAssist" to qqAssist))
        }
        false
    })

    /**
     * Marks the resend link as tappable (tag true) and dims it to half alpha.
     */
    private fun resetCodeText() {
        time.text = ""
        time.text = "重新获取"
        time.tag = true
        time.alpha = 0.5f
    }


    private val phoneTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        // Both branches end by clearing every Handler message, so editing the phone stops a
        // running countdown. An invalid number only disables the get-code button; it stays visible
        // because hideGetMessageButton gets false.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            mRegisterOrLoginViewModel.setPhone(s.toString().trim())
            if (mRegisterOrLoginViewModel.isPhoneValid()) {
                showGetMessageButton()
                messageCodeInput.hint = getString(R.string.whale_edit_message_code)
            } else {
                messageCodeInput.hint = getString(R.string.whale_get_message_code)
                hideGetMessageButton(false)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    private val codeTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        // Login starts on its own as soon as the view model reports the code complete, with no
        // submit button. The error text is refreshed on every keystroke.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            mRegisterOrLoginViewModel.setMessageCode(s.toString().trim())
            messageCodeError.text = mRegisterOrLoginViewModel.getMessageCodeErrorText()
            if (mRegisterOrLoginViewModel.isMessageCodeComplete()) {
                mRegisterOrLoginViewModel.trackEvent("点击登录", null)
                closeKeyBoard(messageCodeInput)
                mRegisterOrLoginViewModel.login()
                closeKeyBoard(mPhoneEdit)
            } else {
                EditTextUtil.moveCursorToEnd(messageCodeInput)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Order matters. Views must be found before registerObserver and initListener use them. The
     * keyboard is shown after 400 ms only when no login is already running, for example when the
     * view is recreated during a login.
     */
    override fun onContentViewCreated(rootView: View?) {
        mPhoneEdit = rootView?.findViewById(R.id.phoneEdit)
        agreeTextView = rootView?.findViewById(R.id.agreeLayout_ex_login_and_register)
        mOtherLoginBtn = rootView?.findViewById(R.id.other_login_way)
        mOtherLoginBtn?.let { KeyboardLayoutWithViewGroupUtil(activity, it, object : KeyboardLayoutWithViewGroupUtil.OnKeyboardChangedListener {
            override fun onKeyboardUp(keyboardHeight: Int) {
                // Example: bottom at 1200 px, 65 dp at density 3 gives 195 px, and the keyboard is
                // 800 px, for 2195. That is within 2160 + 72 of screen plus status bar, so the
                // button shows. If agreeTextView is null the check is false and the button hides.
                if (agreeTextView?.let { it.bottom + DensityUtil.dp2px(mOtherLoginAreaHeight) + keyboardHeight <= DensityUtil.getScreenHeight() + DensityUtil.getStatusBarHeight() } == true) {
                    mOtherLoginBtn?.visibility = View.VISIBLE
                } else {
                    hideOtherLoginBtn()
                }
            }

            override fun onKeyboardDown() {
                hideOtherLoginBtn()
            }
        }).addLayoutListener() }
        // Tapping the other-login button hides it and drops the keyboard, which uncovers the
        // third-party login icons.
        mOtherLoginBtn?.setOnClickListener {
            hideOtherLoginBtn()
            closeKeyBoard(mPhoneEdit)
        }
        mTextDebugOpen = rootView?.findViewById(R.id.agreeLayout_ex)
        registerObserver()
        initListener()
        loadData()
        initDebugEvent()
        if (!mRegisterOrLoginViewModel.isLoggingIn()) {
            mPhoneEdit?.postDelayed({ popKeyBoard(mPhoneEdit) }, 400)
        }
    }

    private fun hideOtherLoginBtn() {
        mOtherLoginBtn?.visibility = View.INVISIBLE
    }

    private fun initDebugEvent() {
        // Returning false leaves the long press unconsumed, so releasing it may also fire the
        // click listener below.
        mTextDebugOpen?.setOnLongClickListener {
            hasLongClick = true
            false
        }

        mTextDebugOpen?.setOnClickListener {
            if (hasLongClick) {
                fastClickIntoDebuggable()
            }
        }
    }

    // More than ten taps, each within 500 ms of the last, open the environment switcher
    private fun fastClickIntoDebuggable() {
        val currentTimeMillis = System.currentTimeMillis()

        // A tap that comes more than 500 ms after the previous one restarts the count at 0. A
        // chain of quick taps therefore reaches 11, and opens the switcher, on its 12th tap.
        if (currentTimeMillis - mLastLogoClickTime > 500)
            mClickCount = 0
        else
            mClickCount++
        if (mClickCount > 10) {
            mClickCount = 0
            EnvSwitcher.showEnvSwitcher(context)
        }

        mLastLogoClickTime = currentTimeMillis
    }

    /**
     * Either way, showPhone runs on the main handler. Its setText fires phoneTextWatcher, so a
     * prefilled valid number enables the get-code button at once.
     */
    private fun loadData() {
        if (TextUtils.isEmpty(mInputPhone)) {
            UserManager.getInstance().getPhone(PhoneInfoCallback())
        } else ProcessUtil.mainHandler.post { showPhone(mInputPhone) }
    }

    /**
     * UserManager may call getPhone off the main thread, so the result is reposted to the main
     * handler before it touches the EditText.
     */
    inner class PhoneInfoCallback : UserManager.IGetUsesInfo {

        override fun getPhone(phone: String) {
            ProcessUtil.mainHandler.post(PhonePostRunnable(phone))
        }

        inner class PhonePostRunnable(private val phone: String) : Runnable {
            override fun run() {
                showPhone(phone)
            }
        }
    }

    /**
     * Returns quietly if the view has not been bound yet. Any throwable from setText or moving the
     * cursor is reported as a tracking event with its stack trace instead of crashing.
     */
    internal fun showPhone(phone: String) {
        try {
            if (mPhoneEdit == null)
                return
            mPhoneEdit!!.setText(phone)
            EditTextUtil.moveCursorToEnd(mPhoneEdit!!)
        } catch (throwable: Throwable) {
            val map = HashMap<String, String>()
            map["module"] = "phoneEdit空指针异常"
            map["reason"] = Log.getStackTraceString(throwable)
            UtTrackHelper.sendEvent("19999", "手机登录注册页", "", map, "")
        }
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_fragment_register_or_login, viewGroup, false)
    }

    fun initListener() {
        mPhoneEdit?.addTextChangedListener(phoneTextWatcher)
        messageCodeInput.addTextChangedListener(codeTextWatcher)
        textPrivacy.setOnClickListener { clickPrivacy(it) }
        textUserAgreement.setOnClickListener { clickUserAgreement(it) }
        // Tapping requests a code, makes the code input visible and tracks the tap with the
        // current user id.
        mGetMessageCode.clickWithTrigger(1500L) {
            requestMessageCode()
            messageCodeInput.visibility = View.VISIBLE
            mRegisterOrLoginViewModel.trackEvent("点击获取验证码", getTrackProperties())
        }
        // The code input is hidden while the button animates and shown again when the animation
        // ends. For a type other than 1, this happens only while the button is visible.
        mGetMessageCode.setMAnimationStartListener { type ->
            if (type == 1) {
                messageCodeInput?.visibility = View.INVISIBLE
            } else if (mGetMessageCode != null && mGetMessageCode.visibility == View.VISIBLE) {
                messageCodeInput?.visibility = View.INVISIBLE
            }

        }
        mGetMessageCode.setMAnimationEndListener { type ->

            if (type == 1) {
                messageCodeInput?.visibility = View.VISIBLE
            } else if (mGetMessageCode != null && mGetMessageCode.visibility == View.VISIBLE) {
                messageCodeInput?.visibility = View.VISIBLE
            }
        }
        // Tapping the error view swaps it back for the code input and puts focus and the keyboard
        // on it for re-entry.
        messageCodeError.clickWithTrigger {
            messageCodeInput.visibility = View.VISIBLE
            messageCodeError.visibility = View.INVISIBLE
            editMessageCode()
            popKeyBoard(messageCodeInput)
        }

        // Resending works only while tag is true. Setting it false and hiding the view before the
        // request stops a second tap from sending twice.
        time.clickWithTrigger {
            if (time.tag as? Boolean == true) {
                mRegisterOrLoginViewModel.trackEvent("点击重发验证码", null)
                time.tag = false
                time.visibility = View.INVISIBLE
                requestMessageCode()
            }
        }
        // Resets both the inputs and the view-model state to empty, then returns the user to phone
        // entry.
        clearPhoneInput.clickWithTrigger {
            mRegisterOrLoginViewModel.trackEvent("点击清空手机号", null)
            mPhoneEdit?.setText("")
            messageCodeInput.visibility = View.VISIBLE
            messageCodeInput.setText("")
            mRegisterOrLoginViewModel.setPhone("")
            mRegisterOrLoginViewModel.setMessageCode("")
            messageCodeInput.hint = getString(R.string.whale_get_message_code)
            messageCodeError.text = ""
            messageCodeError.visibility = View.INVISIBLE
            editPhone()
            mPhoneEdit?.let { EditTextUtil.moveCursorToEnd(it) }
        }
        loginHelp.clickWithTrigger { startActivity(Intent(activity, WhaleLoginHelpActivity::class.java)) }
        initThirdLogin()
    }

    private fun initThirdLogin() {
        val ivQQ = view?.findViewById<ImageView>(R.id.whale_qq_login)
        val ivWX = view?.findViewById<ImageView>(R.id.whale_weixin_login)
        val ivXiami = view?.findViewById<ImageView>(R.id.whale_xiami_login)

        ivQQ?.clickWithTrigger {
            mRegisterOrLoginViewModel.trackEvent("点击QQ登录", null)
            mRegisterOrLoginViewModel.loginWithQQ()
        }
        ivWX?.clickWithTrigger {
            mRegisterOrLoginViewModel.trackEvent("点击微信登录", null)
            mRegisterOrLoginViewModel.loginWithWeixin()
        }
        // The Xiami icon shows only when MarketNavigator reports it installed and
        // AppConfig.showXiamiLogin is on. Its click listener is attached either way.
        if (MarketNavigator.isXiamiInstalled) {
            if (AppConfig.showXiamiLogin) {
                ivXiami?.visibility = View.VISIBLE
            }else {
                ivXiami?.visibility = View.GONE
            }
        }else {
            ivXiami?.visibility = View.GONE
        }
        ivXiami?.clickWithTrigger {
            mRegisterOrLoginViewModel.trackEvent("点击虾米登录", null)
            mRegisterOrLoginViewModel.loginWithXiami()
        }
    }

    /**
     * Any showing dialog is dismissed first. The dialog is reused across calls, and its listener
     * is attached only when it is first created. Creating the dialog arms the 5-second
     * WHAT_CLOSE_LOADING timeout, carrying the login type in msg.obj; dismissing or cancelling it
     * disarms the timeout.
     */
    private fun showLoadingDialog(b: String) {
        dismissProgressDialog()
        if (null == progressDialog) {
            progressDialog = WhalePureLoadingDialog()
            progressDialog?.mListener = (object : IWhaleLoadingDialogListener {
                override fun onCreateDialog(dialog: Dialog) {
                    val msg = Message.obtain()
                    msg.what = WHAT_CLOSE_LOADING
                    msg.obj = b
                    mHandler.sendMessageDelayed(msg, 5000L)
                }

                override fun onDismiss(dialog: DialogInterface?) {
                    mHandler.removeMessages(WHAT_CLOSE_LOADING)
                }

                override fun onCancel(dialog: DialogInterface?) {
                    mHandler.removeMessages(WHAT_CLOSE_LOADING)
                }
            })
        }
        DialogHelper.showDialog(progressDialog, activity, "RegisterOrLogin", false)
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismissAllowingStateLoss()
    }

    /**
     * Dismissing on stop keeps the dialog from outliving the visible screen. The
     * state-loss-tolerant dismiss allows this after state is saved.
     */
    override fun onStop() {
        super.onStop()
        dismissProgressDialog()
    }

    private fun getTrackProperties(): HashMap<String, Any> {
        val properties = HashMap<String, Any>()
        properties["user_id"] = UserManager.getInstance().userId
        return properties
    }

    @SuppressLint("SetTextI18n")
    private fun registerObserver() {
        // A result hides the get-code button and shows the timer. Without countDownTime the user
        // can resend at once. With it, the countdown starts from that many seconds and focus moves
        // to code entry.
        mRegisterOrLoginViewModel.getMessageCodeResult().observe(this as LifecycleOwner, Observer { getMessageCodeResp ->
            hideGetMessageButton(true)
            time.visibility = View.VISIBLE
            messageCodeInput.isEnabled = true
            if (getMessageCodeResp?.countDownTime == null) {
                resetCodeText()
            } else {
                popKeyBoard(messageCodeInput)
                mTime = Integer.parseInt(getMessageCodeResp.countDownTime!!)
                time.alpha = 0.3f
                time.text = "${mTime}s"
                // Removing the pending tick before starting again avoids two loops each
                // decrementing mTime, which would count down at double speed.
                mHandler.removeCallbacks(runnable)
                startTimer()
                editMessageCode()
            }
        })
        mRegisterOrLoginViewModel.getMessageCodeInputVisible().observe(this as LifecycleOwner, Observer {
            messageCodeInput?.visibility = View.VISIBLE
        })
        mRegisterOrLoginViewModel.getLoginState().observe(this as LifecycleOwner, MessageCodeStateObserver())
        // The pair's first value says whether to show the dialog; the second is the login type
        // passed to showLoadingDialog. A null pair dismisses the dialog.
        mRegisterOrLoginViewModel.getLoadingState().observe(this as LifecycleOwner, Observer { pair ->
            if (pair != null && pair.first)
                showLoadingDialog(pair.second)
            else dismissProgressDialog()
        })
    }

    inner class MessageCodeStateObserver : Observer<Int> {
        override fun onChanged(integer: Int?) {
            handleState(integer)
        }

        /**
         * State 3 swaps the code input for the error view and starts the shake after a 280 ms
         * delay. State 4 only closes the keyboard. Null and every other value are ignored.
         */
        fun handleState(integer: Int?) {
            integer?.let {
                when (it) {
                    3 -> {
                        messageCodeInput.visibility = View.INVISIBLE
                        messageCodeError.visibility = View.VISIBLE
                        mMessageCodeErrorAnimator.setTarget(messageCodeError)
                        ProcessUtil.mainHandler.postDelayed(ErrorAnimationRunnable(), ANIMATOR_MESSAGE_CODE_ERROR_DURATION)
                    }
                    4 -> closeKeyBoard(mPhoneEdit)
                }
            }
        }

        inner class ErrorAnimationRunnable : Runnable {
            override fun run() {
                // Vibrates for 100 ms alongside the shake.
                com.sl.whale.common.util.VibrateUtil.vibrate(100)
                mMessageCodeErrorAnimator.start()
            }
        }

    }

    /**
     * Clearing every Handler message stops the countdown and any pending loading timeout.
     */
    private fun showGetMessageButton() {
        mGetMessageCode.showButton()
        mGetMessageCode.isEnabled = true
        mHandler.removeCallbacksAndMessages(null)
        time.visibility = View.INVISIBLE
    }

    /**
     * Always disables the button and stops the countdown. It is hidden only when invisible is
     * true, as after a code has been sent.
     */
    private fun hideGetMessageButton(invisible: Boolean) {
        if (invisible)
            mGetMessageCode.hideButton()
        mGetMessageCode.isEnabled = false
        mHandler.removeCallbacksAndMessages(null)
        time.visibility = View.INVISIBLE
    }

    /**
     * Locks the phone field while a code is being entered. clearPhoneInput, through editPhone, is
     * the path that unlocks it.
     */
    private fun editMessageCode() {
        mPhoneEdit?.isEnabled = false
        messageCodeInput.isEnabled = true
        EditTextUtil.moveCursorToEnd(messageCodeInput)
    }

    /**
     * The get-code button is shown but left disabled until phoneTextWatcher sees a valid number.
     */
    private fun editPhone() {
        mPhoneEdit?.isEnabled = true
        messageCodeInput.isEnabled = false
        mGetMessageCode.showButton()
        mGetMessageCode.isEnabled = false
        popKeyBoard(mPhoneEdit)
    }

    /**
     * The phone is re-read from the EditText rather than relying on the watcher. When
     * sendMessageCode returns false, the timer view is shown with tag true so the user can tap to
     * retry.
     */
    private fun requestMessageCode() {
        DeviceManager.instance.init(context)
        mRegisterOrLoginViewModel.setPhone(mPhoneEdit?.text.toString().trim())
        if (mRegisterOrLoginViewModel.sendMessageCode("1"))
            closeKeyBoard(mPhoneEdit)
        else {
            time.visibility = View.VISIBLE
            time.tag = true
        }
    }

    /**
     * Schedules the next tick one second out.
     */
    private fun startTimer() {
        mHandler.postDelayed(runnable, 1000)
        time.visibility = View.VISIBLE
    }

    private fun clickPrivacy(v: View) {
        mRegisterOrLoginViewModel.trackEvent("点击隐私政策", null)
        Navigator.from(ProfileLinks.getPrivacyPolicyUrl()).nav()
    }

    private fun clickUserAgreement(v: View) {
        mRegisterOrLoginViewModel.trackEvent("点击用户协议", null)
        Navigator.from(ProfileLinks.getUserAgreementUrl()).nav()
    }

    /**
     * Uses the view's own context and a 100 ms delay. closeKeyBoard uses the application context
     * from ContextUtil.
     */
    private fun popKeyBoard(v: View?) {
        v?.let { KeyboardUtils.showKeyboard(it.context, it, 100L) }
    }

    internal fun closeKeyBoard(v: View?) {
        v?.let { KeyboardUtils.hideKeyboard(ContextUtil.getContext(), it) }
    }


    /**
     * Clears the countdown tick and any pending loading timeout so neither runs after the fragment
     * is gone.
     */
    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    /**
     * Forwards results straight to the view model. This fragment does not receive them itself, so
     * something else must call this.
     */
    fun handlerActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mRegisterOrLoginViewModel.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val ANIMATOR_MESSAGE_CODE_ERROR_MIN_VALUE = -20F
        const val ANIMATOR_MESSAGE_CODE_ERROR_MAX_VALUE = 20F
        /**
         * Used both as the shake length and as the delay before the shake starts.
         */
        const val ANIMATOR_MESSAGE_CODE_ERROR_DURATION: Long = 280
    }
}
