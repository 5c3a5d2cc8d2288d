/*
 * Fragment that shows the message list: it registers on the event bus, shows a loading state, asks
 * MessageViewModel to load, and renders each list the view model publishes into a LegoAdapter. A
 * null list changes nothing, an empty list shows the empty state, and any other list replaces the
 * adapter's rows. Messages reload on every resume and when a user status event reports unread
 * messages while the page is in front. Event bus registration here is paired with unregistration
 * in onDestroyView.
 */
package com.sl.whale.message.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sl.whale.R
import com.sl.whale.message.viewmodel.MessageViewModel
import com.sl.whale.user.event.UserStatusChangedEvent
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.usertrack.IWhalePageNameHolder
import com.sl.whale.usertrack.TrackNodes
import com.selvanix.music.common.service.uiframework.XiamiUiBaseFragment
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.CollectionUtils
import com.selvanix.music.util.logtrack.LogTrack

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleMessageFragment : XiamiUiBaseFragment(), IWhalePageNameHolder {
    private val mMessageViewModel: MessageViewModel = MessageViewModel()
    private var mStateLayout: StateLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: LegoAdapter? = null

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        // Undone in onDestroyView, so status events only reach this fragment while its content
        // view exists.
        EventCenter.getInstance().register(this)

        mStateLayout = view?.findViewById(R.id.layout_state)
        mRecyclerView = view?.findViewById(R.id.refresh_recycler)

        // Loading shows until renderMessages receives a non-null list.
        mStateLayout?.changeState(StateLayout.State.Loading)
        mMessageViewModel.loadMessages(mStateLayout)

        mAdapter = LegoAdapter()

        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView?.layoutManager = manager
        mRecyclerView?.adapter = mAdapter

        // The observer is tied to the fragment's lifecycle, and each published value goes to
        // renderMessages.
        mMessageViewModel.getMessageList().observe(this, Observer {
            @Suppress("UNCHECKED_CAST")
            renderMessages(it as java.util.ArrayList<Any>?)
        })
    }

    private fun renderMessages(dataList: java.util.ArrayList<Any>?) {
        // A null value is skipped, so the current state and rows stay as they are.
        if (dataList != null) {
            if (CollectionUtils.isEmpty(dataList)) {
                mStateLayout?.changeState(StateLayout.State.Empty)
            } else {
                // Leaves the loading or empty state before the new rows are swapped in.
                mStateLayout?.changeState(StateLayout.State.INIT)
                mAdapter?.swapData(dataList as List<*>)
            }
        }

    }

    override fun onContentViewInit(layoutInflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return inflaterView(layoutInflater, R.layout.whale_message_layout, viewGroup)
    }

    override fun initUiModel(): Int {
        return 4
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun initLazyLoad(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventCenter.getInstance().unregister(this)
    }

    /**
     * True between onNewResume and onNewPause; the event handler uses it to ignore events while
     * the page is hidden.
     */
    private var isInFront: Boolean = false
    override fun onNewResume() {
        super.onNewResume()
        isInFront = true
        // Reloads on each return to the page, so messages that arrived while it was away appear.
        mMessageViewModel.loadMessages(mStateLayout)
    }

    override fun onNewPause() {
        super.onNewPause()
        isInFront = false
    }

    override fun getPageName(): Pair<String, String> {
        return TrackNodes.NodeB.WHALE_MESSAGE
    }

    /**
     * Delivered on the main thread, because the reload passes the state layout view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUnReadMsgCount(event: UserStatusChangedEvent) {

        // No reload happens in the background; the next onNewResume reloads anyway.
        if (!isInFront) {
            return
        }

        val songInfoModel = UserManager.Companion.getInstance().getUserStatus()
        LogTrack.d("Message onUpdateUnReadMsgCount WhaleMessageFragment")
        // Reloads only for a non-empty count above zero: "3" triggers a reload, while "0" or ""
        // does not.
        if (!TextUtils.isEmpty(songInfoModel.getUnreadMsgCount())
                && Integer.parseInt(songInfoModel.getUnreadMsgCount()) > 0) {
            mMessageViewModel.loadMessages(mStateLayout)
        }
    }
}
