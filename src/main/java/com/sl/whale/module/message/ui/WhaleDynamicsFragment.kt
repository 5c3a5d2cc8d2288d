/*
 * One fragment class serves two message pages, dynamics and notifications. It tells them apart by
 * checking whether the view model's page size is 5. The MessageFeedViewModel is fetched lazily and
 * scoped to this fragment, and the base class receives it through getViewModel. Item clicks either
 * open a video detail page built from the view model's work list or navigate to the item's
 * dynamicContent route. A DynamicsPositionEvent scrolls the list, marks a video read and redraws
 * every row.
 */
package com.sl.whale.module.message.ui

import android.arch.lifecycle.ViewModelProviders
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Pair
import android.view.View
import com.sl.whale.AppIds
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.common.view.widget.CommonOnItemClickListener
import com.sl.whale.module.feed.list.product.ProductListHelper
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.message.event.DynamicsPositionEvent
import com.sl.whale.module.message.event.PositionEvent
import com.sl.whale.module.message.model.DynamicsVO
import com.sl.whale.module.message.model.resp.MessageListResp
import com.sl.whale.module.message.viewmodel.BasePagingViewModel
import com.sl.whale.module.message.viewmodel.MessageFeedViewModel
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.fastLazy
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhaleDynamicsFragment : WhaleBaseMessageFragment<String, BaseResp<MessageListResp>, Any>(), IWhalePageNameHolder {

    companion object {
        fun create(): WhaleDynamicsFragment {
            return WhaleDynamicsFragment()
        }
    }

    /**
     * The lazy delegate returns the same fragment-scoped instance on every access, so getViewModel
     * and isDynamicsPage share one view model.
     */
    private val mNotificationViewModel: MessageFeedViewModel by fastLazy {
        ViewModelProviders.of(this).get(MessageFeedViewModel::class.java)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        //动态页面增加曝光统计
        if (isDynamicsPage()) {
            UtTrackHelper.commitPageEvent("消息动态页", "页面曝光")
        }
        EventCenter2.getInstance().register(this)
    }

    override fun getViewModel(): BasePagingViewModel<String, BaseResp<MessageListResp>, Any> {
        return mNotificationViewModel
    }

    override fun getPageName(): Pair<String, String> {
        return if (isDynamicsPage()) PageNameRegistry2.NodeB.WHALE_MESSAGE_DYNAMICS else PageNameRegistry2.NodeB.WHALE_MESSAGE_NOTIFY
    }

    private fun isDynamicsPage(): Boolean {
        // The page size of the view model decides which page this is. For example, a size of 5
        // gives the dynamics page name and refresh position 3, and any other size gives the
        // notification page name and position 2.
        return mNotificationViewModel.getPageSize() == 5
    }

    override fun onRefresh() {
        super.onRefresh()
        // The base class resets and refreshes first, then the page-dependent position is posted.
        EventCenter2.getInstance().post(PositionEvent(if (isDynamicsPage()) 3 else 2))
    }

    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        super.onPagedListAdapterCreated(adapter)
        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(holder: ILegoViewHolder) {
                // Only DynamicsViewHolder gets the item click listener, and the clicked position
                // is passed along with the item.
                if (holder is DynamicsViewHolder) {
                    holder.setCommonClickListener(object : CommonOnItemClickListener {
                        override fun onClick(view: View, item: Any?, position: Int) {
                            if (item is DynamicsVO) {
                                if (isDynamicsPage()) {
                                    // The detail page opens only when likeCount is set and the
                                    // work list holds more entries than the position. For example,
                                    // with a list of 10, position 4 opens it, while position 10
                                    // falls back to dynamicContent if that value is not empty.
                                    if (item.likeCount != null && !mNotificationViewModel.getWorkList().isEmpty() && mNotificationViewModel.getWorkList().size > position) {
                                        // The whole work list is saved under the item's
                                        // publishTime string. The same value is passed as the
                                        // video id, so the detail page can find the list.
                                        ProductListHelper.saveWorks(item.publishTime.toString(), mNotificationViewModel.getWorkList())
                                        Navigator.from("expectopatronum://videoDetailPage")
                                                .withString(WhaleProductActivity.keys.videoIdKey, "${item.publishTime}")
                                                .withNumber(WhaleProductActivity.keys.likeCountKey, item.likeCount as Number)
                                                .withString(WhaleProductActivity.keys.sourceKey, WhaleProductActivity.keys.sourceFromDynamics)
                                                .navigate()
                                        // Here publishTime is tracked as msg_id, together with the
                                        // comment id, user id and message code.
                                        UtTrackHelper.commitTrack(getPageName().first, "点击消息", mapOf(
                                                "msg_id" to item.publishTime,
                                                "comment_id" to item.commentId,
                                                "user_id" to UserManager.getInstance().getUserId(),
                                                "msg_code" to item.msgCode
                                        ))
                                    } else if (!TextUtils.isEmpty(item.dynamicContent)) {
                                        // This is the fallback on the dynamics page, used when no
                                        // video can be opened. The click routes to the item's own
                                        // dynamicContent with a message source tag.
                                        Navigator
                                                .from(item.dynamicContent)
                                                .withString(WhaleProductActivity.keys.sourceKey, WhaleProductActivity.keys.sourceFromMessage)
                                                .prepare().navigate()
                                    }
                                } else if (!TextUtils.isEmpty(item.dynamicContent)) {
                                    //通知
                                    Navigator
                                            .from(item.dynamicContent)
                                            .withString(WhaleProductActivity.keys.sourceKey, WhaleProductActivity.keys.sourceFromMessage)
                                            .prepare()
                                            .navigate()
                                }
                            }
                        }
                    })
                }
            }
        })
    }

    //滚动到指定位置
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: DynamicsPositionEvent) {
        // The list scrolls to the event position. A null feedObj makes markDynamicsRead receive
        // 0L.
        getView()!!.findViewById<RecyclerView>(AppIds.ViewIds.feedsRefreshRecycler)?.scrollToPosition(event.position)
        val feedObj = event.feedObj
        mNotificationViewModel.markDynamicsRead(feedObj?.videoId ?: 0L)
        //更新数据
        getView()!!.findViewById<RecyclerView>(AppIds.ViewIds.feedsRefreshRecycler)?.apply {
            // notifyDataSetChanged rebinds every row, so read state changed by the view model
            // shows up.
            adapter?.notifyDataSetChanged()
        }
    }
}
