package com.sl.whale.module.feed.list.ui

import android.arch.lifecycle.ViewModelProviders
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sl.whale.R
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.barrage.ui.BarrageBaseOperateFragment
import com.sl.whale.module.feed.barrage.ui.BarrageView
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.TextBarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.VoiceBarrageViewModel
import com.sl.whale.module.feed.comment.ui.WhaleVoiceCommentFragment
import com.sl.whale.module.feed.list.VoiceCommentHelper
import com.sl.whale.module.feed.list.model.FeedPlaybackState
import com.sl.whale.module.feed.list.product.viewmodel.ShakeBarrageViewModel
import com.sl.whale.module.feed.list.ui.manager.FeedAdaptManager
import com.sl.whale.module.feed.list.ui.manager.FeedAdaptMode
import com.sl.whale.module.feed.list.track.PageTracker
import com.sl.whale.module.feed.list.viewholder.BaseNewFeedViewHolder
import com.sl.whale.module.feed.list.workflow.WorkListViewModel
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.highway.feed.FeedHighwayReporter
import com.sl.whale.module.highway.feed.FeedOperationType
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.home.main.viewmodel.WhaleHomeViewModel
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.eventcenter.EventRegistrar
import com.selvanix.music.radio.ui.snap.OnSnapPositionChangeListener
import com.selvanix.music.radio.ui.snap.attachSnapHelperWithListener
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.logtrack.LogTrack

abstract class WhaleVideoListFragment : BasePagedListFragment<Any, BaseResp<ArrayList<UserWorkResp>>, Any>(),
    IWhalePageNameHolder, IPagePropertyHolder {

    companion object

    private var mRootView: View? = null

    private var mIsFront: Boolean = false

    private var mLayoutBarrageSeparate: View? = null

    /**
     * 滚动列表
     */
    internal lateinit var layoutManager: ToggleScrollLayoutManager

    private var mBarrageViewModel: BarrageViewModel? = null
    private var mHomeViewModel: WhaleHomeViewModel? = null

    lateinit var mVoiceBarrageViewModel: VoiceBarrageViewModel
    private lateinit var mTextBarrageViewModel: TextBarrageViewModel
    private var mCurrentFeedHighWay: FeedHighwayReporter? = null

    private var mWhaleShakeViewModel: ShakeBarrageViewModel? = null
    private var mBarrageView: BarrageView? = null
    /**
     * -1 until the first snap callback arrives.
     */
    private var mCurrentPosition = -1

    private var mRecyclerView: RecyclerView? = null
    private var mSwipeRefresh: SwipeRefreshLayout? = null


    private var mCurrentMediaBean: FeedPlaybackState? = null

    private var mCommentRecordFragment: WhaleVoiceCommentFragment? = null
    private var mIsFirstCallback = false
    protected var mPagedListAdapter: PagedListAdapter? = null
    private val mFeedUserTrack = PageTracker()
    /**
     * -1 means no position is waiting for the enter animation.
     */
    private var mWaitAnimatorToPlayVideoPosition = -1
    /**
     * Posted with a delay, so short player loads never show the loading view.
     */
    private val showLoadingViewRunnable = Runnable { loadingView.visibility = View.VISIBLE }
    private var mAdapterDataObserver: FeedDataObserver = FeedDataObserver(this)

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        // Without an activity nothing is set up, and layoutManager stays uninitialized, so reading
        // it would throw.
        if (null != activity) {
            mRootView = view
            mRecyclerView = view?.findViewById(R.id.feedsRefreshRecycler)
            mSwipeRefresh = view?.findViewById(R.id.feedsSwipeRefresh)
            layoutManager = ToggleScrollLayoutManager()
            mBarrageViewModel = initBarrageViewModel()
            mHomeViewModel = initHomeViewModel()
            mVoiceBarrageViewModel = initBarrageViewStateViewModel()

            mTextBarrageViewModel = TextBarrageViewModel()

            // The player is bound and both state models are added as observers before BarrageView
            // is built from them.
            mBarrageViewModel?.bindPlayer(getMFeedPlayer())
            mBarrageViewModel?.apply {
                addObserver(mVoiceBarrageViewModel)
                addObserver(mTextBarrageViewModel)
            }
            mBarrageView = BarrageView(
                mBarrageViewModel,
                mVoiceBarrageViewModel,
                mTextBarrageViewModel,
                context,
                lifecycle
            )
            mRecyclerView?.layoutManager = layoutManager

            mLayoutBarrageSeparate = view?.findViewById(R.id.layout_barrage_Separate)

            // Activity-scoped, so every fragment in the same activity shares this instance.
            mWhaleShakeViewModel = ViewModelProviders.of(activity)[ShakeBarrageViewModel::class.java]

            mRecyclerView?.attachSnapHelperWithListener(PagerSnapHelper(), object : OnSnapPositionChangeListener {
                override fun onSnapPositionChange(position: Int) {
                    if (mCurrentPosition != position) {
                        // The first snap only sets the starting position, so it is never reported
                        // as a swipe. Moving to a lower position counts as a downward slide, to a
                        // higher one as an upward slide.
                        if (mIsFirstCallback && mCurrentPosition > position) {
                            mCurrentMediaBean?.let {
                                mCurrentFeedHighWay?.recordOperation(FeedOperationType.SlideDown)
                                mCurrentFeedHighWay?.setPlayInfo(it.startTime, getMFeedPlayer().getPlayedSeconds())
                                mCurrentFeedHighWay?.post()
                                // The reporter is dropped after posting so one item's playback is
                                // reported only once.
                                mCurrentFeedHighWay = null
                            }
                            mFeedUserTrack.trackEvent("手势下滑", globalProperties)
                        }
                        if (mIsFirstCallback && mCurrentPosition < position) {
                            mCurrentMediaBean?.let {
                                mCurrentFeedHighWay?.recordOperation(FeedOperationType.SlideUp)
                                mCurrentFeedHighWay?.setPlayInfo(it.startTime, getMFeedPlayer().getPlayedSeconds())
                                mCurrentFeedHighWay?.post()
                                mCurrentFeedHighWay = null
                            }
                            mFeedUserTrack.trackEvent("手势上滑", globalProperties)
                        }
                        // These are updated only after both comparisons, which need the previous
                        // position.
                        mIsFirstCallback = true
                        mCurrentPosition = position
                        (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.mFeedStatus?.updateMusicStatus(
                            ""
                        )
                    }
                    // -1 means no item has been snapped to yet, so there is nothing to report.
                    if (mCurrentPosition != -1) {
                        onFeedChange(mPagedListAdapter?.getRealItem(mCurrentPosition))
                    }
                    if (mIsFront) {
                        LogTrack.d("WhaleVideoListFragment onSnapPositionChange")
                        // While the enter animation is pending, the position is stored and played
                        // once the animation ends, instead of right away.
                        if (!isNeedShowEnterAnim()) {
                            findToPlay(position)
                        } else {
                            mWaitAnimatorToPlayVideoPosition = position
                        }
                        onListPositionVisible(position, mCurrentFeedVO)
                    }
                    // Any pending main-handler message with this code is cancelled on every snap,
                    // even when the position is unchanged.
                    getMainHandler().removeMessages(1118481)

                    // Hide the bind-phone popup when the current view model does not support duets
                    val viewModel = getCurrentViewModel()
                    if (viewModel != null && !viewModel.supportsDuet()) {
                        hideBindPhoneWindow()
                    }
                }

                override fun onPositionVisible(position: Int) {
                    LogTrack.d("WhaleVideoListFragment onPositionVisible$position")
                }
            })
            initBindPhonePopWindow()

            // Only registers if the adapter is already set at this point; a null adapter registers
            // nothing.
            mRecyclerView?.adapter?.registerAdapterDataObserver(mAdapterDataObserver)
            mRecyclerView?.addOnScrollListener(ScrollListener(this))
            val model = onCreateViewModel()
            when (model) {
                is WorkListViewModel -> {
                    model.refresh()
                }
                else -> {
                    // Nothing to refresh: an empty list shows the error state
                    if (mRecyclerView?.adapter?.itemCount == 0) {
                        view?.findViewById<StateLayout>(getStateViewId())?.changeState(StateLayout.State.Error)
                    }
                }
            }
            (view as? ViewGroup)?.addView(loadingView)
            loadingView.visibility = View.GONE
            getMFeedPlayer().setLoadingCallback {
                if (it) {
                    // The view appears only if loading lasts 200 ms. Ending the load cancels the
                    // pending show and hides the view again.
                    getMainHandler().postDelayed(showLoadingViewRunnable, 200)
                } else {
                    getMainHandler().removeCallbacks(showLoadingViewRunnable)
                    loadingView.visibility = View.GONE
                }

            }
            getMFeedPlayer().setSeekCallback { time ->
                (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.seekLrcTo(time.toInt())
            }
            getMFeedPlayer().setStopCallback {
                // When playback stops, the barrage panel is closed and the current item's barrage
                // is cleared.
                BarrageBaseOperateFragment.dismissPanel(context, false)
                publishClearEvent(mCurrentMediaBean)
            }
            // The check keeps the fragment from being registered twice when the content view is
            // created again.
            if (!EventCenter.getInstance().isRegistered(this)) {
                EventRegistrar.getInstance().register(this)
            }
            mCommentRecordFragment = VoiceCommentHelper.addVoiceCommentFragment(activity as? WhaleUiActivity)
            initObserver()
        }
    }

    private fun initHomeViewModel(): WhaleHomeViewModel? {
        // Returns null outside WhaleHomeActivity, so callers must handle a missing home model.
        return if (activity is WhaleHomeActivity) {
            ViewModelProviders.of(activity)[WhaleHomeViewModel::class.java]
        } else {
            null
        }
    }

    /**
     * The margins follow the suggested mode. FULL_SCREEN uses none. WITH_STATUS_BAR leaves room
     * for the bottom tab. WITHOUT_BAR also leaves the status bar height at the top.
     */
    private fun autoAdaptSwipeRefreshLayout() {
        val layoutParams = mSwipeRefresh?.layoutParams as? FrameLayout.LayoutParams

        when (FeedAdaptManager.describe().getSuggestedMode()) {
            FeedAdaptMode.FULL_SCREEN -> {
                layoutParams?.setMargins(0, 0, 0, 0)
                getCurNewFeedViewHolder()?.setBgColor(ResourceUtils.getColor(R.color.transparent))
            }
            FeedAdaptMode.WITH_STATUS_BAR -> {
                layoutParams?.setMargins(0, 0, 0, FeedAdaptManager.describe().getBottomTabHeight())
                getCurNewFeedViewHolder()?.setBgColor(ResourceUtils.getColor(R.color.color_black))
            }
            FeedAdaptMode.WITHOUT_BAR -> {
                layoutParams?.setMargins(
                    0,
                    DensityUtil.getStatusBarHeight(),
                    0,
                    FeedAdaptManager.describe().getBottomTabHeight()
                )
                getCurNewFeedViewHolder()?.setBgColor(ResourceUtils.getColor(R.color.color_black))
            }
        }

        // The margins are changed on the existing params in place, so a new layout pass is needed
        // for them to apply.
        mSwipeRefresh?.requestLayout()

    }

    /**
     * Activity-scoped, so all fragments in the activity get the same voice barrage state.
     * Subclasses may override this to supply their own.
     */
    protected open fun initBarrageViewStateViewModel(): VoiceBarrageViewModel {
        return ViewModelProviders.of(activity)[VoiceBarrageViewModel::class.java]
    }

    /**
     * 同一个
     */
    protected open fun initBarrageViewModel(): BarrageViewModel {
        // Activity-scoped, so every fragment in the activity shares this barrage model.
        return ViewModelProviders.of(activity)[BarrageViewModel::class.java]
    }

}
