/*
 * Shows the message settings screen as a vertical list of setting rows in a LegoAdapter, fed by
 * WhaleMessageSettingViewModel. Each non-null list emitted by settingsLiveData replaces the
 * adapter's data, and loadSwitchInfo starts the load once the observer is in place. When the
 * adapter creates a WhaleMessageSettingViewHolder, the activity gives it a switch callback. That
 * callback records a tracking event and passes the adapter's current list and the requested state
 * to changeSwitch.
 */
package com.sl.whale.module.message.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.message.viewmodel.WhaleMessageSettingViewModel
import com.selvanix.music.ktx.core.lazyUnsafe
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.util.ContextUtil

class WhaleMessageSettingActivity : WhaleUiActivity() {

    private var recyclerView: RecyclerView? = null
    private var adapter: LegoAdapter? = null

    /**
     * Created on first access and scoped to this activity through ViewModelProviders, so the same
     * instance outlives configuration changes.
     */
    private val mWhaleMessageSettingViewModel: WhaleMessageSettingViewModel by lazyUnsafe {
        ViewModelProviders.of(this).get(WhaleMessageSettingViewModel::class.java)
    }


    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_message_setting, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        initTitleBar(view)

        recyclerView = view?.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = LegoAdapter()
        adapter?.bindLifecycle(lifecycle)
        recyclerView?.adapter = adapter

        // A null emission is ignored, so the adapter keeps the rows it already shows.
        mWhaleMessageSettingViewModel.settingsLiveData.observe(this, Observer{
            list ->
            if (null != list) {
                adapter?.setDataList(list)
            }
        })

        // Only starts the load; rows appear when settingsLiveData emits a list.
        mWhaleMessageSettingViewModel.loadSwitchInfo()

        adapter?.setOnLegoViewHolderListener(object : OnLegoViewHolderListener{
            override fun onCreate(holder: ILegoViewHolder) {
                // Only this holder type gets a switch callback; switch taps in any other row type
                // reach nothing here.
                if (holder is WhaleMessageSettingViewHolder) {
                    holder.mISwitchCallBack = object : WhaleMessageSettingViewHolder.ISwitchCallBack {
                        override fun switchChang(pos: Int, open: Boolean) {
                            // If the adapter holds no list yet, the tap is dropped: no tracking
                            // event and no changeSwitch call. pos is not used; the whole list is
                            // passed on, for example turning the switch on sends is_open = 1 and
                            // open = true.
                            adapter?.getDataList()?.let {
                                val map = HashMap<String, Any>()
                                map["is_open"] = if (open) 1 else 0
                                UtTrackHelper.commitTrack("消息设置页", "不接受陌生人消息", map)
                                mWhaleMessageSettingViewModel.changeSwitch(it, open)
                            }
                        }
                    }
                }
            }
        })
    }

    private fun initTitleBar(view: View?) {
        // The back button behaves like the system back key.
        view?.findViewById<View>(R.id.back)?.setOnClickListener {
            onBackPressed()
        }
        view?.findViewById<TextView>(R.id.text_title)?.text = ContextUtil.getContext().getString(R.string.whale_message_setting_title)
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the dark status bar style is applied again each time the
        // screen comes back to the foreground.
        updateStatusBarDark(true)
    }
}
