/*
 * Runs the phone-binding screen: the user types a number and requests an SMS code, and entering a
 * valid code starts binding without a further tap. Text watchers push each edit into an
 * activity-scoped view model. Its LiveData results (code response, phone conflict, bind result)
 * drive the view swaps, the resend countdown and the dialogs. A Handler and a posted runnable form
 * a one-second countdown whose state is mTime plus the Boolean tag on the time view, where true
 * means resending is allowed. Views must be bound in onContentViewCreated before listeners or
 * observers touch them, and pending ticks are cleared on destroy.
 */
package com.sl.whale.module.bindphone.ui

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.EditTextUtil
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.AnimatorButton
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.component.usertrack.node.NodeB
import com.sl.whale.module.bindphone.event.BindPhoneEvent
import com.sl.whale.module.bindphone.viewmodel.BindMobilePhoneViewModel
import com.sl.whale.module.login.event.LoginCancelEvent
import com.sl.whale.module.login.model.resp.GetMessageCodeResp
import com.sl.whale.module.login.view.RegisterOrLoginActivity
import com.sl.whale.module.profile.manager.LoginManager
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.eventcenter.EventManager
import com.selvanix.music.uibase.framework.param.IntentParam
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.KeyboardUtils
import kotlinx.android.synthetic.main.whale_fragment_bind_mobile_phone.*

/**
 * 手机绑定页
 */
class BindMobilePhoneFragment : WhaleUiBaseFragment(),
    IWhalePageNameHolder,
    IPagePropertyHolder {

    override fun getPageName(): Pair<String, String> = NodeB.WHALE_BIND_PHONE

    internal var mPhoneEdit: EditText? = null
    internal var mMessageCodeInput: EditText? = null
    private var mPhoneLayout: FrameLayout? = null
    private var mMessageCodeInputLayout: FrameLayout? = null
    private var mCloseBtn: ImageView? = null
    private var mJumpTv: TextView? = null
    internal var mMessageCodeError: TextView? = null
    private var mBindPhoneNextStep: AnimatorButton? = null
    private var mClearPhoneInput: ImageView? = null
    private var mClearPhoneNumberBtn: ImageView? = null
    private var mTitleTv: TextView? = null

    // Reports mFrom, read from the launching intent, under block_refer; the value is empty when
    // the intent carried no from value.
    override fun getPageProperties(): Map<String, String> = HashMap<String, String>().apply {
            put("block_refer", mFrom)
        }

    // Scoped to the host activity, so one instance is shared with anything else in that activity
    // and outlives fragment recreation; the !! means it may only be touched while the fragment is
    // attached.
    private val mBindMobilePhoneViewModel: BindMobilePhoneViewModel by lazy {
        activity!!.let {
            ViewModelProviders.of(it).get(BindMobilePhoneViewModel::class.java)
        }
    }

    // Horizontal shake over 280 ms: translationX goes 0, -20, 0, 20, 0 at quarter steps. It is
    // built against the fragment, but BindResultObserver sets its target to the error text before
    // each start.
    internal val mMessageCodeErrorAnimator: ObjectAnimator by lazy {
        val keyframeOne = Keyframe.ofFloat(0f, 0f)
        val keyframeTwo = Keyframe.ofFloat(0.25f, ANIMATOR_MESSAGE_CODE_ERROR_MIN_VALUE)
        val keyframeThree = Keyframe.ofFloat(0.5f, 0f)
        val keyframeFour = Keyframe.ofFloat(0.75f, ANIMATOR_MESSAGE_CODE_ERROR_MAX_VALUE)
        val keyframeFive = Keyframe.ofFloat(1f, 0f)
        val shakeAnimator = PropertyValuesHolder.ofKeyframe(
            "translationX",
            keyframeOne,
            keyframeTwo,
            keyframeThree,
            keyframeFour,
            keyframeFive
        )
        ObjectAnimator.ofPropertyValuesHolder(
            this@BindMobilePhoneFragment,
            shakeAnimator
        ).setDuration(ANIMATOR_MESSAGE_CODE_ERROR_DURATION)
    }

    private val WHAT_COUNTDOWN = 1

    // Seconds left on the resend countdown; set from the server response and lowered by one on
    // each tick of runnable.
    private var mTime: Int = 0

    // Updates the resend countdown once per tick; the "time" tag marks whether resending is allowed
    private var mHandler: Handler = Handler(Handler.Callback {
        // Both branches call startTimer, so ticks keep coming until hideGetMessageButton,
        // showGetMessageButton or onDestroy clears the handler; returning false passes the message
        // on to Handler.handleMessage as well.
        if (it.what == WHAT_COUNTDOWN) {
            if (mTime <= 0) {
                resetCodeText()
            } else {
                this.time.tag = false
                this.time.text = "${mTime}s"
            }
            startTimer()
        }
        false
    })

    // Source page from the launching intent; it is forwarded to the view model, to page tracking
    // and to the success event.
    internal var mFrom: String = ""

    // Passed to bindPhone; it becomes "1" when the intent's change flag is set and otherwise stays
    // empty.
    private var needChange: String = ""

    // Shows the resend prompt dimmed and sets the tag to true, so the next tap on the time view
    // requests a new code.
    private fun resetCodeText() {
        this.time.text = ""
        this.time.text = "重新获取"
        this.time.tag = true
        this.time.alpha = 0.5f
    }

    override fun onContentViewCreated(rootView: View?) {
        mPhoneEdit = rootView?.findViewById(R.id.phoneEdit)
        mClearPhoneInput = rootView?.findViewById(R.id.clearPhoneInput)
        mPhoneLayout = rootView?.findViewById(R.id.phoneLayout)
        mBindPhoneNextStep = rootView?.findViewById(R.id.bind_phone_next_step)
        mMessageCodeInputLayout = rootView?.findViewById(R.id.messageCodeInputLayout)
        mMessageCodeInput = rootView?.findViewById(R.id.messageCodeInput)
        mMessageCodeError = rootView?.findViewById(R.id.messageCodeError)
        mCloseBtn = rootView?.findViewById(R.id.bind_phone_close)
        mJumpTv = rootView?.findViewById(R.id.bind_phone_jump_cancel)
        mClearPhoneNumberBtn = rootView?.findViewById(R.id.clearPhoneInput)
        mTitleTv = rootView?.findViewById(R.id.bind_phone_title)
        // Intent extras are read before setFrom below, so the view model receives the real source;
        // change mode also retitles the page.
        activity?.intent?.let {
            IntentParam.of(it)?.let {
                mFrom = it.getString("from", "") ?: ""
                if (it.getBoolean("change", false)) {
                    needChange = "1"
                    mTitleTv?.text = "更换手机号"
                }
            }
        }
        // Next step starts disabled; phoneTextWatcher enables it once the view model accepts the
        // number.
        disableNextStep()
        registerObserver()
        initListeners()
        mBindMobilePhoneViewModel.setFrom(mFrom)
    }

    override fun onContentViewInit(inflater: LayoutInflater?,
                                   viewGroup: ViewGroup?,
                                   savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.whale_fragment_bind_mobile_phone,
                viewGroup,
                false)
    }

    private fun initListeners() {
        mPhoneEdit?.addTextChangedListener(phoneTextWatcher)
        mMessageCodeInput?.addTextChangedListener(codeTextWatcher)
        KeyboardUtils.showKeyboard(context, mPhoneEdit)
        // Tapping the error text after a failed bind swaps it back for the code field and
        // refocuses that field for another try.
        mMessageCodeError?.clickWithTrigger {
            mMessageCodeInput?.visibility = View.VISIBLE
            mMessageCodeError?.visibility = View.INVISIBLE
            editMessageCode()
            popKeyBoard(mMessageCodeInput)
        }
        // Acts only when the tag is true, that is, once the countdown has finished; clearing the
        // tag first stops a second tap from sending twice.
        this.time.clickWithTrigger {
            if (this.time.tag == true) {
                this.time.tag = false
                this.time.visibility = View.INVISIBLE
                requestMessageCode()
                UtTrackHelper.commitTrack("绑定手机页", "点击重新获取验证码", null)
            }
        }
        // Resets the whole flow: it clears number and code in both the views and the view model,
        // hides the error, hides the code area and returns focus to the phone field.
        mClearPhoneNumberBtn?.clickWithTrigger {
            mPhoneEdit?.setText("")
            mMessageCodeInput?.visibility = View.VISIBLE
            mMessageCodeInput?.setText("")
            mBindMobilePhoneViewModel.setPhone("")
            mBindMobilePhoneViewModel.setMessageCode("")
            mMessageCodeInput?.hint = getString(R.string.whale_get_message_code)
            mMessageCodeError?.setText("")
            mMessageCodeError?.visibility = View.INVISIBLE
            editPhone()
            hideCodeInput()
            mPhoneEdit?.let {
                EditTextUtil.moveCursorToEnd(it)
            }
        }
        mBindPhoneNextStep?.clickWithTrigger {
            mBindMobilePhoneViewModel.onNextStepClick()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun registerObserver() {
        // Each code response shows the code field and either starts the countdown or offers
        // resending at once.
        mBindMobilePhoneViewModel.getMessageCodeRespLiveData().observe(this, Observer {
            handleMessageCodeResponse(it)
        })
        mBindMobilePhoneViewModel.getBindResultLiveData().observe(this, BindResultObserver<Boolean>(this))
        // True shows the conflict dialog; false or null goes on to send the code.
        mBindMobilePhoneViewModel.getPhoneConflictLiveData().observe(this, Observer { b ->
            handleConflictResult(b)
        })
        // Order: hide the keyboard, finish the activity, then post BindPhoneEvent(2).
        mCloseBtn?.setOnClickListener({
            closeKeyBoard(mPhoneEdit)
            activity?.finish()
            EventCenter.getInstance().post(BindPhoneEvent(2))
        })
    }

    private fun handleConflictResult(b: Boolean?) {
        if (b == true) {
            // The positive button logs out and opens the login screen with the typed number; the
            // negative button uses the shared no-op listener.
            com.sl.whale.common.view.dialog.CommonDialog2.CommonDialogBuilder(this@BindMobilePhoneFragment.context!!)
                .setMessage(R.string.whale_bind_phone_conflict_tip)
                .setPositiveButton(R.string.whale_bind_phone_conflict_go_phone_login,
                    View.OnClickListener {
                        UtTrackHelper.commitTrack("绑定手机页", "点击使用手机登录", null)
                        goLoginPage()
                    })
                .setNegativeButton(R.string.whale_cancel, NoOpClickListener.noOpListener)
                .create()
                .show()
        } else {
            mBindMobilePhoneViewModel.sendMessageCode()
        }
    }

    // Logout and LoginCancelEvent come before the login screen opens, and this activity finishes
    // last.
    private fun goLoginPage() {
        LoginManager.getInstance().logout()
        EventManager.getInstance().post(LoginCancelEvent())
        go2RegisterAndLoginActivity(
                mPhoneEdit?.text?.trim().toString())
        activity?.finish()
    }

    private fun go2RegisterAndLoginActivity(phone: String?) {
        val appManager = AppManager.getInstance()
        // Built from the app's current activity; it passes the phone in extra_phone_number along
        // with two fixed boolean extras.
        val intent = Intent(appManager.currentActivity, RegisterOrLoginActivity::class.java)
        intent.putExtra("extra_is_go_home_finish", false)
        intent.putExtra("extra_is_fast_login_change_login", true)
        intent.putExtra("extra_phone_number", phone)
        startActivity(intent)
    }

    @SuppressLint("SetTextI18n")
    private fun handleMessageCodeResponse(resp: GetMessageCodeResp?) {
        // Whatever the response, the next-step button fades out, pending ticks are cleared and the
        // code field is enabled.
        showCodeInput()
        hideGetMessageButton()
        this.time.visibility = View.VISIBLE
        mMessageCodeInput?.setEnabled(true)
        // No countDownTime means resending is offered immediately. For example, "60" sets mTime to
        // 60 and shows "60s". One second later runnable drops it to 59 and the callback shows
        // "59s". At 0 the prompt resets and the tag allows resending.
        if (resp?.countDownTime == null) {
            resetCodeText()
        } else {
            popKeyBoard(mMessageCodeInput)
            mTime = Integer.parseInt(resp?.countDownTime!!)
            this.time.alpha = 0.3f
            this.time.text = "${mTime}s"
            // Removing any queued runnable first keeps a single countdown chain running.
            mHandler.removeCallbacks(runnable)
            startTimer()
            editMessageCode()
        }
    }

    // The next-step button is hidden only after its 280 ms fade ends, while the code area appears
    // at once.
    private fun showCodeInput() {
        mBindPhoneNextStep?.let {
            val alphaAnimation = AlphaAnimation(1f, 0f)
            alphaAnimation.duration = ANIMATOR_MESSAGE_CODE_ERROR_DURATION
            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    mBindPhoneNextStep?.visibility = View.INVISIBLE
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
            it.startAnimation(alphaAnimation)
        }
        mMessageCodeInputLayout?.let {
            it.visibility = View.VISIBLE
        }
    }

    private fun hideCodeInput() {
        mBindPhoneNextStep?.let {
            it.visibility = View.VISIBLE
        }
        mMessageCodeInputLayout?.let {
            it.visibility = View.INVISIBLE
        }
    }

    // Used when the number becomes valid: next step is enabled, and the countdown stops and is
    // hidden.
    private fun showGetMessageButton() {
        enableNextStep()
        mHandler.removeCallbacksAndMessages(null)
        this.time.visibility = View.INVISIBLE
    }

    // Used for an invalid number or a fresh code response: next step is disabled, ticks are
    // cleared and the time view is hidden.
    private fun hideGetMessageButton() {
        disableNextStep()
        mHandler.removeCallbacksAndMessages(null)
        this.time.visibility = View.INVISIBLE
    }

    private fun disableNextStep() {
        mBindPhoneNextStep?.let {
            it.isEnabled = false
        }
    }

    private fun enableNextStep() {
        mBindPhoneNextStep?.let {
            it.isEnabled = true
        }
    }

    // Locks the phone field while the code is entered, so the number cannot change under a pending
    // code; mMessageCodeInput must already be bound.
    private fun editMessageCode() {
        mPhoneEdit?.let {
            it.isEnabled = false
        }
        mMessageCodeInput?.let {
            it.isEnabled = true
        }
        EditTextUtil.moveCursorToEnd(mMessageCodeInput!!)
    }

    private fun editPhone() {
        disableNextStep()
        mPhoneEdit?.let {
            it.isEnabled = true
        }
        popKeyBoard(mPhoneEdit)
    }

    // A true result from sendMessageCode means the request went out, so the keyboard closes.
    // Otherwise the time view returns with its tag set to true so the user can retry.
    private fun requestMessageCode() {
        mBindMobilePhoneViewModel.setPhone(mPhoneEdit?.text.toString().trim())
        if (mBindMobilePhoneViewModel.sendMessageCode()) {
            closeKeyBoard(mPhoneEdit)
            return
        }
        this.time.visibility = View.VISIBLE
        this.time.tag = true
    }

    // One tick: lowers mTime, then hands the display update to the Handler callback, which reposts
    // this runnable.
    private var runnable: Runnable = object : Runnable {
        override fun run() {
            mTime--
            mHandler.sendEmptyMessage(WHAT_COUNTDOWN)
        }
    }

    // Schedules the next tick one second out and keeps the time view visible.
    private fun startTimer() {
        mHandler.postDelayed(runnable, 1000)
        this.time.visibility = View.VISIBLE
    }

    private val phoneTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Every edit pushes the trimmed number to the view model and re-checks it, which toggles
        // next step and the code hint. The clear button shows only while the trimmed text is
        // non-empty.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            mBindMobilePhoneViewModel.setPhone(s.toString().trim())
            if (mBindMobilePhoneViewModel.isPhoneValid()) {
                showGetMessageButton()
                mMessageCodeInput?.hint = getString(R.string.whale_edit_message_code)
            } else {
                mMessageCodeInput?.hint = getString(R.string.whale_get_message_code)
                hideGetMessageButton()
            }
            if (s.toString().trim().isEmpty()) {
                mClearPhoneNumberBtn?.visibility = View.INVISIBLE
            } else {
                mClearPhoneNumberBtn?.visibility = View.VISIBLE
            }
        }
    }

    private val codeTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // The error text mirrors the typed code. Once the view model accepts the code, binding
        // starts right away with needChange, with no button press, and the keyboard is hidden.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            mBindMobilePhoneViewModel.setMessageCode(s.toString().trim())
            mMessageCodeError?.setText(mBindMobilePhoneViewModel.getMessageCode())
            if (mBindMobilePhoneViewModel.isMessageCodeValid()) {
                closeKeyBoard(mMessageCodeInput)
                mBindMobilePhoneViewModel.bindPhone(needChange)
                closeKeyBoard(mPhoneEdit)
            } else {
                EditTextUtil.moveCursorToEnd(mMessageCodeInput!!)
            }
        }
    }

    // Shows the keyboard for the given view after 100 ms; a null view is ignored.
    private fun popKeyBoard(view: View?) {
        view?.let {
            KeyboardUtils.showKeyboardDelayed(it.context, it, 100)
        }
    }

    // Internal so that BindResultObserver can hide the keyboard before finishing; it uses the
    // application context.
    internal fun closeKeyBoard(view: View?) {
        view?.let {
            KeyboardUtils.hideKeyboard(ContextUtil.getContext(), it)
        }
    }

    // Clears all queued ticks, so neither the runnable nor the callback touches views after
    // destruction.
    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    // The duration is shared by the shake, the next-step fade and BindResultObserver's delay.
    companion object {
        const val ANIMATOR_MESSAGE_CODE_ERROR_MIN_VALUE: Float = -20f
        const val ANIMATOR_MESSAGE_CODE_ERROR_MAX_VALUE: Float = 20f
        const val ANIMATOR_MESSAGE_CODE_ERROR_DURATION: Long = 280
    }
}
