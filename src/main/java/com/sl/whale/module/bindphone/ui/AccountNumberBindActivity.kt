/*
 * Shows the user's bound login accounts in a list, driven by WhaleAccountNumberBindViewModel. The
 * view model's item, state and skin LiveData feed the LegoAdapter, the StateLayout and a success
 * dialog. Row taps and activity results are handed back to the view model. A main-thread
 * BindPhoneEvent subscriber fetches a skin when an initial-status event comes from the "账号安全页"
 * source. For a status-two event it shows a failure toast instead.
 */
package com.sl.whale.module.bindphone.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNodes.NodeB
import com.sl.whale.module.bindphone.constants.WhaleBindFrom
import com.sl.whale.module.bindphone.event.BindPhoneEvent
import com.sl.whale.module.bindphone.ui.viewholder.WhaleAccountBindViewHolder
import com.sl.whale.module.bindphone.ui.viewholder.bean.WhaleAccountBindBean
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.bindphone.viewmodel.WhaleAccountNumberBindViewModel
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.common.service.uiframework.actionbar.ActionBarUtil
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ToastUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 账号绑定页
 */
class AccountNumberBindActivity : WhaleUiActivity(), View.OnClickListener,
    IWhalePageNameHolder {

    /**
     * These view references stay null until bindViews runs, so every use goes through ?. and does
     * nothing if it runs earlier or if an id is missing from the layout.
     */
    private var backButton: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var currentLoginText: TextView? = null
    private var stateLayout: StateLayout? = null
    /**
     * This single adapter instance is attached to the RecyclerView and also handed to the view
     * model through bindAdapter.
     */
    private val adapter = LegoAdapter()

    /**
     * The view model is created lazily on first access and scoped to this activity by
     * ViewModelProviders, so it outlives configuration changes.
     */
    private val commonViewModel: WhaleAccountNumberBindViewModel by lazy {
        ViewModelProviders.of(this).get(
            WhaleAccountNumberBindViewModel::class.java
        )
    }


    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view = inflaterView(inflater, R.layout.whale_activity_account_number_bind, container)
        return view
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Views are bound first so that the observers and listeners set up next find stateLayout
        // and currentLoginText in place. loadData runs last, so the first results arrive with
        // everything already wired.
        bindViews(view)
        observeViewModel()
        getFastClickInterrupt()
        loadData()
        if (!EventCenter.getInstance().isRegistered(this)) {
            EventCenter2.getInstance().register(this)
        }
    }


    /**
     * Sets the back-button listener, ties the adapter to this lifecycle and hooks row clicks. It
     * then gives the adapter to the view model and makes a tap on the error state reload the list.
     */
    private fun getFastClickInterrupt() {

        backButton?.setOnClickListener(this)
        adapter.bindLifecycle(this.lifecycle)
        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(holder: ILegoViewHolder) {
                // Only WhaleAccountBindViewHolder instances get a bind-click listener. Each one
                // gets its own listener at creation, and that listener forwards the tapped row's
                // bean to onItemClick.
                if (holder is WhaleAccountBindViewHolder) {
                    holder.mOnBindClickListener = (object :
                        WhaleAccountBindViewHolder.OnBindClickListener {
                        override fun onClick(data: WhaleAccountBindBean) {
                            commonViewModel.onItemClick(data)
                        }
                    })
                }
            }
        })
        commonViewModel.bindAdapter(adapter)
        stateLayout?.setOnClickStateLayoutListener(object : StateLayout.OnClickStateLayoutListener {
            override fun onClick(state: StateLayout.State?) {
                // Only the Error state triggers a reload. Taps in any other state are ignored.
                when (state) {
                    StateLayout.State.Error -> {
                        commonViewModel.loadBindList()
                    }
                    else -> {}
                }
            }
        })
    }


    private fun observeViewModel() {

        commonViewModel.itemsLiveData.observe(
            this,
            Observer {
                // This runs before the null check, so the header text refreshes on every emission,
                // including a null one.
                updateLoginText()
                it?.let { items ->
                    adapter.setDataList(
                        items
                    )
                }
            }
        )
        commonViewModel.stateLiveData.observe(
            this,
            Observer {
                // Null states are skipped, so the layout keeps its previous state.
                it?.let {
                    stateLayout?.changeState(it)
                }
            }
        )

        commonViewModel.skinInfoLiveData.observe(
            this,
            Observer { info ->
                if (info != null && info.completed == 1) {
                    openSecurityPage(info.skinId)
                }
            }
        )
    }

    private fun loadData() {
        commonViewModel.loadBindList()

    }


    override fun initUiModel(): Int {
        return 4
    }

    private fun bindViews(view: View?) {
        backButton = view?.findViewById(R.id.back)
        recyclerView = view?.findViewById(R.id.list)
        recyclerView?.adapter = adapter
        currentLoginText = view?.findViewById(R.id.currentLoginLayout)
        stateLayout = view?.findViewById(R.id.stateLayout)
        // Filling the header here means it shows the stored login method before any list data
        // arrives.
        updateLoginText()
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun onStart() {
        super.onStart()

        val config: ActionBarUtil.ActionConfig = ActionBarUtil.ActionConfig()
        config.mAlphaSolid = true
        config.mAutoUpdateActionBarBgAlpha = false
        config.mActivity = this
        ActionBarUtil.autoUpdateActionBarByAlphaChanged(config)

    }


    override fun onDestroy() {
        super.onDestroy()
        if (EventCenter.getInstance().isRegistered(this)) {
            EventCenter2.getInstance().unregister(this)
        }
    }


    override fun onClick(v: View?) {
        val id = v?.id
        // Only the back button is handled. It goes through super.onBackPressed, bypassing any
        // override in this class.
        if (id == R.id.back) {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // The view model sees the result before the base class handles it.
        commonViewModel.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun updateLoginText() {
        // The stored code is mapped to a display name. For example, a stored value equal to
        // BINDFROMQQ.code gives "当前登陆账号：QQ" followed by the user name. Any other code, including
        // the UNKOWN default, leaves methodName empty.
        val lastLoginMethod = WhaleSharePreference.getInstance().getIntForWhale("key_last_login", WhaleBindFrom.UNKOWN.code)
        var methodName = ""

        if (lastLoginMethod == WhaleBindFrom.BINDFROMPHONE.code){
            methodName = "手机"
        }else if (lastLoginMethod == WhaleBindFrom.BINDFROMWECHAT.code){
            methodName = "微信"
        }else if (lastLoginMethod == WhaleBindFrom.BINDFROMQQ.code){
            methodName = "QQ"
        }else if (lastLoginMethod == WhaleBindFrom.BINDFROMXIAMI.code){
            methodName = "虾米音乐"
        }
        currentLoginText?.text = "当前登陆账号：${methodName} ${UserManager.getUser().userName}"
    }


    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_ACCOUNT_BIND
    }

    private fun openSecurityPage(skinId: Int) {
       // onEventMain compares event.pageSource against this same literal, so the two strings must
       // stay identical.
       BindPhoneNavigator.showSkinSuccessDialog(this, "账号安全页")
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    fun onEventMain(event: BindPhoneEvent) {
        // The skin is reloaded only for an initial-status event whose source is the security page.
        // Events from other sources do nothing.
        if (event.isStatusInitial) {
            if (event.pageSource == "账号安全页") {
                //获取皮肤
                commonViewModel.loadBindPhoneSkin()
            }
        } else if (event.isStatusTwo) {
            ToastUtil.showToast(getString(R.string.whale_bind_phone_fail_toast))
        }
    }


}
