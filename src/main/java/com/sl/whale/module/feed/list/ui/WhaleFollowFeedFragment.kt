/*
 * A paged video feed of followed users. It reports its page count to the container's shared view
 * model and refreshes on demand or when an unread counter is set. The page-count observer
 * publishes the empty state, stops playback when the list is empty and clears the shared
 * dingTalkCountData counter. Refreshes come from refreshFlag, from tapping the empty placeholder,
 * or from returning to the page while that counter is above zero, and each stops the player first.
 * A network listener shows a toast on disconnect and a one-time mobile-data hint.
 */
package com.sl.whale.module.feed.list.ui

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.widget.SwipeRefreshLayout
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.observeBy
import com.sl.whale.common.view.BindPhoneTipsView
import com.sl.whale.component.usertrack.PageNameRegistry2.NodeB
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.barrage.viewmodel.BarrageStateAlt2
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModelAlt2
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewStateViewModel
import com.sl.whale.module.feed.list.viewmodel.WhaleFollowFeedContainerViewModel
import com.sl.whale.module.feed.list.viewmodel.WhaleFollowFeedsViewModel
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.message.viewmodel.WhaleMessageViewModel
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.core.network.NetworkChangeListener
import com.selvanix.core.network.NetworkStateMonitor
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.ktx.core.lazyFast
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil
import java.util.ArrayList

class WhaleFollowFeedFragment : WhaleVideoListFragment(), NetworkChangeListener {


    /**
     * Scoped to this fragment, so each instance has its own paged list and pageCount.
     */
    private val mWhaleFeedsViewModel by lazyFast {
        ViewModelProviders.of(this).get(WhaleFollowFeedsViewModel::class.java)
    }

    private val mMessageViewModel by lazy {
        // Activity-scoped, so another screen can set dingTalkCountData; a value above zero makes
        // onVisibleToUser refresh.
        ViewModelProviders.of(activity!!).get(WhaleMessageViewModel::class.java)
    }

    private val feedContainerViewModel by lazyFast {
        // The container observes this view model; setting emptyState true makes it replace this
        // fragment with the recommend page.
        ViewModelProviders.of(activity!!).get(WhaleFollowFeedContainerViewModel::class.java)
    }

    override fun onCreateViewModel(): PagedListViewModel<Any, BaseResp<ArrayList<UserWorkResp>>, Any> = mWhaleFeedsViewModel


    override fun getLayoutId(): Int {
        return R.layout.whale_fragment_feeds
    }

    override fun getSwipeRefreshLayoutId() = R.id.feedsSwipeRefresh

    override fun onEnableSwipeRefresh() = true

    override fun getStateViewId() = R.id.layout_state

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        // Posted to the main handler, so the hint is checked on a later loop pass after view
        // setup.
        ProcessUtil.mainHandler.post {
            show4gHint(NetworkStateMonitor.getInstance().getNetWorkType(ContextUtil.getContext()))
        }
        // Paired with the unregister in onDestroyView.
        NetworkStateMonitor.getInstance().registerListener(this@WhaleFollowFeedFragment)

        initEmptyLayout()
        initObserver()
        isVisibleToUser = true
    }

    private val mLayoutState by lazy {
        view!!.findViewById<StateLayout>(R.id.layout_state)
    }

    private val mSwipeRefreshLayout by lazy {
        view!!.findViewById<SwipeRefreshLayout>(R.id.feedsSwipeRefresh)
    }

    private fun initObserver() {

        mWhaleFeedsViewModel.pageCount.observeBy(this) { count ->
            feedContainerViewModel.setEmptyState(count == null || count <= 0)
            if (count != null && count == 0) {
                mFeedPlayer.stop()
            }
            // Any page-count update clears the counter, so content that was just loaded does not
            // trigger another refresh.
            mMessageViewModel.dingTalkCountData.value = 0
        }

        //观察刷新信号
        mWhaleFeedsViewModel.refreshFlag.observeBy(this) { refresh: Boolean? ->
            refresh?.let {
                if (refresh) {
                    // The hint text is reset first, since the follow count may have changed since
                    // the layout was built.
                    initEmptyHintText()
                    // Read before onRefresh. If items are already shown, the swipe spinner plays
                    // over them; otherwise the whole view switches to the loading state.
                    val feedsListNotEmpty = (mWhaleFeedsViewModel.pageCount.value ?: 0) > 0
                    //停止当前正在播放的视频
                    mFeedPlayer.stop()
                    mMessageViewModel.dingTalkCountData.value = 0
                    onRefresh()
                    if (feedsListNotEmpty) {
                        mSwipeRefreshLayout.isRefreshing = true
                    } else {
                        mLayoutState.changeState(StateLayout.State.Loading)
                    }
                }
            }
        }
    }

    override fun initLazyLoad(): Boolean {
        return false
    }

    /**
     * 空白页UI设置
     */
    private fun initEmptyLayout() {
        // The empty layout is inflated without a parent, and its two hint views are kept for
        // initEmptyHintText.
        val emptyView = View.inflate(this.context, R.layout.layout_follow_feed_empty, null)
        mTextFollowHint = emptyView.findViewById(R.id.text_follow_hint)
        mTextFollowHintDescription = emptyView.findViewById(R.id.text_description)
        //这个事没有关注任何用户时候的空页面;
        //有关注的用户,但是用户无更新,
        val imagePlacHolderV = emptyView.findViewById<ImageView>(R.id.image_place_holder)
        imagePlacHolderV?.let { imageView: ImageView ->
            imageView.clickWithTrigger {
                onRefresh()
                mLayoutState.changeState(StateLayout.State.Loading)
            }
        }
        mLayoutState.setEmptyLayout(emptyView)
        initEmptyHintText()
    }

    private var mTextFollowHint: TextView? = null

    private var mIShowed4GHint = false

    private var mTextFollowHintDescription: TextView? = null

    private fun initEmptyHintText() {
        // With a follow count of 3, the text says followed users have no updates and suggests
        // finding friends. With 0, it says nothing is followed and clears the description.
        if (UserManager.getUser().userInfo.realFollowCount > 0) {
            mTextFollowHint?.setText(R.string.whale_follow_user_no_update)
            mTextFollowHintDescription?.setText(R.string.whale_to_hot_find_friend)
        } else {
            mTextFollowHint?.setText(R.string.whale_no_follow_hint)
            mTextFollowHintDescription?.setText("")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NetworkStateMonitor.getInstance().unregisterListener(this)
    }

    override fun onVisibleToUser(isVisibleToUser: Boolean, fragmentResumed: Boolean) {
        super.onVisibleToUser(isVisibleToUser, fragmentResumed)
        // Only counts when the page is both visible and resumed.
        if (isVisibleToUser && fragmentResumed) {
            initEmptyHintText()
            val feedsListNotEmpty = (mWhaleFeedsViewModel.pageCount.value ?: 0) > 0
            // isPageLoaded is checked before it is set below, so the first visible-and-resumed
            // pass never refreshes. Later passes refresh only while the counter is above zero.
            if (isPageLoaded && (mMessageViewModel.dingTalkCountData.value ?: 0) > 0) { //第一次进入不自动刷新
                mFeedPlayer.stop()
                mMessageViewModel.dingTalkCountData.value = 0
                onRefresh()
                if (feedsListNotEmpty) {
                    mSwipeRefreshLayout.isRefreshing = true
                } else {
                    mLayoutState.changeState(StateLayout.State.Loading)
                }
            }
        }
        isPageVisibleToUser = isVisibleToUser && fragmentResumed
        if (!isPageLoaded) {
            // This latches: once true it never goes back to false.
            isPageLoaded = isPageVisibleToUser
        }
    }

    private var isPageLoaded = false

    private var isPageVisibleToUser = false

    override fun stateChanged(type: NetworkStateMonitor.NetWorkType?) {
        // The passed type is ignored and the current type is queried again.
        val netType = NetworkStateMonitor.getInstance().getNetWorkType(ContextUtil.getContext())
        if (netType === NetworkStateMonitor.NetWorkType.NONE) { //无网络
            ToastUtil.showToast(R.string.whale_network_break)
        } else {
            show4gHint(netType)
        }
    }

    /**
     * 移动网络下的提示
     */
    private fun show4gHint(netType: NetworkStateMonitor.NetWorkType?) {
        // Only the 2G, 3G and 4G types qualify. The flag limits the hint to once per fragment
        // instance, even across later network changes.
        if ((netType === NetworkStateMonitor.NetWorkType._2G || netType === NetworkStateMonitor.NetWorkType._3G || netType === NetworkStateMonitor.NetWorkType._4G) && !mIShowed4GHint) {
            ToastUtil.showToast(R.string.whale_4g_hint)
            mIShowed4GHint = true
        }
    }


    override fun initBarrageViewStateViewModel(): BarrageViewStateViewModel =
            ViewModelProviders.of(activity!!).get(BarrageStateAlt2::class.java)

    override fun initBarrageViewModel(): BarrageViewModel =
            ViewModelProviders.of(activity!!).get(BarrageViewModelAlt2::class.java)


    /**
     * Same test as feedsListNotEmpty: true only when at least one item is loaded.
     */
    fun isHaveData(): Boolean = (mWhaleFeedsViewModel.pageCount.value ?: 0) > 0

    override fun getRefer(): String {
        return "Page_关注页"
    }

    override fun getPageName(): Pair<String, String> {
        return NodeB.WHALE_FOLLOW_FEED
    }

    override fun getReferUserId(): Long {
        return 0
    }

    override fun initBindPhonePopWindow() {
        // Null when the fragment has no activity or the view is absent.
        mBindPhoneWindow = activity?.findViewById<BindPhoneTipsView>(R.id.view_bind_phone)
    }

}
