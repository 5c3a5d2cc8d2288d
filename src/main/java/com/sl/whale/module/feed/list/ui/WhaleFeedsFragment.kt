/*
 * Home feed list page for one tab, chosen by the HomePageIndex passed to newInstance. It hands a
 * WorkFeedListModel to the paged list base class and, from the page index read from the arguments,
 * picks tab-specific barrage view models and refer strings. It listens for network changes between
 * onContentViewCreated and onDestroyView, showing a toast on disconnection and a one-time
 * mobile-data hint. As items become visible it reports exposure and, on reaching a new furthest
 * position or on refresh, may show the new-user singing guide dialog.
 */
package com.sl.whale.module.feed.list.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import com.sl.whale.R
import com.sl.whale.common.model.data.ActionData
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.manager.FeedExposeReporter
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewStateViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BeautyBarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BeautyBarrageViewStateViewModel
import com.sl.whale.module.feed.barrage.viewmodel.TalentBarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.TalentBarrageViewStateViewModel
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.feed.list.workflow.WorkFeedListModel
import com.sl.whale.module.home.main.constants.HomePageIndex
import com.sl.whale.module.home.main.ui.NewUserGuideManager
import com.sl.whale.module.home.main.ui.NewUserSingGuideDialog
import com.sl.whale.module.home.main.viewmodel.WhaleHomeViewModel
import com.selvanix.core.network.NetworkChangeListener
import com.selvanix.core.network.NetworkStateMonitor
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil

/**
 * Describe: Feed list page.
 */
class WhaleFeedsFragment : WhaleVideoListFragment(), NetworkChangeListener {

    companion object PageFactory {
        const val KEY_PAGE_INDEX = "pageIndex"

        /**
         * The page index is stored as Serializable under KEY_PAGE_INDEX and is read back by
         * readArguments in onContentViewCreated.
         */
        fun newInstance(pageIndex : HomePageIndex): WhaleFeedsFragment {
            val feedsFragment = WhaleFeedsFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_PAGE_INDEX, pageIndex)
            feedsFragment.arguments = bundle
            return feedsFragment
        }
    }

    private val mWhaleFeedsViewModel = WorkFeedListModel()
    /**
     * Limits the mobile-data hint to once per fragment instance.
     */
    private var mIShowed4GHint = false
    /**
     * Last visible list position; mMaxPosition is the furthest one reached since the last refresh.
     */
    private var mGuideCheckPosition = 0
    private var mMaxPosition = 0
    /**
     * Resolved on first use only. If the fragment is detached or the activity is finishing at that
     * moment, lazy caches null for the fragment's lifetime.
     */
    private val mHomeViewModel by lazy {
        if (isDetached || context == null || activity == null || activity!!.isFinishing || activity!!.isDestroyed) {
            null
        } else {
            ViewModelProviders.of(activity!!).get(WhaleHomeViewModel::class.java)
        }
    }

    override fun onContentViewCreated(view: View?) {
        // Read first, so pageIndex is set before super.onContentViewCreated runs.
        mWhaleFeedsViewModel.readArguments(arguments)
        super.onContentViewCreated(view)
        // Posted rather than called directly, so the check runs on a later pass of the main thread
        // loop.
        ProcessUtil.mainHandler.post({ show4gHint(NetworkStateMonitor.getInstance().getNetWorkType(ContextUtil.getContext())) })
        NetworkStateMonitor.getInstance().registerListener(this)
    }

    override fun initLazyLoad(): Boolean {
        // Only the hot feeds tab uses the base class's lazy-load setting; every other tab returns
        // true.
        if (mWhaleFeedsViewModel.pageIndex == HomePageIndex.TAB_HOT_FEEDS) {
            return super.initLazyLoad()
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NetworkStateMonitor.getInstance().unregisterListener(this)
    }

    override fun onCreateViewModel(): PagedListViewModel<Any, BaseResp<ArrayList<UserWorkResp>>, Any> {
        return mWhaleFeedsViewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.whale_fragment_feeds
    }

    override fun getSwipeRefreshLayoutId(): Int {
        return R.id.feedsSwipeRefresh
    }
    override fun onEnableSwipeRefresh(): Boolean {
        return true
    }

    override fun getStateViewId(): Int {
        return R.id.layout_state
    }

    override fun stateChanged(type: NetworkStateMonitor.NetWorkType?) {
        // The passed type is ignored, and the current network type is queried instead.
        val networkType = NetworkStateMonitor.getInstance().getNetWorkType(ContextUtil.getContext())
        if (networkType == NetworkStateMonitor.NetWorkType.NONE) {
            ToastUtil.showToast(R.string.whale_network_break)
        } else {
            show4gHint(networkType)
        }
    }

    private fun show4gHint(networkType: NetworkStateMonitor.NetWorkType) {
        // The flag is set only when the hint shows, so starting on Wi-Fi and later switching to
        // mobile data still shows it once.
        if ((NetworkStateMonitor.NetWorkType._2G == networkType || NetworkStateMonitor.NetWorkType._3G == networkType || NetworkStateMonitor.NetWorkType._4G == networkType) && !mIShowed4GHint ) {
            ToastUtil.showToast(R.string.whale_4g_hint)
            mIShowed4GHint = true
        }
    }

    override fun initBarrageViewStateViewModel(): BarrageViewStateViewModel {
        // Scoped to the activity, so fragments in the same activity share one instance per class;
        // the beauty and talent tabs get their own classes.
        return when (mWhaleFeedsViewModel.pageIndex) {
            HomePageIndex.TAB_BEAUTY -> {
                ViewModelProviders.of(activity).get(BeautyBarrageViewStateViewModel::class.java)
            }
            HomePageIndex.TAB_TALENT -> {
                ViewModelProviders.of(activity).get(TalentBarrageViewStateViewModel::class.java)
            }
            else -> {
                ViewModelProviders.of(activity).get(BarrageViewStateViewModel::class.java)
            }
        }
    }

    override fun initBarrageViewModel(): BarrageViewModel {
        return when (mWhaleFeedsViewModel.pageIndex) {
            HomePageIndex.TAB_BEAUTY -> {
                ViewModelProviders.of(activity).get(BeautyBarrageViewModel::class.java)
            }
            HomePageIndex.TAB_TALENT -> {
                ViewModelProviders.of(activity).get(TalentBarrageViewModel::class.java)
            }
            else -> {
                ViewModelProviders.of(activity).get(BarrageViewModel::class.java)
            }
        }
    }

    override fun getRefer(): String {
        // Default for every tab other than beauty and talent.
        var refer = "Page_视频播放页"
        when (mWhaleFeedsViewModel.pageIndex) {
            HomePageIndex.TAB_BEAUTY -> {
                refer = "Page_有颜页"
            }
            HomePageIndex.TAB_TALENT -> {
                refer = "Page_MV页"
            }
            else -> {
            }
        }
        return refer
    }

    override fun getReferUserId() : Long {
        return 0L
    }

    override fun initBindPhonePopWindow() {
        mBindPhoneWindow = activity?.findViewById(R.id.view_bind_phone)
    }

    override fun onListPositionVisible(position: Int, feedObj: FeedVO?) {
        super.onListPositionVisible(position, feedObj)
        // A missing feed or id is reported as "0".
        FeedExposeReporter.reportFeedView(position, feedObj?.id?: "0")
        // Checks only when moving past both the last visible position and the furthest one.
        // Visiting 1 then 2 checks twice; going back to 1 and again to 2 does not check, since the
        // maximum is still 2.
        if (position > mGuideCheckPosition && position > mMaxPosition) {
            checkNewUserTask()
        }
        mGuideCheckPosition = position
        mMaxPosition = Math.max(mMaxPosition, mGuideCheckPosition)
    }

    override fun onRefresh() {
        checkNewUserTask()
        // Reset, so after a refresh the positions count from the top again.
        mGuideCheckPosition = 0
        mMaxPosition = 0
        super.onRefresh()
    }

    private fun checkNewUserTask() {
        // Both the list model's flag and the guide manager must allow the guide.
        if (mWhaleFeedsViewModel.isNewUserGuideEnabled && NewUserGuideManager.isNewUserGuideNeeded()) {
            val dialog = NewUserSingGuideDialog()
            // The guide is marked shown only through this button; other dismissals leave it
            // pending, so it can appear at the next check.
            dialog.onGoClick = {
                NewUserGuideManager.markNewUserGuideShown()
                mHomeViewModel?.commonResult?.setValue(ActionData(1, 2))
            }
            dialog.show(fragmentManager, "GUIDE")
            // Exposure is tracked every time the dialog is shown.
            UtTrackHelper.commitTrack("Page_视频播放页_唱歌引导页", "页面曝光")
        }
    }
}
