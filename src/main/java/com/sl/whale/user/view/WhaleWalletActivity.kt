/*
 * Shows the wallet balance. On content creation it registers for events, gets a WalletViewModel,
 * hides the balance views and asks the view model to load the balance, passing it the StateLayout.
 * A non-null observed balance is cached, written to the money text and reveals the views. The
 * withdraw button opens the withdraw route with the cached balance. A WithDrawEvent that needs a
 * refresh, or a retry tap on the state layout, loads the balance again.
 */
package com.sl.whale.user.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.ViewIds
import com.sl.whale.base.WhaleUiActivity
import com.sl.whale.user.event.WithDrawEvent
import com.sl.whale.module.profile.viewmodel.WalletViewModel
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.framework.UiModelActionBarHelper
import com.selvanix.music.uikit.statelayout.StateLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleWalletActivity : WhaleUiActivity(), View.OnClickListener {

    companion object

    /**
     * Starts at 0.0 and changes only when a non-null balance arrives, so a withdraw tap before
     * loading passes 0.0.
     */
    private var balance: Double = 0.0
    private lateinit var mWalletViewModel: WalletViewModel

    private fun initViewModel(): WalletViewModel = ViewModelProviders.of(this, WalletViewModelFactory()).get(WalletViewModel::class.java)

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_wallet, container)
    }

    override fun initActionBarTitle(): String {
        return "我的钱包"
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(ViewIds.ViewIdRes.withDraw).setOnClickListener(this)
        findViewById<StateLayout>(ViewIds.ViewIdRes.stateLayout).setOnClickStateLayoutListener(object : StateLayout.OnClickStateLayoutListener {
            override fun onClick(state: StateLayout.State?) {
                when (state) {
                    StateLayout.State.NoNetwork, StateLayout.State.Error -> {
                        // Retries only from NoNetwork or Error, using the same call as the first
                        // load.
                        mWalletViewModel.loadBalance(findViewById<StateLayout>(ViewIds.ViewIdRes.stateLayout))
                    }
                }
            }
        })
    }

    override fun onActionViewCreated(helper: UiModelActionBarHelper?) {
        super.onActionViewCreated(helper)
        // 这里传递参数，是设置actionBar的透明度
        helper?.setActionBarAlpha(0F)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        EventCenter.getDefault().register(this)

        mWalletViewModel = initViewModel()
        // The balance views stay hidden until a real value arrives, so no empty amount is shown.
        setContentVisibility(View.GONE)
        mWalletViewModel.loadBalance(findViewById<StateLayout>(ViewIds.ViewIdRes.stateLayout))
        mWalletViewModel.balance().observe(this, object : Observer<Double> {
            override fun onChanged(t: Double?) {
                if (t == null) {
                    // A null shows "0" but neither reveals the views nor changes the cached
                    // balance.
                    findViewById<TextView>(ViewIds.ViewIdRes.money).text = "0"
                } else {
                    balance = t
                    // String templating uses Double's text form, so 12.5 shows as "12.5" and 10.0
                    // as "10.0".
                    findViewById<TextView>(ViewIds.ViewIdRes.money).text = "$t"
                    setContentVisibility(View.VISIBLE)
                }
            }
        })
    }

    /**
     * These four views are always hidden and shown together.
     */
    private fun setContentVisibility(visibility: Int) {
        findViewById<RemoteImageView>(ViewIds.ViewIdRes.bg).visibility = visibility
        findViewById<LinearLayout>(ViewIds.ViewIdRes.moneyLayout).visibility = visibility
        findViewById<TextView>(ViewIds.ViewIdRes.moneyTip).visibility = visibility
        findViewById<TextView>(ViewIds.ViewIdRes.withDraw).visibility = visibility
    }


    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        v?.let {
            when (v.id) {
                R.id.withDraw -> {
                    // The cached value travels as a Double parameter named balance.
                    Navigator.from("expectopatronum://withdraw").param("balance", balance).build().open()
                }
            }
        }
    }

    override fun initUiModel(): Int {
        return 6
    }


    override fun initStatusBarDark(): Boolean {
        return false
    }

    override fun needUpdateStatusBarWithinSkin(): Boolean {
        return false
    }


    override fun onDestroy() {
        EventCenter.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(withDrawEvent: WithDrawEvent) {
        // Events that do not ask for a refresh are ignored; otherwise the views are hidden again
        // until the reloaded balance arrives.
        if (withDrawEvent.needRefresh()) {
            setContentVisibility(View.GONE)
            mWalletViewModel.loadBalance(findViewById<StateLayout>(ViewIds.ViewIdRes.stateLayout))
        }
    }

}
