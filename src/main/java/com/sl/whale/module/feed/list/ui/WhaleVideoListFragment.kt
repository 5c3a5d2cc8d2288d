package com.sl.whale.module.feed.list.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Handler
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sl.whale.R
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.common.util.NavigationBarChangedObserver
import com.sl.whale.common.view.BindPhoneTipsView
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.barrage.ui.BarrageView
import com.sl.whale.module.feed.barrage.viewmodel.BarrageOperateViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.VoiceBarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.TextBarrageViewModel
import com.sl.whale.module.feed.comment.ui.WhaleVoiceCommentFragment
import com.sl.whale.module.feed.list.model.FeedPlaybackState
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.player.FeedPlayerController
import com.sl.whale.module.feed.list.ui.seekbar.SeekBarView
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.feed.separate.ui.BarrageSeparateFragment
import com.sl.whale.module.feed.list.product.viewmodel.ShakeBarrageViewModel
import com.sl.whale.module.feed.list.track.PageTracker
import com.sl.whale.module.feed.drift.b.TrackHelper
import com.sl.whale.module.highway.feed.FeedHighwayReporter
import com.sl.whale.module.home.main.viewmodel.WhaleHomeViewModel
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.common.service.paging.PagedListAdapter
import java.util.ArrayList

abstract class WhaleVideoListFragment : BasePagedListFragment<Any, BaseResp<ArrayList<UserWorkResp>>, Any>(), IWhalePageNameHolder, IPagePropertyHolder {

    companion object {
        const val MSG_CODE_DROP_BOTTLE = 1118481
    }

    private var currentFeedChangeListener: OnCurrentFeedChangeListener? = null

    lateinit var layoutManager: ToggleScrollLayoutManager
    lateinit var mLayoutBarrageSeparate: View
    lateinit var barrageSeparateFragment: BarrageSeparateFragment

    private var mPagedListAdapter: PagedListAdapter? = null
    private var mCurrentFeedVO: FeedVO? = null
    private var mRecyclerView: RecyclerView? = null
    private lateinit var mHomeViewModel: WhaleHomeViewModel
    lateinit var mVoiceBarrageViewModel: VoiceBarrageViewModel
    private var mBarrageViewModel: BarrageViewModel?= null
    private lateinit var mTextBarrageViewModel: TextBarrageViewModel
    private var mWhaleShakeViewModel: ShakeBarrageViewModel? = null
    private var mBarrageView: BarrageView?= null
    private lateinit var mParentBarrageView: ViewGroup
    private var mIsManualPause: Boolean = false //是否是主动退出了
    var isFragmentResumed = false//fragment是否已经resume
    private var isVisibleToUser = false //personalizeTab页或个人中心作品tab是否显示在前台
    private lateinit var mCommentRecordFragment: WhaleVoiceCommentFragment //本地评论记录

    private lateinit var mSwipeRefresh: SwipeRefreshLayout
    private lateinit var mRootView: View
    private lateinit var mCurrentFeedHighWay: FeedHighwayReporter
    private val mFeedUserTrack = PageTracker()
    private val mDriftBottleUserTrack = TrackHelper()

    private var mIsFront = false //fragment是否显示
    private lateinit var mCurrentMediaBean:FeedPlaybackState
    private var mBindPhoneWindow: BindPhoneTipsView? = null
    private var mIsRefresh: Boolean = false

    /**
     * Scoped to this fragment and built on first use.
     */
    private val barrageOperateViewModel: BarrageOperateViewModel by lazy {
        ViewModelProviders.of(this).get(BarrageOperateViewModel::class.java)
    }
    /**
     * Fixed at the first read and reused for the whole fragment instance, so every player built
     * here shares one session id.
     */
    private val mSessionId: Long by lazy { System.currentTimeMillis() }
    private val mVideoContainer: FrameLayout by lazy { mRootView.findViewById<FrameLayout>(R.id.vp_video_container) }
    /**
     * Created on first access, which reads mRootView through mVideoContainer, so it must not be
     * touched before mRootView is assigned, or the lateinit access throws. The activity and
     * session id captured then are kept for this instance.
     */
    private val mFeedPlayer: FeedPlayerController by lazy {
        FeedPlayerController(mVideoContainer, activity, mSessionId)
    }
    private val loadingView: View by lazy { mRootView.findViewById<View>(R.id.loading_view) }
    /**
     * Starts at -1, which is never a valid adapter position.
     */
    private var mCurrentPosition = -1
    private val mSeekBarView: SeekBarView by lazy { mRootView.findViewById<SeekBarView>(R.id.whale_playback_progress_bar) }
    private var needRefreshBarrageEnable = false //是否刷新了弹幕按钮可见度
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever
     * thread posts it.
     */
    private var mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Also -1 until a position is waiting to play.
     */
    private var mWaitToPlayVideoPosition = -1
    private var mWaitAnimatorToPlayVideoPosition = -1
    private var mLeavePauseVideo = false
    private var mIsFirstCallback = false
    private val mNavigationBarObserver = NavigationBarChangedObserver()

    private lateinit var mRecordListener: RecordListener

    private lateinit var runnable: Runnable

    /**
     * A tap toggles playback: if the user had paused by hand, the flag is cleared and play
     * resumes; otherwise the flag is set and play pauses. With no controller the tap does nothing.
     */
    private var mFeedClickCallBack = object: FeedClickCallBack {
        override fun onClick() {
            if (getVideoListControllerInternal()?.isManualPlaying() == true) {
                getVideoListControllerInternal()?.setManualPlaying(false)
                getVideoListControllerInternal()?.startPlay() //暂停时点击屏幕是触发播放
            } else {
                getVideoListControllerInternal()?.setManualPlaying(true)
                getVideoListControllerInternal()?.pausePlay()
            }
        }

    }

    private val mOnVisibilityChangeListener = object : OnVisibilityChangeListener {
        override fun onVisibilityChange(isVisible: Boolean) {

        }
    }

    /**
     * Both controllers get the same reset and pause; either one may be null and is then skipped.
     */
    private val mOnSeekFinishListener = object : OnSeekFinishListener {
        override fun onSeekFinish() {
            getVideoListControllerInternal()?.also {
                it.resetMediaPlayerStateWhenSeekStart()
                it.pausePlay()
            }
            getControllerInternal()?.also {
                it.resetMediaPlayerStateWhenSeekStart()
                it.pausePlay()
            }
        }

        override fun onRelease() {
        }
    }

    /**
     * Shows the loading view only when an adapter exists and holds no items; a null adapter hides
     * it. It touches a view, so it must run on the main thread.
     */
    private val showLoadingViewRunnable = Runnable {
        if (mPagedListAdapter != null && mPagedListAdapter!!.isEmpty) {
            loadingView.visibility = View.VISIBLE
        } else {
            loadingView.visibility = View.GONE
        }
    }
    private var mAdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
    }
    private lateinit var mRunnable: Runnable
}
