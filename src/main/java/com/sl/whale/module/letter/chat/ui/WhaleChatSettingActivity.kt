/*
 * Shows the chat settings list for one target user, with data coming from
 * WhaleChatSettingViewModel. When the content view is created, it wires the back button and a
 * RecyclerView with a lifecycle-bound LegoAdapter. It also adds an observer that replaces the
 * adapter data each time settingItems emits. Next it reads the target id from the params and asks
 * the view model to load that user's info. The same id is used again when a settings switch is
 * toggled and in the analytics page properties.
 */
package com.sl.whale.module.letter.chat.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.spm.NodeB
import com.sl.whale.module.letter.chat.viewmodel.WhaleChatSettingViewModel
import com.sl.whale.module.message.constants.MessageParamKeys
import com.sl.whale.module.message.ui.WhaleMessageSettingViewHolder
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.ktx.core.lazyThreadSafetyNone
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener

class WhaleChatSettingActivity : WhaleUiActivity(), IWhalePageNameHolder, IPagePropertyHolder {
    private var recyclerView: RecyclerView? = null
    private var adapter: LegoAdapter? = null
    /**
     * Created on first access, without synchronization. ViewModelProviders keeps the same instance
     * across configuration changes.
     */
    private val mWhaleChatSettingViewModel: WhaleChatSettingViewModel by lazyThreadSafetyNone {
        ViewModelProviders.of(this).get(WhaleChatSettingViewModel::class.java)
    }
    /**
     * Stays empty until onContentViewCreated reads the params, so page properties asked for
     * earlier report an empty id.
     */
    private var userId: String = ""

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return inflaterView(inflater,R.layout.whale_activity_message_setting,container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        view?.apply {
            findViewById<View>(R.id.back)?.setOnClickListener {
                onBackPressed()
            }
        }
        recyclerView = view?.findViewById(R.id.recycler_view)
        recyclerView?.apply { layoutManager = LinearLayoutManager(this@WhaleChatSettingActivity) }
        adapter = LegoAdapter()
        adapter?.bindLifecycle(lifecycle)
        recyclerView?.adapter = adapter

        // The observer is bound to this activity's lifecycle. A null emission is ignored, so the
        // last list stays shown.
        mWhaleChatSettingViewModel.settingItems.observe(this, Observer {
            it?.apply {
                adapter?.setData(it)
            }
        })

        // This is read before loadUserInfo and before any switch callback can run, so both use the
        // same target.
        userId = params.getString("targetId", "")
        mWhaleChatSettingViewModel.loadUserInfo(userId)

        // Only WhaleMessageSettingViewHolder rows get a switch callback. Holders of other types
        // are left without one.
        adapter?.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(holder: ILegoViewHolder) {
                if (holder is WhaleMessageSettingViewHolder){
                    (holder as WhaleMessageSettingViewHolder).mISwitchCallBack = (object : WhaleMessageSettingViewHolder.ISwitchCallBack {
                        // The row position is not used. The adapter's whole data list, the new
                        // switch state and the target id go to updateBlacklist. Nothing happens if
                        // the adapter returns no data.
                        override fun switchChang(pos: Int, open: Boolean) {
                            adapter?.getData()?.apply {
                                mWhaleChatSettingViewModel.updateBlacklist(this, open, userId)
                            }
                        }

                    })
                }
            }
        })
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so the dark status bar style comes back each time the activity
        // returns to the foreground.
        updateStatusBarDark(true)
    }


    override fun getPageName(): Pair<String, String> {
       // This page name pairs with getPageProperties below, which tags the page with the target
       // user id.
       return NodeB.WHALE_PAGE_LETTER_DETAIL_SETTING
    }

    override fun getPageProperties(): MutableMap<String, String> {
        return HashMap<String,String>().apply {
            put(MessageParamKeys.referUserIdKey,userId)
        }
    }
}
