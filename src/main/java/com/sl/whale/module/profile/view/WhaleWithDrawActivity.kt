/*
 * Withdrawal screen: takes the balance from the start parameters, fills it into the amount field
 * and opens the keyboard on it. A tap on the withdraw button runs the three input checks, and if
 * all pass it asks for confirmation before sending amount, Alipay account and name to
 * WalletViewModel. The screen listens on EventCenter2 from content creation until onDestroy and
 * closes itself when an OperationResultEvent reports success. Touches outside the focused text
 * field hide the soft keyboard.
 */
package com.sl.whale.module.profile.view

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.EditTextUtil
import com.sl.whale.common.view.dialog.CommonDialog
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.profile.event.OperationResultEvent
import com.sl.whale.module.profile.viewmodel.WalletViewModel
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.KeyboardUtils
import com.selvanix.music.util.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 提现
 */
class WhaleWithDrawActivity : WhaleUiActivity(), View.OnClickListener {
    private lateinit var mWalletViewModel: WalletViewModel

    private var balance: Double = 0.0

    /**
     * Returns a new WalletViewModel whatever modelClass is asked for, so it is only suitable for
     * WalletViewModel requests.
     */
    class WalletViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return WalletViewModel() as T
        }
    }

    private fun createWalletViewModel(): WalletViewModel {
        val walletViewModelFactory = WalletViewModelFactory()
        // ViewModelProviders scopes the model to this activity, so the same instance comes back on
        // later get calls for this activity.
        val viewModel = ViewModelProviders.of(this, walletViewModelFactory).get(WalletViewModel::class.java)
        return viewModel
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_withdraw, container)
    }

    override fun initActionBarTitle(): String {
        return "我的钱包"
    }

    override fun onDestroy() {
        EventCenter2.getInstance().unregister(this)
        super.onDestroy()
    }

    override fun initBundle(bundle: Bundle) {
        super.initBundle(bundle)
        // Missing key keeps the current 0.0, so the prefilled amount becomes "0.0".
        balance = params.getDouble("balance", balance)
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.withdraw).setOnClickListener(this)
    }

    private fun getFastClickInterrupt(): Boolean {
        var result = true
        val moneyInput = findViewById<EditText>(R.id.moneyInput).text.toString().trim()
        if (TextUtils.isEmpty(moneyInput)) {
            ToastUtil.showToast("请输入提现金额哦~")
            result = false
        } else {
            result = true
            try {
                if (moneyInput.toDouble() > balance) {
                    ToastUtil.showToast("提现金额不能超过账户余额哦~\n")
                    result = false
                }
            } catch (e: Exception) {
            }
        }
        return result
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Registered here and unregistered in onDestroy, so success events are only received while
        // the screen exists.
        EventCenter2.getInstance().register(this)
        findViewById<EditText>(R.id.moneyInput).setText(balance.toString())
        initInputFilters()
        // Set before any click can reach the confirm dialog, whose OK action reads this lateinit
        // field.
        mWalletViewModel = createWalletViewModel()
        KeyboardUtils.showKeyboard(ContextUtil.getContext(), findViewById<EditText>(R.id.moneyInput))
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    private fun isAlipayFilled(): Boolean {
        val alipayInput = findViewById<EditText>(R.id.alipayInput).text.toString().trim()
        return !TextUtils.isEmpty(alipayInput)
    }

    private fun isNameFilled(): Boolean {
        val alipayInput = findViewById<EditText>(R.id.nameInput).text.toString().trim()
        return !TextUtils.isEmpty(alipayInput)
    }

    /**
     * Every check runs with no early return, so one tap can show several toasts; the result is
     * false if any check fails.
     */
    private fun validateInput(): Boolean {
        var result = true
        if (!getFastClickInterrupt()) {
            result = false
        }
        if (!isAlipayFilled()) {
            ToastUtil.showToast("支付宝账号不能为空哦")
            result = false
        }
        if (!isNameFilled()) {
            ToastUtil.showToast("姓名不能为空哦")
            result = false
        }
        return result
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.withdraw -> {
                if (validateInput()) {
                    //提现埋点
                    UtTrackHelper.commitTrack("提现详情页", "点击我要提现", null)
                    // Reached only after all checks pass; the withdraw request itself is sent from
                    // the dialog's OK button.
                    showConfirmDialog()

                }
            }
        }
    }

    private fun showConfirmDialog() {
        CommonDialog.Builder(this@WhaleWithDrawActivity)
            .setTitle("是否确认提现到该支付宝账号?")
            .setOkButton(getString(R.string.whale_confirm)) {
                UtTrackHelper.commitTrack("提现详情页", "点击确定", null)
                // Reads the raw field text at confirm time, without the trimming the checks used;
                // the state layout is handed over for the model's use.
                mWalletViewModel.withdraw(findViewById<EditText>(R.id.moneyInput).text.toString(),
                    findViewById<EditText>(R.id.alipayInput).text.toString(),
                    findViewById<EditText>(R.id.nameInput).text.toString(),
                    findViewById(R.id.stateLayout))
            }
            .setCancelButton(getString(R.string.whale_cancel)) { }
            .build()
            .show()
    }

    override fun initStatusBarDark(): Boolean {
        return false
    }

    override fun needUpdateStatusBarWithinSkin(): Boolean {
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only a finger-down is checked, and the event always goes on to super, so views still
        // receive the touch.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isTouchOutsideEditText(v, ev) && currentFocus != null) {
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds; borders are exclusive. Example: a field at (40, 200) sized 300x50 covers x 41-339
     * and y 201-249, so a touch at (100, 260) is outside and hides the keyboard.
     */
    private fun isTouchOutsideEditText(v: View?, event: MotionEvent): Boolean {
        if (v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val top = l[1]
            val bottom = top + v.height
            val left = l[0]
            val right = left + v.width

            val isLeft = !(event.x > left && event.x < right)
            val isTop = !(event.y > top && event.y < bottom)
            if (isLeft || isTop) {
                return true
            }
        }
        return false
    }

    /**
     * Delivered on the main thread, so finishing the activity here is done from the UI thread; a
     * failed result leaves the screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(withDrawEvent: OperationResultEvent) {
        if (withDrawEvent.success) {
            finishSelfActivity()
        }
    }

    /**
     * Puts the cursor at the end of each field, so the prefilled amount is edited from its end.
     */
    private fun initInputFilters() {
        EditTextUtil.moveCursorToEnd(findViewById(R.id.moneyInput))
        EditTextUtil.moveCursorToEnd(findViewById(R.id.alipayInput))
        EditTextUtil.moveCursorToEnd(findViewById(R.id.nameInput))
    }
}
