/*
 * A wallet screen shows the user's balance from WalletViewModel and offers a withdraw button. Once
 * the content view exists, the activity registers with EventCenter2, gets the view model through
 * its factory, hides the balance views and starts loadBalance. It then observes balanceData to
 * fill in the amount and enable or disable withdrawing. A withdraw tap sends the last stored
 * balance to requestWithdraw. A successful OperationResultEvent hides the content and reloads the
 * balance, and tapping the state layout in Error or NoNetwork state retries the load.
 */
package com.sl.whale.module.profile.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.module.profile.event.OperationResultEvent
import com.sl.whale.module.profile.viewmodel.WalletViewModel
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uibase.framework.UiModelActionBarHelper
import com.selvanix.music.uikit.statelayout.StateLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleWalletActivity : WhaleUiActivity(), View.OnClickListener {

    private lateinit var mWalletViewModel: WalletViewModel
    /**
     * This is the last non-null balance received, sent as the withdrawal amount. It stays 0.0
     * until the first value arrives.
     */
    private var balance: Double = 0.0

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_wallet, container)
    }

    override fun initActionBarTitle(): String = "我的钱包"

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.withDraw).setOnClickListener(this)
        findViewById<StateLayout>(R.id.stateLayout)
                .setOnClickStateLayoutListener(object : StateLayout.OnClickStateLayoutListener {
                    override fun onClick(pState: StateLayout.State?) {
                        when (pState) {
                            // Only the error and no-network states retry the load; taps in any
                            // other state are ignored.
                            StateLayout.State.Error, StateLayout.State.NoNetwork -> mWalletViewModel.loadBalance(findViewById(R.id.stateLayout))
                            else -> {

                            }
                        }
                    }
                })
    }

    override fun initStatusBarDark(): Boolean = false

    override fun needUpdateStatusBarWithinSkin(): Boolean = false

    override fun isApplySkinBg(): Boolean = false

    override fun onActionViewCreated(helper: UiModelActionBarHelper?) {
        super.onActionViewCreated(helper)
        helper?.setAlpha(0f)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Registration here is paired with the unregister call in onDestroy.
        EventCenter2.getInstance().register(this)
        mWalletViewModel = getCommonViewModel()
        // The balance views stay hidden until the observer gets a non-null value.
        setContentVisibility(View.GONE)
        mWalletViewModel.loadBalance(findViewById(R.id.stateLayout))
        // With t = 0.0, the button is dimmed to 0.2 and disabled, and the text reads "0.0". With t
        // = 12.5, the button is at full alpha and enabled, and the text reads "12.5". Both cases
        // show the content. With null, the text reads "0" and the button is disabled, but
        // visibility is not changed, so the content stays hidden if it was hidden before.
        mWalletViewModel.balanceData.observe(this, Observer<Double?> { t: Double? ->
            if (t != null) {
                if (t == 0.0) {
                    findViewById<TextView>(R.id.withDraw).alpha = 0.2f
                    findViewById<TextView>(R.id.withDraw).isEnabled = false
                    balance = t
                    findViewById<TextView>(R.id.money).text = t.toString()
                    setContentVisibility(View.VISIBLE)
                    return@Observer
                }
                findViewById<TextView>(R.id.withDraw).alpha = 1f
                findViewById<TextView>(R.id.withDraw).isEnabled = true
                balance = t
                findViewById<TextView>(R.id.money).text = t.toString()
                setContentVisibility(View.VISIBLE)
                return@Observer
            }
            findViewById<TextView>(R.id.money).text = "0"
            findViewById<TextView>(R.id.withDraw).alpha = 0.2f
            findViewById<TextView>(R.id.withDraw).isEnabled = false
        })
    }

    private fun getCommonViewModel(): WalletViewModel {
        // ViewModelProviders keeps the same WalletViewModel for this activity across configuration
        // changes.
        return ViewModelProviders.of(this, WalletViewModelFactory()).get(WalletViewModel::class.java)
    }

    private fun setContentVisibility(visibility: Int) {
        findViewById<RemoteImageView>(R.id.bg).visibility = visibility
        findViewById<LinearLayout>(R.id.moneyLayout).visibility = visibility
        findViewById<TextView>(R.id.moneyTip).visibility = visibility
        findViewById<TextView>(R.id.withDraw).visibility = visibility
    }

    override fun initUiModel(): Int = 6

    override fun onClick(v: View?) {
        when (v?.id) {
            // The whole stored balance is requested; the user enters no amount.
            R.id.withDraw -> mWalletViewModel.requestWithdraw(balance)
            else -> {

            }
        }
    }

    override fun onDestroy() {
        EventCenter2.getInstance().unregister(this)
        super.onDestroy()
    }

    class WalletViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // This returns a WalletViewModel whatever class is asked for, through an unchecked
            // cast. It is only requested for WalletViewModel here.
            return WalletViewModel() as T
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(withDrawEvent: OperationResultEvent) {
        // After a failed operation the screen stays as it is. After a success the content is
        // hidden until the reload delivers a new balance.
        if (withDrawEvent.success) {
            setContentVisibility(View.GONE)
            mWalletViewModel.loadBalance(findViewById(R.id.stateLayout))
        }
    }

    companion object
}
