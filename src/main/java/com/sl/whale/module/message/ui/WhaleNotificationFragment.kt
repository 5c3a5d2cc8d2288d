/*
 * Shows a paged list of messages in one of two modes, dynamics or notifications, chosen by the
 * view model's message type, and handles clicks on its items. A click on a dynamics item opens a
 * video detail page or the item's content link. A click on a notification item is tracked and
 * passed to processNotification. Its callback updates the item through checkApiStatus, then
 * redraws the row half a second later through safeNotifyItemChanged. The fragment registers with
 * EventCenter2 once its content view exists, which is what lets onEventMain receive events.
 * onDestroyView removes any pending redraw.
 */
package com.sl.whale.module.message.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Pair
import android.view.View
import com.sl.whale.R
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.TrackNodes.NodeB
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.common.view.widget.CommonOnItemClickListener
import com.sl.whale.module.feed.drift.model.DriftBottleResp
import com.sl.whale.module.feed.drift.c.DriftBottleViewModel
import com.sl.whale.module.feed.list.product.ProductListHelper
import com.sl.whale.module.feed.list.product.WhaleProductActivity.ProductIntentKeys
import com.sl.whale.module.message.event.DynamicsPositionEvent
import com.sl.whale.module.message.event.MessageRefreshEvent
import com.sl.whale.module.message.model.NotificationVO
import com.sl.whale.module.message.model.resp.MessageListResp
import com.sl.whale.module.message.viewmodel.BasePagingViewModel
import com.sl.whale.module.message.viewmodel.NotificationViewModel
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleNotificationFragment : WhaleBaseMessageFragment<String, BaseResp<MessageListResp>, Any>(), IWhalePageNameHolder {

    /**
     * Holds the last redraw posted by safeNotifyItemChanged; each new post replaces this
     * reference, and onDestroyView removes only the one it holds.
     */
    private var jumpRunnable: Runnable? = null
    private var mUiHandler: Handler
    /**
     * Both view models are scoped to this fragment and are created on first access.
     */
    private val mDriftBottleViewModel: DriftBottleViewModel by lazy {
        ViewModelProviders.of(this).get(DriftBottleViewModel::class.java)
    }
    internal val mNotificationViewModel: NotificationViewModel by lazy {
        ViewModelProviders.of(this).get(NotificationViewModel::class.java)
    }

    init {
        // The no-argument Handler constructor binds the handler to the looper of the thread that
        // constructs the fragment.
        mUiHandler = Handler()
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        if (isDynamicsPage()) {
            //页面曝光
            UtTrackHelper.commitExposure("消息动态页", "页面曝光")
        }
        // Registration happens after the superclass has built the content view.
        EventCenter2.getInstance().register(this)
    }

    override fun getViewModel(): BasePagingViewModel<String, BaseResp<MessageListResp>, Any> {
        return mNotificationViewModel
    }

    override fun getPageName(): Pair<String, String> {
        return if (isDynamicsPage()) {
            NodeB.WHALE_MESSAGE_DYNAMICS
        } else {
            NodeB.WHALE_MESSAGE_NOTIFY
        }
    }

    /**
     * Page name, exposure tracking, the refresh event value and click handling all branch on this
     * check.
     */
    internal fun isDynamicsPage(): Boolean {
        return mNotificationViewModel.getMessageType() == 5
    }


    override fun onRefresh() {
        super.onRefresh()
        // Other listeners learn which list refreshed: 3 for the dynamics page, 2 otherwise.
        EventCenter2.getInstance().post(MessageRefreshEvent(if (isDynamicsPage()) 3 else 2))
    }

    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        super.onPagedListAdapterCreated(adapter)
        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {

            override fun onCreate(it: ILegoViewHolder) {
                // Only NotificationViewHolder instances get a click listener; other holder types
                // get no click handling from here.
                if (it is NotificationViewHolder) {
                    it.setCommonClickListener(object : CommonOnItemClickListener {

                        override fun onClick(v: View?, data: Any?, position: Int) {
                            if (data != null && data is NotificationVO) {
                                if (isDynamicsPage()) {
                                    // The detail page opens only when the item has an expire time
                                    // and userWorks is long enough to hold the clicked position.
                                    // For example, with 3 works, positions 0 to 2 qualify, and
                                    // position 3 falls back to the content link.
                                    if (data.expireTime != null && !mNotificationViewModel.userWorks.isEmpty() && mNotificationViewModel.userWorks.size > position) {
                                        // The works are saved under the item's createTime string,
                                        // and the same string is passed as the video id extra.
                                        ProductListHelper.saveWorks(data.createTime.toString(), mNotificationViewModel.userWorks)
                                        Navigator.open("expectopatronum://videoDetailPage").withExtra(ProductIntentKeys.videoIdKey, data.createTime.toString())
                                                .withExtra(ProductIntentKeys.expireTimeKey, data.expireTime)
                                                .withExtra(ProductIntentKeys.pageTypeKey, ProductIntentKeys.videoDetailPageType).navigate()
                                    } else {
                                        if (!TextUtils.isEmpty(data.content)) {
                                            Navigator.open(data.content).withExtra(ProductIntentKeys.pageTypeKey, ProductIntentKeys.notificationPageType).build().navigate()
                                        }

                                    }
                                } else {
                                    UtTrackHelper.commitTrack(getPageName().first, "点击消息",
                                            hashMapOf("comment_id" to data.text,
                                                    "msg_id" to data.createTime,
                                                    "user_id" to UserManager.instance().userId,
                                                    "msg_code" to data.msgCode,
                                                    "sub_type" to data.badgeCount))
                                    // The callback first updates the item's state, then schedules
                                    // a redraw of its row.
                                    processNotification(data, { driftBottleResp, apiStatus ->
                                        checkApiStatus(data, apiStatus, driftBottleResp)
                                        safeNotifyItemChanged(adapter, position)
                                    })
                                }
                            }
                        }
                    })
                }
            }
        })
    }

    internal fun checkApiStatus(data: NotificationVO, apiStatus: Int, bottle: DriftBottleResp?) {
        // Clears the flag that processNotification sets for code 1012, so the item can be clicked
        // again whatever the status.
        data.extInfo?.clickJumping = false
        // State changes only for status 0 or 2; any other status only releases the click flag.
        if (apiStatus == 0 || apiStatus == 2) {
            // Read before status is overwritten to 1 on the next line, so it records whether the
            // bottle was unopened; swapping the two lines would always give false.
            val needMsg = data.extInfo?.status == 0
            data.extInfo?.status = 1
            data.extInfo?.has_open = 1
            if (bottle != null) {
                data.extInfo?.bottleInfo = bottle
            } else {
                // With no fresh bottle returned, a bottle that was unopened has its unread message
                // copied into readMsg on the cached bottle info.
                if (needMsg) {
                    data.extInfo?.bottleInfo?.data?.readMsg = data.extInfo?.bottleInfo?.data?.unReadMsg
                }
            }
            data.read = false
        }
    }

    internal fun safeNotifyItemChanged(adapter: PagedListAdapter, position: Int) {
        // The redraw runs 500 ms later on mUiHandler rather than at once; any exception caught
        // here is ignored.
        try {
            jumpRunnable = Runnable { adapter.notifyItemChanged(position) }
            mUiHandler.postDelayed(jumpRunnable, 500)
        } catch (e: Exception) {
        }

    }

    override fun onDestroyView() {
        // Removes the pending redraw so it does not reach the adapter after the view is gone.
        jumpRunnable?.let { mUiHandler.removeCallbacks(it) }
        super.onDestroyView()
    }

    internal fun processNotification(notification: NotificationVO, action: ((DriftBottleResp?, Int) -> Unit)? = null) {
        // Codes 1012 and 1014 fetch a bottle through mDriftBottleViewModel and hand action to it;
        // any other code opens the content link and never calls action.
        when (notification.msgCode) {
            1012 -> {
                //1012漂流瓶
                if (notification.extInfo?.clickJumping == false) {
                    notification.extInfo?.clickJumping = true
                    mDriftBottleViewModel.setInfoType("1")
                    // Passes whether the bottle is unopened (status 0) and whether badgeCount is
                    // exactly 1.
                    mDriftBottleViewModel.fetchBottle(notification.createTime,
                            notification.extInfo?.status == 0,
                            notification.badgeCount == 1, action, null)
                }
            }
            1014 -> {
                //1014漂流瓶
                mDriftBottleViewModel.setInfoType("1")
                // Fetches only when cached bottle info exists and passes it along; without it the
                // click does nothing and action never runs.
                notification.extInfo?.bottleInfo?.let {
                    mDriftBottleViewModel.fetchBottle(notification.createTime,
                            notification.extInfo?.has_open == 0, notification.badgeCount == 1, action, it)
                }
            }
            else -> {
                if (!TextUtils.isEmpty(notification.content)) {
                    Navigator.open(notification.content).withExtra(ProductIntentKeys.pageTypeKey, ProductIntentKeys.notificationPageType).build().navigate()
                }

            }
        }
    }

    /**
     * The scroll and the full-list redraw are skipped when the view is gone, but markAsRead still
     * runs, using id 0 when feedObj or its videoId is missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: DynamicsPositionEvent) {
        view?.findViewById<RecyclerView>(R.id.feedsRefreshRecycler)?.scrollToPosition(event.position)
        mNotificationViewModel?.markAsRead(event.feedObj?.videoId ?: 0L)
        view?.findViewById<RecyclerView>(R.id.feedsRefreshRecycler)?.adapter?.notifyDataSetChanged()
    }

    companion object {
        fun create(): WhaleNotificationFragment = WhaleNotificationFragment()
    }

}
