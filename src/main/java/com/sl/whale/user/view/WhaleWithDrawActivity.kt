/*
 * Drives a withdrawal form. The amount field is prefilled with a balance read from the launch
 * bundle, and the amount, account and name fields are checked. After a confirmation dialog, the
 * three field texts and the state layout go to WalletViewModel.withdraw. The activity registers
 * with EventCenter when its content is created and unregisters in onDestroy; in between, a
 * WithDrawEvent can finish it. The prefilled amount is whatever balance holds when
 * onContentViewCreated runs, so it reflects the bundle only if initBundle has run by then.
 */
package com.sl.whale.user.view

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.ViewIds
import com.sl.whale.base.WhaleUiActivity
import com.sl.whale.user.event.WithDrawEvent
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.viewmodel.WalletViewModel
import com.sl.whale.usertrack.UserTrack
import com.sl.whale.util.EditTextHelper
import com.selvanix.music.common.service.uiframework.actionbar.ActionViewIcon
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.uibase.framework.UiModelActionBarHelper
import com.selvanix.music.uibase.ui.actionbar.ActionBarLayout
import com.selvanix.music.uibase.ui.actionbar.ActionView
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.KeyboardUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleWithDrawActivity : WhaleUiActivity(), View.OnClickListener {

    /**
     * Id given to the action-bar text button built in onActionViewCreated and matched in
     * onActionViewClick to tell that button apart from other action views.
     */
    private val confirmActionId = 100
    /**
     * Upper bound for the amount in validateAmount and the initial amount text. It stays 0.0 when
     * the bundle has no "balance" key, and then any positive amount is rejected.
     */
    private var balance = 0.0
    private lateinit var walletViewModel: WalletViewModel

    private fun createViewModel(): WalletViewModel {
        // ViewModelProviders scopes the model to this activity, so repeated calls on the same
        // activity return the same WalletViewModel instance.
        return ViewModelProviders.of(this, WithDrawViewModelFactory())
                .get(WalletViewModel::class.java)
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_withdraw, container)
    }

    override fun initActionBarTitle(): String {
        return "我的钱包"
    }

    override fun onDestroy() {
        EventCenter.getInstance().unregister(this)

        super.onDestroy()
    }

    override fun initBundle(bundle: Bundle) {
        super.initBundle(bundle)
        // The current value, 0.0 at this point, is the fallback when the key is missing.
        balance = params.getDouble("balance", balance)
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(ViewIds.ViewIdRes.withdraw).setOnClickListener(this)
    }


    override fun onActionViewCreated(helper: UiModelActionBarHelper?) {
        super.onActionViewCreated(helper)

        // Alpha 0 makes the action bar fully transparent.
        helper?.setActionBarAlpha(0f)

        val view = ActionViewIcon.buildActionView(getLayoutInflater(), confirmActionId)
        view.setIconTextVisibility(false)
        view.setPureTextVisibility(true)
        view.setPureTextColor(R.color.whale_withdraw_confirm_color)
        view.setPureText("确定")
        view.setPureTextSize(18)

        helper?.addActionView(view as ActionView, ActionBarLayout.ActionContainer.RIGHT, true)
    }

    override fun onActionViewClick(view: ActionView?) {
        super.onActionViewClick(view)

        // This button only checks the amount (possibly showing a toast) and closes the keyboards;
        // submitting goes through the withdraw view's click handler instead.
        if (view != null && view.id == confirmActionId && validateAmount()) {
            hideKeyboard()
        }
    }

    private fun hideKeyboard() {
        KeyboardUtil.hideKeyboard(ContextUtil.getContext(), findViewById<EditText>(ViewIds.ViewIdRes.moneyInput))
        KeyboardUtil.hideKeyboard(ContextUtil.getContext(), findViewById<EditText>(ViewIds.ViewIdRes.phoneEdit))
        KeyboardUtil.hideKeyboard(ContextUtil.getContext(), findViewById<EditText>(ViewIds.ViewIdRes.nameInput))
    }

    /**
     * Returns false and shows a toast when the trimmed amount is empty or parses above balance.
     * With a balance of 50.0, the input " 60 " trims to "60" and 60.0 > 50.0, so it is rejected.
     * The input "50" equals the balance and passes.
     */
    private fun validateAmount(): Boolean {
        var result = true
        val str = findViewById<EditText>(ViewIds.ViewIdRes.moneyInput).text.toString().trim()

        if (TextUtils.isEmpty(str)) {
            result = false

            ToastUtil.show("请输入提现金额哦~")
        } else {
            try {
                val temp = str.toDouble()
                if (temp > balance) {
                    result = false

                    ToastUtil.show("提现金额不能超过账户余额哦~\n")
                }
            } catch (e: Exception) {
                // an unparsable amount is not rejected here
            }
        }

        return result
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        EventCenter.getInstance().register(this)

        // String concatenation uses Double's text form, so 12.5 shows as "12.5" and 0.0 shows as
        // "0.0".
        findViewById<EditText>(ViewIds.ViewIdRes.moneyInput).setText("" + balance)
        setupEditTexts()

        // Must be assigned before the confirm dialog's onConfirm reads it, otherwise the lateinit
        // access throws.
        walletViewModel = createViewModel()

        KeyboardUtil.showKeyboard(ContextUtil.getContext(), findViewById<EditText>(ViewIds.ViewIdRes.moneyInput))
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    /**
     * Text made only of whitespace counts as empty because it is trimmed before the check;
     * hasRealName applies the same rule.
     */
    private fun hasAlipayAccount(): Boolean {
        var result = false
        val temp = findViewById<EditText>(ViewIds.ViewIdRes.alipayInput).text.toString()

        if (!TextUtils.isEmpty(temp.trim())) {
            result = true
        }

        return result
    }

    private fun hasRealName(): Boolean {
        var result = false
        val temp = findViewById<EditText>(ViewIds.ViewIdRes.nameInput).text.toString()

        if (!TextUtils.isEmpty(temp.trim())) {
            result = true
        }

        return result
    }

    /**
     * Runs all three checks without stopping at the first failure, so several toasts can appear
     * together. For example, an empty amount plus an empty name gives two messages.
     */
    private fun validateInputs(): Boolean {
        var result = true
        if (!validateAmount()) {
            result = false
        }

        if (!hasAlipayAccount()) {
            result = false
            ToastUtil.show("支付宝账号不能为空哦")
        }

        if (!hasRealName()) {
            result = false
            ToastUtil.show("姓名不能为空哦")
        }

        return result
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.withdraw -> {
                    // Tracking and the confirm dialog happen only when every field passes.
                    if (validateInputs()) {
                        UserTrack.trackClick("提现详情页",
                                "点击我要提现",
                                null)

                        showConfirmDialog()
                    }

                }
            }
        }
    }

    private fun showConfirmDialog() {
        // The listener captures dialog so that each button can dismiss the same instance.
        var dialog = WhaleConfirmDialog.newInstance("是否确认提现到该支付宝账号?")
        dialog.setOnDialogListener(object : WhaleConfirmDialog.OnDialogClickListenr {
            override fun onConfirm() {

                UserTrack.trackClick("提现详情页",
                        "点击确定",
                        null)

                // Sends the raw field texts, not the trimmed ones the checks looked at, so any
                // surrounding spaces reach the view model.
                walletViewModel.withdraw(
                        findViewById<EditText>(ViewIds.ViewIdRes.moneyInput).text.toString(),
                        findViewById<EditText>(ViewIds.ViewIdRes.alipayInput).text.toString(),
                        findViewById<EditText>(ViewIds.ViewIdRes.nameInput).text.toString(),
                        findViewById<StateLayout>(ViewIds.ViewIdRes.stateLayout)
                )

                dialog.dismiss()
            }

            override fun onCancel() {
                dialog.dismiss()
            }

            override fun onBack() {

            }

        })

        // Shown under the tag "chooseDialog" with this activity as host.
        DialogHelper.showDialog(dialog, this, "chooseDialog")
    }

    override fun initStatusBarDark(): Boolean {
        return false
    }

    override fun needUpdateStatusBarWithinSkin(): Boolean {
        return false
    }

    /**
     * EventBus calls this on the main thread for each WithDrawEvent posted while the activity is
     * registered, that is, between onContentViewCreated and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(event: WithDrawEvent) {
        if (event.shouldFinish()) {
            finishSelfActivity()
        }
    }

    /**
     * Applies the same EditTextHelper setup to the amount, account and name fields.
     */
    private fun setupEditTexts(){
        EditTextHelper.setupEditText(findViewById<EditText>(ViewIds.ViewIdRes.moneyInput))
        EditTextHelper.setupEditText(findViewById<EditText>(ViewIds.ViewIdRes.alipayInput))
        EditTextHelper.setupEditText(findViewById<EditText>(ViewIds.ViewIdRes.nameInput))
    }
}
