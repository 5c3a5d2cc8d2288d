/*
 * Runs a vertical, snap-paged feed of works through one shared player. A single video container,
 * barrage view and seek bar move from the old holder to the holder at the snapped position each
 * time findToPlay runs. Playback waits until the fragment is resumed and visible, a video activity
 * is on top and no ad tail is showing. A position requested while any of these is false is stored
 * and played later by onVisibleToUser. Progress comes back as FeedStateEvent posts tagged with
 * mSessionId and the feed id, and it updates the seek bar and barrage models. Click handlers,
 * event subscribers and tracking builders all read mCurrentFeedVO and mCurrentMediaBean, which
 * findToPlay clears and sets again on every switch.
 */
package com.sl.whale.module.feed.list.ui

import android.arch.lifecycle.ViewModelProviders
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sl.whale.R
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.common.model.data.ActionData
import com.sl.whale.common.util.NavigationBarChangedObserver
import com.sl.whale.common.util.WhaleNavigator
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.barrage.ui.BarrageBaseOperateFragment
import com.sl.whale.module.feed.barrage.viewmodel.BarrageOperateViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.comment.ui.WhaleVoiceCommentFragment
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.player.FeedPlayerController
import com.sl.whale.module.feed.list.product.viewmodel.ShakeBarrageViewModel
import com.sl.whale.module.feed.list.ui.seekbar.SeekBarView
import com.sl.whale.module.feed.list.ui.uikit.CommentRecordButton
import com.sl.whale.module.feed.list.viewholder.IFeedClickCallBack
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.highway.feed.FeedHighwayReporter
import com.sl.whale.module.highway.feed.FeedOperationType
import com.sl.whale.module.home.main.viewmodel.WhaleHomeViewModel
import com.sl.whale.module.home.topic.repository.resp.TopicResp
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.util.WhaleAttentionHelper
import com.sl.whale.module.screenrecorder.UserWorkHolder
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.NetworkUtil2
import java.io.Serializable
import java.util.HashMap
import android.support.v4.widget.SwipeRefreshLayout
import com.sl.whale.common.view.BindPhoneTipsView
import com.sl.whale.module.feed.barrage.ui.BarrageView
import com.sl.whale.module.feed.barrage.viewmodel.VoiceBarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.TextBarrageViewModel
import com.sl.whale.module.feed.list.model.FeedPlaybackState
import com.sl.whale.module.feed.separate.ui.BarrageSeparateFragment
import com.sl.whale.module.feed.list.track.PageTracker
import com.sl.whale.module.feed.drift.b.TrackHelper
import com.selvanix.music.common.service.paging.PagedListAdapter
import java.util.ArrayList
import android.os.Bundle
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import android.support.v7.widget.PagerSnapHelper
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.module.feed.list.VoiceCommentHelper
import com.sl.whale.module.feed.list.ui.manager.FeedAdaptManager
import com.sl.whale.module.feed.list.ui.manager.FeedAdaptMode
import com.sl.whale.module.feed.list.viewholder.BaseNewFeedViewHolder
import com.sl.whale.module.feed.list.workflow.WorkListViewModel
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.eventcenter.EventRegistrar
import com.selvanix.music.radio.ui.snap.OnSnapPositionChangeListener
import com.selvanix.music.radio.ui.snap.attachSnapHelperWithListener
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.logtrack.LogTrack
import android.arch.lifecycle.Observer
import com.sl.whale.common.util.extension.observeBy
import com.sl.whale.component.appmonitor.WhaleFeedMonitor
import com.sl.whale.manager.ForegroundTracker
import com.sl.whale.module.adtail.AdTailStateChecker
import com.sl.whale.module.feed.barrage.ui.BarrageOffsetFragment
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.a.d
import android.support.annotation.StringRes
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.component.windvane.WVTransparentUCWebViewActivity
import com.selvanix.core.network.NetworkStateMonitor
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.UIHandler
import com.sl.whale.common.util.DeviceInfoUtil
import com.sl.whale.common.util.TimeHelper
import com.sl.whale.common.view.PlayStateView
import com.sl.whale.component.imageplayer.FrameTimeline
import com.sl.whale.component.player.PlayerConfig
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel2
import com.sl.whale.module.feed.comment.ui.OnTouchStatusListener
import com.sl.whale.module.feed.list.event.ContentIdEvent
import com.sl.whale.module.feed.list.event.FeedStateEvent
import com.sl.whale.module.feed.list.viewholder.NewFeedViewHolder
import com.sl.whale.module.feed.list.viewholder.item.AntiSingItem
import com.sl.whale.module.highway.feed.FeedHighwayParam
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.ui.CommentBottomSheetDialogFragment
import com.sl.whale.module.profile.util.WhaleSharePreference
import android.os.Message
import android.support.annotation.CallSuper
import android.support.annotation.FloatRange
import android.support.v7.widget.LinearLayoutManager
import android.util.Pair
import android.view.WindowManager
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.module.feed.barrage.model.BarrageState
import com.sl.whale.module.feed.comment.event.CommentActionEvent
import com.sl.whale.module.feed.comment.event.VideoActionEvent
import com.sl.whale.module.feed.list.model.DuetInfo
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.home.main.event.AttachEvent
import com.sl.whale.module.produce.record.data.ParticipateUserInfoV1
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.support.annotation.DrawableRes
import com.sl.whale.common.util.CountFormatter
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.safeToLong
import com.sl.whale.common.view.dialog.CommonNavigationDialog
import com.sl.whale.module.adtail.event.AdTailStateEvent
import com.sl.whale.module.bindphone.event.BindPhoneEvent
import com.sl.whale.module.feed.barrage.event.BarragePublishEvent
import com.sl.whale.module.feed.barrage.event.BarrageRefreshEvent
import com.sl.whale.module.feed.barrage.event.VoiceBarrageOrientationEvent
import com.sl.whale.module.feed.drift.a.BarrageBottleEvent
import com.sl.whale.module.feed.drift.model.BarrageBottleCount
import com.sl.whale.module.feed.list.event.CompletePickTaskAccsMessage
import com.sl.whale.module.feed.list.event.ItemIdEvent
import com.sl.whale.module.feed.list.event.WhaleAddCommentEvent
import com.sl.whale.module.feed.list.event.WhaleDeleteCommentEvent
import com.sl.whale.module.login.event.LoginActivityLauncher
import com.sl.whale.module.profile.event.FollowStateEvent
import com.sl.whale.module.profile.event.VideoEvent
import com.sl.whale.module.profile.event.WhaleUpdateVideoEvent

/**
 * Base fragment for feed pages. Subclasses supply the layout, getRefer, getReferUserId and
 * optional hooks such as isNeedShowEnterAnim, needForbidBarrage and onListPositionVisible. The
 * list data comes from onCreateViewModel, and most actions only run when that model is a
 * WorkListViewModel.
 */
abstract class WhaleVideoListFragment : BasePagedListFragment<Any, BaseResp<ArrayList<UserWorkResp>>, Any>(), IWhalePageNameHolder, IPagePropertyHolder {

    companion object {
        /**
         * Message code for the delayed drop-bottle message. gotoDropBottlePage, the snap listener,
         * recordComment and onDestroy use the literal 1118481, which equals this value, so a
         * change here must also be made at those calls.
         */
        const val MSG_CODE_DROP_BOTTLE = 1118481
    }

    /**
     * Notified from findToPlay with the new FeedVO after the shared views are moved to the new
     * holder and before playback starts.
     */
    var currentFeedChangeListener: OnCurrentFeedChangeListener? = null

    /**
     * Scrolling is turned off by recordComment while a voice comment is recorded. It is turned
     * back on by the WHALE_PRODUCTION_COMMENT_CLOSE event and again in onDestroy.
     */
    lateinit var layoutManager: ToggleScrollLayoutManager

    lateinit var mLayoutBarrageSeparate: View

    lateinit var barrageSeparateFragment: BarrageSeparateFragment

    var mPagedListAdapter: PagedListAdapter? = null

    /**
     * The feed that is playing now. findToPlay sets it to null first and only fills it when the
     * holder at the target position is a BaseNewFeedViewHolder with a FeedVO item, so it can be
     * null between switches.
     */
    var mCurrentFeedVO: FeedVO? = null

    protected var mRecyclerView: RecyclerView? = null

    private var mHomeViewModel: WhaleHomeViewModel? = null

    lateinit var mVoiceBarrageViewModel: VoiceBarrageViewModel

    var mBarrageViewModel: BarrageViewModel? = null

    private lateinit var mTextBarrageViewModel: TextBarrageViewModel

    /**
     * Activity-scoped, so it is shared with other fragments in the same activity. Shake is turned
     * off while recording or while feed content is hidden, and turned back on when recording ends
     * or content is shown.
     */
    var mWhaleShakeViewModel: ShakeBarrageViewModel? = null

    var mBarrageView: BarrageView?= null

    /**
     * Holds the barrage view's parent while the page is hidden. onVisibleToUser fills it when the
     * page is hidden and puts the view back into it when the page is shown. findToPlay clears it
     * because the view has just been attached to a new holder.
     */
    private var mParentBarrageView: ViewGroup? = null

    /**
     * Set when the user pauses by tapping (changeFeedState). While it is true, resumePlayer does
     * nothing. It is cleared by findToPlay, resumePlay and recordComment.
     */
    private var mIsManualPause: Boolean = false //是否是主动退出了

    /**
     * Set in onResume and cleared in onPause. It is one of the gates findToPlay checks before it
     * will play.
     */
    var isFragmentResumed = false//fragment是否已经resume

    /**
     * The JvmName keeps this property's getter from clashing on the JVM with the open
     * isVisibleToUser() function below. findToPlay calls the function, so subclasses can override
     * it, while setUserVisibleHint writes this field.
     */
    @get:JvmName("isVisibleToUserValue")
    var isVisibleToUser = false //personalizeTab页或个人中心作品tab是否显示在前台

    /** Whether this page shows in front now (set from setUserVisibleHint); the work page keeps its own. */
    open fun isVisibleToUser(): Boolean = isVisibleToUser

    private var mCommentRecordFragment: WhaleVoiceCommentFragment? = null

    private lateinit var mSwipeRefresh: SwipeRefreshLayout

    private lateinit var mRootView: View

    private var mCurrentFeedHighWay: FeedHighwayReporter? = null

    private val mFeedUserTrack = PageTracker()

    private val mDriftBottleUserTrack = TrackHelper()

    /**
     * True while the page counts as in front. onNewResume and a successful findToPlay set it, and
     * onNewPause clears it. The snap listener only starts playback while it is true.
     */
    private var mIsFront = false //fragment是否显示

    /**
     * Playback state built by makeMediaBean for the current feed. FeedStateEvent updates its
     * position and barrage counts, and globalProperties reads it for play duration and percentage.
     */
    private var mCurrentMediaBean: FeedPlaybackState? = null

    protected var mBindPhoneWindow: BindPhoneTipsView? = null

    /**
     * Set by onRefresh and consumed by mAdapterDataObserver, so that only the first insert at
     * position 0 after a refresh triggers playback of item 0.
     */
    private var mIsRefresh = false

    /**
     * Activity-scoped lazy model. initObserver watches its separateStateData to hide or show the
     * barrage view.
     */
    val barrageOperateViewModel by lazy {
        ViewModelProviders.of(activity)[BarrageOperateViewModel::class.java]
    }

    /**
     * Computed once, lazily. It is given to the player controller and to every
     * BaseNewFeedViewHolder, and FeedStateEvent handling drops any event whose timestamp does not
     * equal it.
     */
    val mSessionId by lazy {
        createSessionId()
    }

    //播放器宿主View
    private val mVideoContainer by lazy {
        // One container is reused for every feed. removeVideoView detaches it from its old parent
        // so that addPlayerVideoView can attach it to the next holder.
        FrameLayout(context)
    }

    //播放控制器
    val mFeedPlayer by lazy {
        // Created on first use with the session id and the shared container. onDestroy releases it
        // with release2.
        FeedPlayerController(mSessionId, mVideoContainer)
    }

    /**
     * Inflated against the decor view for layout params only (attachToRoot is false).
     * onContentViewCreated then adds it to this fragment's root view and hides it.
     */
    private val loadingView: View by lazy {
        val inflate = LayoutInflater.from(view?.context)
                .inflate(R.layout.whale_feed_video_loading, activity?.window?.decorView as ViewGroup, false)
        inflate
    }

    //当前播放项
    var mCurrentPosition = -1

    private val mSeekBarView by lazy {
        // Lazily created and filled to match its parent. It is moved between holders like the
        // video container and also added as a lifecycle observer in initObserver.
        SeekBarView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Starts true and is set true again by BarrageRefreshEvent. onVisibleToUser then recomputes
     * the barrage state from needForbidBarrage once and clears the flag, so the check runs once
     * per refresh request.
     */
    private var needRefreshBarrageEnable = true

    /**
     * Main-thread handler used by onVisibleToUser to post barrage-view moves. onDestroy clears all
     * of its callbacks and messages.
     */
    var mHandler = Handler(Looper.getMainLooper())

    //播放指定位置
    private var mWaitToPlayVideoPosition = -1

    //播放指定位置，等待动画结束
    private var mWaitAnimatorToPlayVideoPosition = -1

    /**
     * While true, onPause and onNewPause pause the player. A false bottleSwitch value sets it to
     * false, so playback continues while leaving. onResume sets it back to true.
     */
    private var mLeavePauseVideo = true

    /**
     * Stays false until the first snap callback. This keeps the first snap, which is not a user
     * swipe, from being reported as a slide up or down.
     */
    private var mIsFirstCallback = false

    private val mNavigationBarObserver = NavigationBarChangedObserver()

    /**
     * Passed to the voice comment fragment in recordComment. On start and cancel it stops barrage
     * playback. Shake stays off during recording and comes back on success or cancel. Volume
     * handling is passed to the player.
     */
    private var mRecordListener = object : WhaleVoiceCommentFragment.BarrageRecordCallback {

        override fun onBarrageRecordStart() {
            mBarrageViewModel?.setPlaying(false)
            mWhaleShakeViewModel?.setShakeEnabled(false)
        }

        override fun onBarrageRecordSuccess() {
            mWhaleShakeViewModel?.setShakeEnabled(true)
        }

        override fun onBarrageRecordCancel() {
            mBarrageViewModel?.setPlaying(false)
            mWhaleShakeViewModel?.setShakeEnabled(true)
        }

        override fun onStartVolume() {
            mFeedPlayer.startVolume()
        }

        override fun onStopVolume(): Float {
            return mFeedPlayer.stopVolume()
        }
    }

    /**
     * Run by the drop-bottle message from gotoDropBottlePage. It plays
     * mWaitAnimatorToPlayVideoPosition and then resets that position to -1.
     */
    private var runnable: Runnable = Runnable {
        findToPlay(mWaitAnimatorToPlayVideoPosition)
        mWaitAnimatorToPlayVideoPosition = -1
    }

    /**
     * Click handler given to each NewFeedViewHolder and to the current holder in findToPlay. Most
     * actions first check videoDeleted and show a toast instead of acting on a deleted work.
     */
    private var mFeedClickCallBack = object : IFeedClickCallBack {
        override fun onClickAction(actionEventType: ActionData<Any>) {
            when (actionEventType.type) {
                // Action type 1 opens the split guide dialog. Type 2 opens the original work of a
                // split using splitOriginVideoId. Type 3 opens the author page. Other types are
                // ignored, and types 2 and 3 only act when the data is a FeedVO.
                1 -> {
                    //弹出拆分引导
                    UtTrackHelper.commitTrack("视频播放页", "点击霸屏作品数", getRecommendProperties())
                    SeparateGuideDialog().show(fragmentManager, "SEPARATE")
                }

                2 -> {
                    // 拆分->跳转原作品页面
                    (actionEventType.data as? FeedVO)?.let {
                        UtTrackHelper.commitTrack("视频播放页", "点击霸屏原作品", getRecommendProperties())
                        WhaleNavigator.jumpWorkDetail(it.splitOriginVideoId.toString())
                    }
                }

                3 -> {
                    // 点击作者名称
                    (actionEventType.data as? FeedVO)?.let {
                        mCurrentFeedHighWay?.recordOperation(FeedOperationType.ClickHomePage)
                        clickUser("点击作者名称", it)
                    }
                }
            }
        }

        override fun onClickDuetHeadImage(bean: FeedVO, data: Any) {
            clickDuetHeadImage(bean, data)
        }

        override fun impresssion(bean: FeedVO) {
        }

        // While BarrageBaseOperateFragment reports a work in progress, a tap only shows the undo
        // tip. Otherwise it toggles the seek bar through clickFeed.
        override fun onClickFeed(bean: FeedVO) {
            if (context != null) {
                if (BarrageBaseOperateFragment.isWorkPlay(context)) {
                    BarrageBaseOperateFragment.showUndoOperateTip(context)
                } else
                    clickFeed()
            }
        }

        // Only follows. Tapping on an author already followed does nothing, and no unfollow is
        // sent from here.
        override fun onClickFollow(bean: FeedVO) {
            if (!bean.isFollow) {// 关注
                WhaleAttentionHelper.instance.addAttention(bean.userId)
                UtTrackHelper.commitTrack("视频播放页", "点击关注", getTrackProperties())
            }
        }

        override fun onClickUser(bean: FeedVO) {
            mCurrentFeedHighWay?.recordOperation(FeedOperationType.ClickHomePage)
            clickUser("点击客态头像", bean)
        }

        override fun onClickRecord(bean: FeedVO) {
            if (bean.videoDeleted) {
                //原作品被删除
                ToastUtil.showToast(R.string.whale_work_was_deleted)
            } else {
                mCurrentFeedHighWay?.recordOperation(FeedOperationType.ClickRecord)
                clickRecord(bean)
            }
        }

        override fun onClickDuet(bean: FeedVO) {
            if (bean.videoDeleted) {
                //原作品被删除
                ToastUtil.showToast(R.string.whale_work_was_deleted)
            } else {
                mCurrentFeedHighWay?.recordOperation(FeedOperationType.ClickDuet)
                clickDuet(bean)
            }
        }

        // The result tells the holder whether the like was sent. A deleted work, no network or no
        // login all return false. With no network the toast is skipped when forceFav is true. The
        // click is tracked before these checks, so every tap on a work that is not deleted is
        // counted.
        override fun onClickFav(bean: FeedVO, forceFav: Boolean?): Boolean {
            if (bean.videoDeleted) {
                //原作品被删除
                ToastUtil.showToast(R.string.whale_work_was_deleted)
                return false
            }
            track4ClickFav()
            return if (NetworkUtil2.isNoNetwork()) {
                if (forceFav != true) {
                    ToastUtil.showToast(R.string.whale_no_network_tip)
                }
                false
            } else if (!LoginManager.getInstance().isLogin()) {
                //未登录
                activity?.let { LoginManager.getInstance().login(it) }
                false
            } else {
                clickFav(bean, forceFav)
                true
            }
        }

        override fun onClickComment(bean: FeedVO) {
            if (bean.videoDeleted) {
                //原作品被删除
                ToastUtil.showToast(R.string.whale_work_was_deleted)
                return
            }
            UtTrackHelper.commitTrack("视频播放页", "点击评论", globalProperties)
            clickComment(bean)
        }

        // Opens the topic detail page. The tracking map copies globalProperties and adds topic_id
        // only when the topic has an id.
        override fun onClickTopicDetail(topic: TopicResp) {
            // 跳转话题详情页
            Navigator.from("expectopatronum://topicDetailPage")
                    .withParam("topicId", topic.id)
                    .navigate()
            UtTrackHelper.commitTrack("视频播放页", "点击话题详情", HashMap<String, Any>().also {
                it.putAll(globalProperties)
                topic.id?.let { id -> it["topic_id"] = id }
            })
        }

        override fun onClickShare(bean: FeedVO) {
            if (bean.videoDeleted) {
                //原作品被删除
                ToastUtil.showToast(R.string.whale_work_was_deleted)
                return
            }
            UserWorkHolder.userWork = bean.userWorkResp
            UtTrackHelper.commitTrack("视频播放页", "点击分享", globalProperties)
            clickShare(bean)
        }

        // Each value is turned into text with toString, so a null barrage or a null field is sent
        // as the text "null" and not left out.
        override fun onClickBarrage(voiceBarrage: VoiceBarrage?) {

            val properties = getBarrageProperties().toMutableMap()
            properties["fake_comment_id"] = voiceBarrage?.commentId.toString()
            properties["comment_id"] = voiceBarrage?.apiCommentId.toString()
            properties["comment_duration"] = voiceBarrage?.duration.toString()
            properties["comment_author_id"] = (voiceBarrage?.mUser?.user_id).toString()
            properties["is_thumbup"] = voiceBarrage?.mIsFav.toString()

            UtTrackHelper.commitTrack("视频播放页", "点击编辑弹幕", properties)
        }

        // Opens the band page for this song. Missing extInfo style and instrument ids are sent as
        // empty strings, and the whole FeedVO is passed as a Serializable.
        override fun onClickPlaySame(bean: FeedVO) {
            mCurrentFeedHighWay?.recordOperation(FeedOperationType.ClickSingPlay)
            UtTrackHelper.commitTrack("视频播放页", "点击搓同款", globalProperties)

            Navigator.from("expectopatronum://jingBandPage")
                    .withParam("songId", bean.mSongId)
                    .withParam("band_style_id", bean.extInfo?.bandStyleId ?: "")
                    .withParam("playinst_id", bean.extInfo?.playInstId ?: "")
                    .withParam("refer_id", getRefer())
                    .withParam("trace_id", bean.trace_id)
                    .withParam("bucket", bean.bucket)
                    .withParam("duet_material_id", bean.id)
                    .withParam("feed_vo", bean as Serializable)
                    .navigate()
        }

        // A long press records the operation and starts voice comment recording through
        // recordComment.
        override fun onLongClickToRecordComment(feedVO: FeedVO) {
            mCurrentFeedHighWay?.recordOperation(FeedOperationType.ClickVoiceComment)
            recordComment(feedVO)
        }

        override fun onTouchStatus(status: Int) {
            mCommentRecordFragment?.updateTouchStatus(status)
        }

        // Both record callbacks are passed on only when the host activity implements
        // CommentRecordButton.OnRecordChangedStateListener. In other hosts they are dropped.
        override fun onCommentRecordEnable(enable: Boolean) {
            (activity as? CommentRecordButton.OnRecordChangedStateListener)?.onCommentRecordEnable(enable)
        }

        override fun onSlidingEventClose(enable: Boolean) {
            (activity as? CommentRecordButton.OnRecordChangedStateListener)?.requestViewPagerDisallowTouchEvent(enable)
        }
    }

    /**
     * Ties the seek bar to the rest of the page. A visible seek bar shows the holder's state view.
     * A visible time view hides the feed content and the home tab bar.
     */
    private val mOnVisibilityChangeListener = object : SeekBarView.OnVisibilityChangeListener {
        override fun onSeekBarChange(visibility: Int) {
            if (visibility == View.VISIBLE) {
                showStateView()
            } else {
                hideStateView()
            }
        }

        // When the time view hides, content comes back. If a comment is still recording, content
        // is hidden again in record mode and the tab bar stays hidden, so the recording layout is
        // kept.
        override fun onTimeViewChange(visibility: Int) {
            if (visibility == View.VISIBLE) {
                hideFeedContent()
                mHomeViewModel?.getTabBarVisible()?.setValue(false)
            } else {
                showFeedContent(true)
                if (getCurNewFeedViewHolder()?.commentIsRecording() == true) {
                    hideFeedContent(true)
                } else {
                    mHomeViewModel?.getTabBarVisible()?.setValue(true)
                }
            }
        }

    }

    /**
     * Barrage playback stops when a drag starts. After seeking it restarts only if barrage is
     * enabled. seekCurrentFeedTo also resumes the video.
     */
    private val mOnSeekFinishListener = object : SeekBarView.OnSeekFinishListener {
        override fun seekTo(position: Int) {
            seekCurrentFeedTo(position)
            if (mBarrageViewModel?.isBarrageEnabled() == true) {
                mBarrageViewModel?.setPlaying(true)
            }
        }

        override fun onStartSeek() {
            mBarrageViewModel?.setPlaying(false)
        }

    }

    /**
     * Posted with a 200 ms delay by the player's loadingCallback and removed when loading ends.
     * Loading that lasts less than 200 ms therefore never shows the view.
     */
    private val showLoadingViewRunnable: Runnable = Runnable {
        loadingView.visibility = View.VISIBLE
    }

    /**
     * After a pull-to-refresh, new data arrives as an insert at position 0. That insert schedules
     * findToPlay(0) 50 ms later and clears mIsRefresh. Later inserts and inserts at other
     * positions are ignored.
     */
    private var mAdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            if (positionStart == 0 && mIsRefresh) {
                ProcessUtil.mainHandler.removeCallbacks(mRunnable)
                ProcessUtil.mainHandler.postDelayed(mRunnable, 50)
                mIsRefresh = false
            }
        }
    }

    /**
     * Plays the first item. It is posted by mAdapterDataObserver after a refresh.
     */
    private var mRunnable = Runnable {
        findToPlay(0)
    }

    /**
     * The seek bar and bind-phone listeners are set before super.initListener. mBindPhoneWindow is
     * found in initBindPhonePopWindow, so if that has not run yet the bind-phone listener is not
     * set.
     */
    override fun initListener() {
        mSeekBarView.mOnVisibilityChangeListener = mOnVisibilityChangeListener
        mSeekBarView.mOnSeekFinishListener = mOnSeekFinishListener
        mBindPhoneWindow?.setOnClickBindPhoneViewListener(object : BindPhoneTipsView.OnClickBindPhoneViewListener {
            override fun onClickBindButton() {
                BindPhoneNavigator.navigateToBind("视频播放页_横幅", true)
                val param = HashMap<String, String>()
                param["refer"] = "视频播放页"
                param["video_id"] = mCurrentFeedVO?.id ?: ""
                param["block_refer"] = "视频播放页_横幅"
                UtTrackHelper.commitTrack("绑定手机横幅", "点击绑定", param)
            }

            override fun onClickClose() {
                mBindPhoneWindow?.needVisible(false)
                hideBindPhoneWindow()
                val param = HashMap<String, String>()
                param["refer"] = "视频播放页"
                param["video_id"] = mCurrentFeedVO?.id ?: ""
                param["block_refer"] = "视频播放页_横幅"
                UtTrackHelper.commitTrack("绑定手机横幅", "点击关闭", param)
            }
        })
        super.initListener()
    }

    /**
     * Used by callers to find out whether the seek bar is showing.
     */
    fun isSeekBarShowing(): Boolean {
        return mSeekBarView.isShow()
    }

    override fun getRecyclerViewId(): Int {
        return R.id.feedsRefreshRecycler
    }

    override fun getStateViewId(): Int {
        return R.id.layout_state
    }

    override fun onContentViewInit(layoutInflater: LayoutInflater?, viewGroup: ViewGroup?,
                                   bundle: Bundle?): View {
        return inflaterView(layoutInflater, getLayoutId(), viewGroup)
    }

    /**
     * Wires the page after the base class creates the view. The layout manager, the barrage models
     * and the barrage view are built before the snap helper is attached, because the snap callback
     * uses them. Nothing is set up when the fragment has no activity.
     */
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        if (null != activity) {
            mRootView = view!!
            mRecyclerView = view?.findViewById(R.id.feedsRefreshRecycler)
            mSwipeRefresh = view.findViewById(R.id.feedsSwipeRefresh)!!
            // The barrage models are created in this order so that the barrage view built below
            // gets all three. The voice and text models are added as observers of
            // mBarrageViewModel.
            layoutManager = ToggleScrollLayoutManager()
            mBarrageViewModel = initBarrageViewModel()
            mHomeViewModel = initHomeViewModel()
            mVoiceBarrageViewModel = initBarrageViewStateViewModel()

            mTextBarrageViewModel = TextBarrageViewModel()

            // Binds the barrage model to the shared player so that barrage timing can follow
            // playback.
            mBarrageViewModel?.bindPlayerController(mFeedPlayer)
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

            mLayoutBarrageSeparate = view.findViewById(R.id.layout_barrage_Separate)!!

            mWhaleShakeViewModel = ViewModelProviders.of(activity)[ShakeBarrageViewModel::class.java]

            // A PagerSnapHelper gives one item per page. Each new snap position decides the swipe
            // direction, closes the previous feed's highway report and, while the page is in
            // front, plays the new position.
            mRecyclerView?.attachSnapHelperWithListener(PagerSnapHelper(), object : OnSnapPositionChangeListener {
                override fun onSnapPositionChange(position: Int) {
                    // Direction is found by comparing positions. For example, going from 3 to 4 is
                    // reported as SlideUp and going from 4 to 3 as SlideDown, each with its start
                    // time and played seconds. The report is then set to null so that findToPlay
                    // builds a new one.
                    if (mCurrentPosition != position) {
                        if (mIsFirstCallback && mCurrentPosition > position) {
                            mCurrentMediaBean?.let {
                                mCurrentFeedHighWay?.recordOperation(FeedOperationType.SlideDown)
                                mCurrentFeedHighWay?.setPlayInfo(it.startTime, mFeedPlayer.getPlayedSeconds())
                                mCurrentFeedHighWay?.post()
                                mCurrentFeedHighWay = null
                            }
                            mFeedUserTrack.trackEvent("手势下滑", globalProperties)
                        }
                        if (mIsFirstCallback && mCurrentPosition < position) {
                            mCurrentMediaBean?.let {
                                mCurrentFeedHighWay?.recordOperation(FeedOperationType.SlideUp)
                                mCurrentFeedHighWay?.setPlayInfo(it.startTime, mFeedPlayer.getPlayedSeconds())
                                mCurrentFeedHighWay?.post()
                                mCurrentFeedHighWay = null
                            }
                            mFeedUserTrack.trackEvent("手势上滑", globalProperties)
                        }
                        // From here on, snaps count as user swipes. The new holder's music status
                        // is set to an empty string.
                        mIsFirstCallback = true
                        mCurrentPosition = position
                        (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.mFeedStatus?.updateMusicStatus(
                            ""
                        )
                    }
                    // The seek bar is told about the new item even when the page is not in front.
                    if (mCurrentPosition != -1) {
                        onFeedChange(mPagedListAdapter?.getRealItem(mCurrentPosition))
                    }
                    // When subclasses show an entry animation, the position is only stored.
                    // runnable, which is run by the drop-bottle message, plays it later.
                    if (mIsFront) {
                        LogTrack.d("WhaleVideoListFragment onSnapPositionChange")
                        if (!isNeedShowEnterAnim()) {
                            findToPlay(position)
                        } else {
                            mWaitAnimatorToPlayVideoPosition = position
                        }
                        onListPositionVisible(position, mCurrentFeedVO)
                    }
                    // Any pending drop-bottle message is dropped on each snap, so it does not
                    // carry over to another feed.
                    getMainHandler().removeMessages(1118481)

                    // Hide the bind-phone popup when the current view model does not support duets
                    val viewModel = currentViewModel
                    if (viewModel != null && !viewModel.supportsDuet()) {
                        hideBindPhoneWindow()
                    }
                }

                override fun onPositionVisible(position: Int) {
                    LogTrack.d("WhaleVideoListFragment onPositionVisible$position")
                }
            })
            // Bind-phone popup lookup, adapter observer and scroll listener are added after the
            // snap helper. The adapter observer is registered on the adapter that is in place at
            // this moment.
            initBindPhonePopWindow()

            mRecyclerView?.adapter?.registerAdapterDataObserver(mAdapterDataObserver)
            mRecyclerView?.addOnScrollListener(ScrollListener(this))
            // Only a WorkListViewModel is refreshed here.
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
            // Hidden at first. From here on only the player's loadingCallback controls it.
            loadingView.visibility = View.GONE
            // When loading is true, the show runnable is posted after 200 ms. When it is false,
            // the pending show is cancelled and the view is hidden at once.
            mFeedPlayer.loadingCallback = {
                if (it) {
                    getMainHandler().postDelayed(showLoadingViewRunnable, 200)
                } else {
                    getMainHandler().removeCallbacks(showLoadingViewRunnable)
                    loadingView.visibility = View.GONE
                }

            }
            // Player seeks move the current holder's lyrics to the same time, after converting the
            // value to Int.
            mFeedPlayer.seekCallback = { time ->
                (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.seekLrcTo(time.toInt()); Unit
            }
            // When the player stops, the barrage operate panel is closed and a clear event is
            // posted for the current feed key, which also resets the seek bar progress to 0.
            mFeedPlayer.stopCallback = {
                BarrageBaseOperateFragment.dismissPanel(context, false)
                publishClearEvent(mCurrentMediaBean)
            }
            // Registers only when not already registered, so repeated view creation does not
            // subscribe twice.
            if (!EventCenter.getInstance().isRegistered(this)) {
                EventRegistrar.getInstance().register(this)
            }
            // Adds the voice comment fragment to the host. The result is kept so that touch status
            // can be passed on to it.
            mCommentRecordFragment = VoiceCommentHelper.addVoiceCommentFragment(activity as? WhaleUiActivity)
            initObserver()
        }
    }

    /**
     * The home view model exists only when the host is WhaleHomeActivity. In any other host it is
     * null, and every tab bar, guide and popup update made through it is skipped.
     */
    private fun initHomeViewModel(): WhaleHomeViewModel? {
        return if (activity is WhaleHomeActivity) {
            ViewModelProviders.of(activity)[WhaleHomeViewModel::class.java]
        } else {
            null
        }
    }

    private fun autoAdaptSwipeRefreshLayout() {
        val layoutParams = mSwipeRefresh?.layoutParams as? FrameLayout.LayoutParams

        when (FeedAdaptManager.instance.getSuggestedMode()) {
            FeedAdaptMode.FULL_SCREEN -> {
                layoutParams?.setMargins(0, 0, 0, 0)
                getCurNewFeedViewHolder()?.setBgColor(ResourceUtils.getColor(R.color.transparent))
            }
            FeedAdaptMode.WITH_STATUS_BAR -> {
                layoutParams?.setMargins(0, 0, 0, FeedAdaptManager.instance.getBottomTabHeight())
                getCurNewFeedViewHolder()?.setBgColor(ResourceUtils.getColor(R.color.color_black))
            }
            FeedAdaptMode.WITHOUT_BAR -> {
                layoutParams?.setMargins(
                    0,
                    DensityUtil.getStatusBarHeight(),
                    0,
                    FeedAdaptManager.instance.getBottomTabHeight()
                )
                getCurNewFeedViewHolder()?.setBgColor(ResourceUtils.getColor(R.color.color_black))
            }
        }

        mSwipeRefresh?.requestLayout()

    }

    /**
     * Activity-scoped by default, so the barrage view state is shared across fragments in the
     * activity. Subclasses may supply another instance.
     */
    protected open fun initBarrageViewStateViewModel(): VoiceBarrageViewModel {
        return ViewModelProviders.of(activity)[VoiceBarrageViewModel::class.java]
    }

    /**
     * 同一个
     */
    protected open fun initBarrageViewModel(): BarrageViewModel {
        return ViewModelProviders.of(activity)[BarrageViewModel::class.java]
    }

    fun isVideoPlaying(): Boolean {
        return mFeedPlayer.isPlaying2()
    }

    /**
     * Does nothing while an ad tail frame shows, while the app is in the background or after a
     * manual pause. Before any feed has played it starts item 0. Otherwise it resumes the current
     * media.
     */
    private fun resumePlayer() {
        if (AdTailStateChecker.isTailFrameShowing() || !ForegroundTracker.getForeground() || mIsManualPause) {
            //视频尾帧出现的时候（包含非自动续播逻辑下），不开启播放视频
            //App在后台，不开启播放视频
            return
        }
        if (mCurrentMediaBean == null) {
            //第一次进入Home时来进行视频素材的播放
            findToPlay(0)
        } else {
            mFeedPlayer?.resume()
        }
    }

    /**
     * Marks the fragment as not resumed. When mLeavePauseVideo is true it runs the hidden branch
     * of onVisibleToUser and pauses playback. The loading view and the holder's record state are
     * reset in either case.
     */
    override fun onPause() {
        super.onPause()
        isFragmentResumed = false
        if (mLeavePauseVideo) {
            onVisibleToUser(isVisibleToUser, isFragmentResumed)
            mFeedPlayer?.pause()
        }
        loadingView.visibility = View.GONE
        getCurNewFeedViewHolder()?.resetRecordState()
    }

    /**
     * The player is paused here only when the transparent web view activity is on top.
     */
    override fun onStop() {
        if (isBottleDialogActivityShow()) {
            mFeedPlayer?.pause()
        }
        super.onStop()
    }

    /**
     * Resumes through resumePlayer when the transparent web view activity is on top, so all of its
     * gates still apply.
     */
    override fun onStart() {
        if (isBottleDialogActivityShow()) {
            resumePlayer()
        }
        super.onStart()
    }

    /**
     * Clears the manual pause and plays the current media only if it is not already playing. The
     * seek bar is told playback has started even when there is no current media.
     */
    open fun resumePlay() {
        mCurrentMediaBean?.let {
            if (!mFeedPlayer.isPlaying2()) {
                mIsManualPause = false
                mFeedPlayer.play(it)
            }
        }
        mSeekBarView.onFeedPlayStateChange(true)
    }

    /**
     * Pauses through doPause, hides the loading view and tells the seek bar playback stopped. It
     * does not set mIsManualPause, so resumePlayer can restart playback later.
     */
    open fun pausePlayer() {

        mFeedPlayer.doPause()
        loadingView.visibility = View.GONE
        mSeekBarView.onFeedPlayStateChange(false)
    }

    /**
     * Leaving the page clears mIsFront. When mLeavePauseVideo is true it tracks the stop and
     * pauses.
     */
    override fun onNewPause() {
        super.onNewPause()
        mIsFront = false
        if (mLeavePauseVideo) {
            UtTrackHelper.commitTrack("视频播放页", "停止播放", globalProperties)
            mFeedPlayer?.pause()
        }
        loadingView.visibility = View.GONE
    }

    /**
     * Connects the view models' live data to the UI. Each observer uses this fragment as lifecycle
     * owner and only runs while the fragment is at least started.
     */
    private fun initObserver() {
        lifecycle.run {
            addObserver(mSeekBarView)
        }
        mVoiceBarrageViewModel.run {
            // seekFlag false shows the current holder's barrage layout. True or null hides it.
            seekFlag.observe(this@WhaleVideoListFragment, Observer {
                if (it == false) {
                    (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.showBarrageLayout(true)
                } else {
                    (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.showBarrageLayout(false)
                }
            })
            // Hiding barrages only takes effect when no barrage is selected. It then hides the
            // barrage layout and closes the offset panel.
            hiddenBarrages.observe(this@WhaleVideoListFragment, Observer {
                if (mBarrageViewModel?.currentBarrage == null) {
                    (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.showBarrageLayout(false)
                    BarrageOffsetFragment.dismissIfVisible(context)
                }

            })
            closeOperatePanel.observe(this@WhaleVideoListFragment, Observer {
                BarrageBaseOperateFragment.dismissPanel(context)

            })
        }

        (onCreateViewModel() as? WorkListViewModel)?.apply {
            resultState?.observe(this@WhaleVideoListFragment, Observer {
                if (it == true) {
                    mSeekBarView.visibility = View.VISIBLE
                }
            })
        }
        // Only a false value changes anything, and the flag is set back to true by the next
        // onResume.
        mVoiceBarrageViewModel.bottleSwitch.observe(this, Observer { switch ->
            if (switch == false) {
                mLeavePauseVideo = false
            }
        })

        mBarrageViewModel?.tipLiveData?.observe(this, Observer {
            if (it != null) {
                mHomeViewModel?.setDanmuGuideVisible(it)
            }
        })

        // A received bind-phone skin marks the barrage model as needing restore before passing the
        // skin to the home view model.
        mBarrageViewModel?.bindPhoneSkinLiveData?.observe(this, Observer {
            if (it != null) {
                mBarrageViewModel?.needsRestore = true
                mHomeViewModel?.setBindPhoneSkinInfo(it)
            }
        })

        mHomeViewModel?.bindPhonePopVisible?.observe(this, Observer {
            if (it != null) {
                if (it) {
                    showBindPhonePopWindow()
                } else {
                    hideBindPhoneWindow()
                }
            }
        })
        // When the separate state's first value is true, the barrage view is hidden. Otherwise it
        // is shown, and a null pair also shows it.
        barrageOperateViewModel?.also {
            it.separateStateData?.observeBy(this, { separated ->
                mBarrageView?.visibility = if (separated?.first == true) View.GONE else View.VISIBLE
            })
        }

        // Action 1 hides the holder's views and the barrage view. Action 2 restores them. Other
        // actions are ignored.
        mVoiceBarrageViewModel.statusResult.observeBy(this, {
            when (it?.action) {
                1 -> {
                    changeAllViewVisible(false)
                }
                2 -> {
                    changeAllViewVisible(true)
                }
            }
        })
    }

    /**
     * Works on the holder only when it is a NewFeedViewHolder, but always changes the barrage
     * view's visibility.
     */
    private fun changeAllViewVisible(boolean: Boolean) {
        if (boolean) {
            getCurrentFeedViewHolder()?.recoverAllView()
        } else {
            getCurrentFeedViewHolder()?.hideAllView()
        }
        mBarrageView?.visibility = if (boolean) View.VISIBLE else View.GONE
    }

    protected fun getCurrentViewHolder(): ILegoViewHolder? {
        return getRealViewHolder(mCurrentPosition)
    }

    /**
     * Finds the RecyclerView holder at the adapter position. When it is a d, it returns the result
     * of its a(). Otherwise, or when the position is not laid out, it returns null, so callers
     * must handle null after fast scrolls.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun getRealViewHolder(position: Int): ILegoViewHolder? {
        val viewHolder = mRecyclerView?.findViewHolderForAdapterPosition(position)
        return if (viewHolder is d<*, *>) {
            (viewHolder as d<*, ILegoViewHolder>).a()
        } else {
            null
        }
    }

    /**
     * Clears the seek bar and posts the clear event before stopping the player. It then detaches
     * the shared container and ends feed monitoring for the previous feed.
     */
    private fun removeVideoView() {
        publishClearEvent(mCurrentMediaBean)
        mFeedPlayer?.stop()
        mVideoContainer.parent?.run {
            (this as ViewGroup).removeView(mVideoContainer)
        }
        mCurrentFeedVO?.run {
            WhaleFeedMonitor.getInstance.endFeedMonitor(this.id)
        }
    }

    /**
     * Resets the barrage view and then empties its parent. This removes every child of that
     * parent, not only the barrage view.
     */
    private fun removeBarrageView() {
        mBarrageView?.reset()
        mBarrageView?.parent?.apply {
            (this as? ViewGroup)?.run {
                return@apply removeAllViews()
            }
        }
    }

    /**
     * 移除进度条view
     */
    private fun removeSeekBarView() {
        mSeekBarView.parent?.apply {
            (this as? ViewGroup)?.removeView(mSeekBarView)
        }
    }

    /**
     * Switches playback to the given position. When any gate fails, the position is stored in
     * mWaitToPlayVideoPosition and played later by onVisibleToUser.
     */
    open fun findToPlay(position: Int) {
        // isVisibleToUser() is the overridable function. isVideoActivityShow requires the
        // foreground activity to implement IWhaleVideoActivity.
        if (isFragmentResumed && isVisibleToUser() && isVideoActivityShow() && !AdTailStateChecker.isShowing()) {
            checkNetWork()
            // The shared views are removed from the old holder before the current state is
            // cleared, so that publishClearEvent still sees the previous feed key.
            removeVideoView()
            removeBarrageView()
            removeSeekBarView()
            val viewHolder = getRealViewHolder(position)
            loadingView.visibility = View.GONE
            // The current state is cleared first. If the new holder or item is missing, the page
            // is left with no current feed until the next switch.
            mCurrentMediaBean = null
            mCurrentFeedVO = null
            mBarrageViewModel?.resetState()
            mHomeViewModel?.setGuideDismissed(false)
            // A model that does not support duets stops the bind-phone popup from showing. A null
            // model leaves it as it is.
            if (currentViewModel?.supportsDuet() == false) {
                mBindPhoneWindow?.needVisible(false)
            }
            // Only BaseNewFeedViewHolder items can host the player, barrage and seek bar. Any
            // other holder at the position gets nothing attached and nothing plays.
            if (viewHolder is BaseNewFeedViewHolder) {
                viewHolder.addBarrageView(mBarrageView)
                mParentBarrageView = null
                viewHolder.addPlayerVideoView(mVideoContainer)
                viewHolder.addSeekProgressBarView(mSeekBarView)
                val data = mPagedListAdapter?.getRealItem(position) as? FeedVO
                data?.apply {
                    WhaleFeedMonitor.getInstance.recordSnapChangeTime(id)
                    mCurrentFeedVO = data
                    currentFeedChangeListener?.onFeedChange(mCurrentFeedVO)

                    mIsManualPause = false
                    val mediaBean = makeMediaBean(this)
                    mCurrentMediaBean = mediaBean
                    val feedHighwayReporter = makeFeedHighWay(this)
                    // A new report replaces the current one only when its params differ. Returning
                    // to the same feed keeps the operations recorded so far.
                    if (mCurrentFeedHighWay?.isSameParam(feedHighwayReporter.toParam()) != true) {
                        mCurrentFeedHighWay = feedHighwayReporter
                    }
                    mCurrentFeedVO?.let {
                        getCurNewFeedViewHolder()?.apply {
                            initCommentRecordItem()
                        }
                        getCurNewFeedViewHolder()?.mIClickCallBack = mFeedClickCallBack
                        mBarrageViewModel?.bindFeed(it, mCurrentMediaBean?.totalDuration ?: 0L)
                    }
                    // isMuted comes from videoDeleted in makeMediaBean, so a deleted work is set
                    // up but never started.
                    if (!mediaBean.isMuted) {
                        mIsFront = true
                        mFeedPlayer.play(mediaBean)
                    }
                }
            }
        } else {
            // Replayed by onVisibleToUser once the page is resumed and visible.
            mWaitToPlayVideoPosition = position
        }
    }

    /**
     * Looks up the optional banner view in the layout. With no context, or if the layout has no
     * such view, mBindPhoneWindow stays null and all its calls are skipped.
     */
    open fun initBindPhonePopWindow() {
        if (context == null) return
        mBindPhoneWindow = view?.findViewById(R.id.view_bind_phone)
    }

    /**
     * Evaluated on every access by calling onCreateViewModel, and null when that model is not a
     * WorkListViewModel.
     */
    private val currentViewModel: WorkListViewModel?
        get() = onCreateViewModel() as? WorkListViewModel

    /**
     * 显示绑定手机弹窗
     */
    fun showBindPhonePopWindow(force: Boolean = false, @StringRes tips: Int? = null) {
        // Never shown while voice barrage is enabled. With force, the exposure is tracked, the
        // optional tip text is set and the banner is marked as needed. It is shown only when no
        // phone is bound.
        if (mVoiceBarrageViewModel.barrageEnabled) {
            return
        }
        if (force) {
            val map = HashMap<String, String>()
            map["refer"] = "视频播放页"
            map["video_id"] = mCurrentFeedVO?.id ?: ""
            map["block_refer"] = "视频播放页_横幅"
            UtTrackHelper.commitClickTrack("绑定手机横幅", "横幅曝光", map)
            tips?.let {
                mBindPhoneWindow?.setBindPhoneTips(it)
            }
            mBindPhoneWindow?.needVisible(force)
        }
        if (!BindPhoneNavigator.isPhoneBound()) {
            mBindPhoneWindow?.show()
        }
    }

    /**
     * 隐藏绑定手机弹窗
     */
    fun hideBindPhoneWindow() {
        mBindPhoneWindow?.hide()
    }

    /**
     * Checks the activity reported by ForegroundTracker, not this fragment's host.
     */
    private fun isVideoActivityShow(): Boolean {
        return ForegroundTracker.getCurrentActivity() is IWhaleVideoActivity
    }

    /**
     * Checks AppManager's top activity, which is used by onStart and onStop to keep playback going
     * under the transparent web view activity.
     */
    private fun isBottleDialogActivityShow(): Boolean {
        return AppManager.getInstance().topActivity is WVTransparentUCWebViewActivity
    }

    fun showFeedViewHolderVoiceCommentGuideLottie() {
    }

    fun onFeedChange(feed: Any?) {
        mSeekBarView.onFeedChange(feed)
    }

    fun onFeedScrollChange() {
        mSeekBarView.onFeedScrollChange()
    }

    /**
     * Called on WHALE_MIX_START_PLAY. It starts the barrage model for the current feed and passes
     * it tracking params with null values removed.
     */
    open fun onStartPlay(position: Int, any: Any?) {
        mCurrentFeedVO?.apply {
            mBarrageViewModel?.startWithFeed(this, mCurrentMediaBean?.totalDuration ?: 0L)
            mVoiceBarrageViewModel.setTrackParams(getBarrageProperties().filterValues { it != null } as Map<String, String>)
        }
        mSeekBarView.onFeedChangePlay(position, any)
        resetStateView()
        // Content and the unread group are shown only when a playback state is passed in.
        if (any is FeedPlaybackState) {
            showFeedContent()
            mHomeViewModel?.unReadGroupVisible?.setValue(true)
        }
        // While voice barrage is playing, all holder views are hidden again after showFeedContent.
        if (mVoiceBarrageViewModel.playing) {
            changeAllViewVisible(false)
        }
    }

    fun hideStateView() {
        (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.hideStateView()
    }

    fun showStateView() {
        (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.showStateView()
    }

    fun resetStateView() {
        (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.resetStateView()
    }

    /**
     * When the barrage surface is no longer valid, the view is removed from its parent and added
     * again to the current holder. Re-adding the view is done so that the surface can be created
     * again.
     */
    private fun resetBarrageView() {
        if (mBarrageView?.isSurfaceValid() == false) {
            ((mBarrageView?.parent) as? ViewGroup)?.removeAllViews()
            (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.addBarrageView(mBarrageView, false)
        }
    }

    fun hideFeedContent(isRecord: Boolean = false) {
        (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.hideFeedContent(isRecord)
        hideBindPhoneWindow()
        // Without record and storage permission, the list eats every touch and is tagged with
        // request_permission. showFeedContent uses the tag to undo this.
        if (!PermissionUtil.hasRecordAndStoragePermission()) {
            mRecyclerView?.setOnTouchListener { _, _ -> true }
            mRecyclerView?.tag = "request_permission"
        }
        mWhaleShakeViewModel?.setShakeEnabled(false)
    }

    fun showFeedContent(isRecord: Boolean = false) {
        (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.showFeedContent(isRecord)
        showBindPhonePopWindow()
        // Any non-null tag clears the touch blocker, not only the request_permission tag.
        if (mRecyclerView?.tag != null) {
            mRecyclerView?.setOnTouchListener(null)
            mRecyclerView?.tag = null
        }
        mWhaleShakeViewModel?.setShakeEnabled(true)
    }

    /**
     * Seeks the player, resets the state view and tracks the seek with the target position. By
     * default it also resumes playback, which clears a manual pause.
     */
    fun seekCurrentFeedTo(position: Int, autoPlay: Boolean = true) {
        mFeedPlayer.seekTo2(position)
        resetStateView()
        UtTrackHelper.commitTrack("视频播放页", "拖动进度条", feedSeekProperties(mCurrentFeedVO, position))
        if (autoPlay) {
            resumePlay()
        }
    }

    /**
     * Only shows a toast. Playback setup goes on even with no network.
     */
    private fun checkNetWork() {
        val netWorkType = NetworkStateMonitor.getInstance().getNetWorkType(ContextUtil.getContext())
        if (netWorkType == NetworkStateMonitor.NetWorkType.NONE) {
            ToastUtil.showToast(R.string.whale_network_break)
        }
    }

    /**
     * Resumes unless the current work is deleted. When there is no current feed, the elvis branch
     * still calls resumePlayer, which then starts item 0.
     */
    override fun onNewResume() {
        super.onNewResume()
        mIsFront = true
        mCurrentFeedVO?.apply {
            if (!videoDeleted) {
                resumePlayer()
            }
        } ?: resumePlayer()
    }

    /**
     * Pending messages and callbacks are removed before teardown. The player is released last,
     * after the container and the barrage view are cleared. Errors from unregistering the adapter
     * observer are ignored.
     */
    override fun onDestroy() {
        getMainHandler().removeMessages(1118481)
        if (EventCenter.getInstance().isRegistered(this)){
            EventCenter2.getInstance().unregister(this)
        }
        super.onDestroy()
        UIHandler.mainHandler.removeCallbacks(mRunnable)
        try {
            mRecyclerView?.adapter?.unregisterAdapterDataObserver(mAdapterDataObserver)
        } catch (e: Throwable) {
        }
        mNavigationBarObserver.unregister()
        layoutManager?.scrollEnabled = true
        mHandler.removeCallbacksAndMessages(null)
        mVideoContainer.removeAllViews()
        mBarrageView?.destroy()
        mFeedPlayer.release2()
    }

    override fun initUiModel() = 4

    /**
     * The event carries the session id as timestamp and the feed key as subtitle. These are the
     * two fields the FeedStateEvent subscriber checks, so this fragment receives its own posts.
     */
    private fun publishPlayEvent(title: String, mediaBean: FeedPlaybackState?, sourceType: Int) {
        val event = FeedStateEvent().also {
            it.title = title
            it.timestamp = mSessionId
            it.subtitle = mediaBean?.feedKey ?: ""
            it.sourceType = sourceType
        }

        EventCenter2.getInstance().post(event)
    }

    /**
     * A null media state posts an empty id. The seek bar progress is always reset to 0.
     */
    private fun publishClearEvent(mediaBean: FeedPlaybackState?) {
        val clearEvent = ContentIdEvent(mediaBean?.feedKey ?: "")
        EventCenter2.getInstance().post(clearEvent)
        mSeekBarView.updateProgress(0)
    }

    /**
     * Every BaseNewFeedViewHolder gets the session id and both barrage models when it is created.
     * Only NewFeedViewHolder also gets the click, touch, play-state and replay listeners.
     */
    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        mPagedListAdapter = adapter

        mPagedListAdapter?.lifecycleOwner = this
        mPagedListAdapter?.onLegoViewHolderListener = object : OnLegoViewHolderListener {
            override fun onCreate(holder: ILegoViewHolder) {
                if (holder is BaseNewFeedViewHolder) {
                    holder.mSessionId = mSessionId
                    holder.mBarrageViewModel = mBarrageViewModel
                    holder.mVoiceBarrageViewModel = mVoiceBarrageViewModel
                }

                if (holder !is NewFeedViewHolder) {
                    return
                }
                holder.mIClickCallBack = mFeedClickCallBack
                holder.mVoiceCommentTouchStatusListener = object : OnTouchStatusListener {
                    override fun onTouchStatus(status: Int) {
                        mCommentRecordFragment?.updateTouchStatus(status)
                    }
                }
                // A tap on the play-state view toggles between play and pause through
                // changeFeedState.
                holder.mIPlayerStateChangeListener =
                    object : PlayStateView.IPlayerStateChangeListener {
                        override fun onStateChange(state: Int) {
                            changeFeedState()
                        }
                    }
                holder.mOnPlayListener = object : AntiSingItem.OnPlayListener {
                    override fun rePlay() {
                        // 重新开始播放
                        seekCurrentFeedTo(0, true)
                    }
                }
            }
        }
    }

    /**
     * Maps a feed to the player's state object. The player reads these fields, so the mapping is
     * more than naming. isMuted is videoDeleted and autoPlay is isMv == 0. Open so that subclasses
     * can change it.
     */
    open fun makeMediaBean(feedVO: FeedVO): FeedPlaybackState {
        return FeedPlaybackState().apply {
            title = feedVO.playUrl
            totalDuration = feedVO.duration
            playState = feedVO.startPosition
            feedKey = feedVO.id
            autoPlay = feedVO.isMv == 0
            mediaUrl = feedVO.bg
            serverId = feedVO.mSongId
            isMuted = feedVO.videoDeleted // 是否删除了
            seekTime = 0 // 重播次数
            extras = feedProperties(feedVO)
            // The frame timeline player is used only when frames and an m4a audio URL both exist
            // and the media type is 3 or 4. Otherwise it is null.
            imagePlayer = if (
                !feedVO.videoFrames.isNullOrEmpty() // 帧列表
                        && !feedVO.audio_m4a_url.isNullOrEmpty() // 音频地址
                        && (feedVO.extInfo?.mediaType == 4 || feedVO.extInfo?.mediaType == 3)
            ) FrameTimeline(feedVO.videoFrames) else null
            isPlaying = feedVO.canSolo() // 是否可以独唱
            isBuffering = feedVO.canDuet() // 是否可以献声
            isCompleted = feedVO.isJingBandWork()
        }
    }

    /**
     * Builds a fresh report filled from the feed and the page info. Feed style is false when the
     * model is not a WorkListViewModel.
     */
    private fun makeFeedHighWay(feedVO: FeedVO): FeedHighwayReporter {
        val feedHighwayParam = FeedHighwayParam()
        val feedHighwayReporter = FeedHighwayReporter(currentViewModel?.isFeedStyle() ?: false)
        feedHighwayReporter.init(feedHighwayParam)
        feedHighwayReporter.fillFromFeed(feedVO)
        feedHighwayReporter.fillPageInfo("Page_视频播放页", getRefer())

        return feedHighwayReporter
    }

    /**
     * 切换当前视频的播放/暂停状态，并上报点击
     */
    private fun changeFeedState() {
        // Toggles based on the player's real state. Pausing marks a manual pause and posts
        // WHALE_MIX_MANUAL_PAUSE_PLAY with source type 0 before pausing.
        if (mFeedPlayer.isPlaying2()) {
            UtTrackHelper.commitTrack("视频播放页", "点击暂停", globalProperties)
            mIsManualPause = true
            publishPlayEvent(
                    "WHALE_MIX_MANUAL_PAUSE_PLAY",
                    mCurrentMediaBean,
                    0
            )
            pausePlayer()
        } else {
            UtTrackHelper.commitTrack("视频播放页", "点击播放", globalProperties)
            resumePlay()
        }
    }

    /**
     * Extras stored on the media state at creation time. The barrage counts are read once here and
     * are not updated later.
     */
    private fun feedProperties(feedPlayItem: FeedVO): Map<String, Any?> {
        val properties = HashMap<String, Any?>()
        properties["user_id"] = UserManager.getInstance().getUserId()
        properties["video_id"] = feedPlayItem.id
        properties["song_id"] = feedPlayItem.mSongId
        properties["author_id"] = feedPlayItem.userId
        properties["product_type"] = feedPlayItem.isChorus
        properties["is_video"] = if (feedPlayItem.isMv == 0) 1 else 0
        // True only when the author id, as text, equals the logged-in user id.
        properties["is_self"] = feedPlayItem.userId.toString() == UserManager.getInstance().getUserId()
        properties["trace_id"] = feedPlayItem.trace_id
        properties["bucket"] = feedPlayItem.bucket
        properties["refer"] = getRefer()
        properties["refer_user_id"] = getReferUserId()
        properties["played_count"] = feedPlayItem.playedCount
        properties["thumbup_count"] = feedPlayItem.favCount
        properties["comment_count"] = feedPlayItem.commentCount
        properties["shared_count"] = feedPlayItem.sharedCount
        properties["is_concerned"] = feedPlayItem.isFollow
        properties["is_thumbup"] = feedPlayItem.isFav
        properties["is_private"] = if (feedPlayItem.isPublic) 0 else 1
        properties["is_headset"] = DeviceInfoUtil.getAudioRouteLabel()
        properties["video_player_type"] = PlayerConfig.getPlayerType()
        properties["viewed_voice_bullet_cnt"] = mVoiceBarrageViewModel.getShownHistorySize()
        properties["viewed_text_bullet_cnt"] = mTextBarrageViewModel.commentBarrageCount
        properties["voice_bullet_start_time"] = mBarrageViewModel?.getPathCount() ?: -1
        properties["is_split"] = feedPlayItem.splitOpen.toString()
        properties["source_type"] = feedPlayItem.sourceType
        properties.putAll(barrageSwitchProperties)
        properties["topic_id"] = fromTopicId
        return properties
    }

    /**
     * The feed fields are left out when no feed is current, and refer and start_play_timestamp are
     * always sent.
     */
    private fun feedSeekProperties(feedPlayItem: FeedVO?, seekTime: Int): Map<String, Any?> {
        val properties = HashMap<String, Any?>()
        properties["refer"] = getRefer()
        if (feedPlayItem != null) {
            properties["video_id"] = feedPlayItem.id
            properties["product_type"] = feedPlayItem.isChorus
            properties["is_self"] = feedPlayItem.userId.toString() == UserManager.getInstance().getUserId()
            properties["trace_id"] = feedPlayItem.trace_id
            properties["bucket"] = feedPlayItem.bucket
        }
        properties["start_play_timestamp"] = seekTime
        return properties
    }

    /**
     * Returns a new, changeable copy so that callers can add keys without affecting later calls.
     */
    fun getTrackProperties(): HashMap<String, Any?> {
        val ret = HashMap<String, Any?>()
        ret.putAll(globalProperties)
        return ret
    }

    /**
     * Rebuilt on every read from the current media state. Values that are null are dropped before
     * returning.
     */
    private val globalProperties: Map<String, Any>
        get() {
            val ret = HashMap<String, Any?>()
            val mediaBean: FeedPlaybackState? = mCurrentMediaBean
            // Played ms across replays. For example, startPosition 10000, basePosition 40000,
            // seekTime 0 and totalDuration 60000 give 30000. Negative results are clamped to 0
            // below.
            val playDuration: Long = if (mediaBean != null) {
                (mediaBean.basePosition - mediaBean.startPosition
                        + mediaBean.seekTime * (mediaBean.totalDuration - mediaBean.startPosition))
            } else {
                0
            }
            var adjustPlayDuration = playDuration
            if (adjustPlayDuration < 0) {
                adjustPlayDuration = 0
            }

            val playDurationInS = TimeHelper.toSecondsRounded(adjustPlayDuration)
            val currentPosition = mFeedPlayer.getCurrentPosition2()
            // play_duration comes from computePlayed on the live player position, while
            // playDuration above only feeds percentage.
            val rPlayDurationInMs = mediaBean?.computePlayed(currentPosition) ?: 0L
            val rPlayDurationInS = TimeHelper.toSecondsRounded(rPlayDurationInMs)
            LogTrack.b(
                    "videotrack",
                    "--->videoId: ${mediaBean?.feedKey}, isMv: ${mediaBean?.autoPlay}"
            )
            LogTrack.b(
                    "videotrack", "playDuration: <${playDurationInS}s, ${rPlayDurationInS}s>, " +
                    "realStartTime: ${mediaBean?.startPosition}, " +
                    "currentPlayPosition: ${mediaBean?.basePosition}, " +
                    "startPlayTime: ${mediaBean?.startTime}, " +
                    "duration: ${mediaBean?.totalDuration}, " +
                    "rePlayCount: ${mediaBean?.seekTime}"
            )
            ret["play_duration"] = rPlayDurationInS
            ret["replay_count"] = mediaBean?.seekTime ?: 0L

            ret["start_play_timestamp"] = mediaBean?.startTime ?: 0L
            ret["current_play_position"] =
                    TimeHelper.toSecondsRounded(mediaBean?.basePosition ?: 0L)
            ret["real_start_time"] = TimeHelper.toSecondsRounded(mediaBean?.startPosition ?: 0L)
            // A zero duration gives 0 instead of dividing by zero. With the values above, 30000 *
            // 100 / 60000 = 50.
            val percentage = when {
                mediaBean != null && mediaBean.totalDuration != 0L -> adjustPlayDuration * 100 / mediaBean.totalDuration
                else -> 0L
            }
            ret["percentage"] = percentage
            ret["video_player_type"] = PlayerConfig.getPlayerType()
            ret["is_video"] = "${mediaBean?.autoPlay}"
            // Orientation 2 is reported as "0" and any other value as "1".
            ret["danmu_style"] =
                if (mBarrageView?.getVoiceBarrageOrientation() == 2) "0" else "1"
            ret.putAll(getRecommendProperties())
            // Entries from getRecommendProperties are merged after the local keys and overwrite
            // keys with the same name.
            @Suppress("UNCHECKED_CAST")
            return ret.filterValues { it != null } as Map<String, Any>
        }

    /**
     * Empty when no feed is current. duration uses the media state's totalDuration and falls back
     * to voiceLengthSec when there is no state or the duration is 0.
     */
    private fun getRecommendProperties(): Map<String, Any?> {
        val properties = HashMap<String, Any?>()
        val bean = mCurrentFeedVO
        if (bean != null) {
            var totalDuration: Long = bean.voiceLengthSec.toLong()
            mCurrentMediaBean?.let {
                totalDuration = it.totalDuration
                if (totalDuration == 0L) {
                    totalDuration = bean.voiceLengthSec.toLong()
                }
            }
            properties["video_id"] = bean.id
            properties["song_id"] = bean.mSongId
            properties["user_id"] = UserManager.getInstance().getUserId()
            properties["author_id"] = bean.userId
            properties["product_type"] = bean.isChorus
            properties["trace_id"] = bean.trace_id
            properties["bucket"] = bean.bucket
            properties["refer"] = getRefer()
            properties["refer_user_id"] = getReferUserId()
            properties["played_count"] = bean.playedCount
            properties["thumbup_count"] = bean.favCount
            properties["comment_count"] = bean.commentCount
            properties["shared_count"] = bean.sharedCount
            properties["is_concerned"] = bean.isFollow
            properties["is_thumbup"] = bean.isFav
            properties["duration"] = TimeHelper.toSecondsRounded(totalDuration)
            properties["is_self"] = bean.userId.toString() == UserManager.getInstance().getUserId()
            properties["is_headset"] = DeviceInfoUtil.getAudioRouteLabel()
            properties["viewed_voice_bullet_cnt"] = mVoiceBarrageViewModel.getShownHistorySize()
            properties["viewed_text_bullet_cnt"] = mTextBarrageViewModel.commentBarrageCount
            properties["voice_bullet_start_time"] = mBarrageViewModel?.getPathCount() ?: -1
            properties["is_private"] = if (bean.isPublic) 0 else 1
            properties.putAll(barrageSwitchProperties)
            properties["topic_id"] = fromTopicId
            properties["is_split"] = bean.splitOpen.toString()
            properties["source_type"] = bean.sourceType
            properties["has_show_twist_btn"] = if (bean.isJingBandWork()) {
                1
            } else {
                0
            }

        }
        return properties
    }

    /**
     * String-valued variant used for barrage tracking. It is empty when no feed is current, and
     * entries may still be null.
     */
    fun getBarrageProperties(): Map<String, String?> {
        val properties = java.util.HashMap<String, String?>()
        val bean = mCurrentFeedVO
        if (bean != null) {

            properties["video_id"] = bean.id
            properties["song_id"] = bean.mSongId.toString()
            properties["user_id"] = UserManager.getInstance().getUserId()
            properties["author_id"] = bean.userId.toString()
            properties["product_type"] = bean.isChorus.toString()
            properties["trace_id"] = bean.trace_id
            properties["bucket"] = bean.bucket
            properties["refer"] = getRefer()
            properties["is_concerned"] = bean.isFollow.toString()
            properties["is_self"] =
                (bean.userId.toString() == UserManager.getInstance().getUserId()).toString()
            properties["is_split"] = bean.splitOpen.toString()
            properties["source_type"] = bean.sourceType.toString()
        }
        return properties
    }

    /**
     * 点赞
     */
    open fun clickFav(bean: FeedVO, forceFav: Boolean?) {
        // A forced like on a work that is already liked does nothing, so double-tap can never
        // unlike. Otherwise the report records a like or an unlike from the current isFav.
        val viewModel = onCreateViewModel()
        // 取消不操作
        if (bean.isFav && forceFav == true) {
            return
        }
        if (bean.isFav) {
            mCurrentFeedHighWay?.recordOperation(FeedOperationType.ClickThumbUpDelete)
        } else {
            mCurrentFeedHighWay?.recordOperation(FeedOperationType.ClickThumbUp)
        }
        // The thumb-up request is sent only through a WorkListViewModel. With any other model only
        // the highway record above is made.
        if (viewModel is WorkListViewModel) {
            mBarrageViewModel?.completeSendMessage2()
            viewModel.thumbUp(bean, forceFav == true)
        }
    }

    /**
     * 埋点事件：点击点赞
     */
    private fun track4ClickFav() {
        UtTrackHelper.commitTrack("视频播放页", "点击点赞", globalProperties)
    }

    /**
     * 评论
     */
    open fun clickComment(bean: FeedVO) {
        // The dialog opens at the tab index saved in preferences, defaulting to 0.
        val spKey = "KEY_DEFAULT_COMMENT_INDEX"
        val defaultIndex = WhaleSharePreference.getInstance().getIntForWhale(spKey, 0)
        openComment(bean, openIndex = defaultIndex.toString(), openReplayDialog = false)
    }

    /**
     * 视频切换
     */
    open fun onFeedItemChange(position: Int) {}

    /**
     * Both overloads use the current feed and do nothing when none is current.
     */
    open fun openComment(comment: WhaleComment? = null, openIndex: String) {
        mCurrentFeedVO?.let {
            openComment(it, comment, openIndex)
        }
    }

    open fun openComment(comment: WhaleComment? = null, openIndex: String, openReplayDialog: Boolean = false) {
        mCurrentFeedVO?.let {
            openComment(it, comment, openIndex, openReplayDialog)
        }
    }

    /**
     * 打开评论弹窗
     */
    open fun openComment(
        bean: FeedVO,
        comment: WhaleComment? = null,
        openIndex: String,
        openReplayDialog: Boolean = false
    ) {

        // Does nothing when detached or when the activity is finishing. The bind-phone banner and
        // the barrage panel are closed before the dialog opens.
        val context = context
        val activity = activity
        if (context != null && activity != null && !activity.isFinishing) {
            hideBindPhoneWindow()
            BarrageBaseOperateFragment.dismissPanel(context)
            val dialog = CommentBottomSheetDialogFragment()
            val args = Bundle()
            args.putString(CommentBottomSheetDialogFragment.feedIdKey(), bean.id)
            // A VoiceBarrage uses apiCommentId and other comments use mCommentId. The id is only
            // put in the arguments when it is greater than 0.
            val commentId:Long ?= if (comment is VoiceBarrage) {
                comment.apiCommentId
            } else {
                comment?.mCommentId
            }
            if (commentId != null && commentId > 0) {
                args.putLong(CommentBottomSheetDialogFragment.commentIdKey(), commentId)
            }
            args.putString(CommentBottomSheetDialogFragment.userIdKey(), bean.userId.toString())
            args.putString(CommentBottomSheetDialogFragment.openIndexKey(), openIndex)
            // filterValues in globalProperties builds a LinkedHashMap, which is a HashMap, so this
            // cast passes and the properties go to the dialog.
            val properties = globalProperties as? HashMap
            if (properties != null) {
                args.putSerializable(CommentBottomSheetDialogFragment.propertiesKey(), properties)
            }
            args.putBoolean(CommentBottomSheetDialogFragment.replyDialogKey(), openReplayDialog)
            val infoType = mBarrageViewModel?.getActionFrom()
            args.putString("info_type", infoType)
            dialog.arguments = args
            // Errors from showing the dialog are ignored, so a failure to show leaves the page
            // unchanged.
            try {
                dialog.show(optimizedFragmentManager, CommentBottomSheetDialogFragment::class.java.name)
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * 分享
     */
    open fun clickShare(bean: FeedVO) {
        // Share runs only through a WorkListViewModel. When the feed ad config has no share link,
        // it shares through shareWithAdConfig. Otherwise it uses the link and its tip limit, which
        // defaults to 0.
        val viewModel = onCreateViewModel()
        if (viewModel is WorkListViewModel) {
            val adconfig = mHomeViewModel?.getFeedAdConfig()
            val shareUrl = adconfig?.value?.shareButton?.link
            val maxNum = adconfig?.value?.shareButton?.activityTipsMax?:0
            if (shareUrl.isNullOrEmpty()){
                viewModel.shareWithAdConfig(bean, getPageName().second)
            }else{
                viewModel.share(bean, shareUrl, maxNum, getPageName().second)
            }


        }
    }

    /**
     * 点击头像
     * @param eventName 埋点事件
     */
    open fun clickUser(eventName: String, bean: FeedVO) {
        // Tapping one's own avatar neither tracks nor navigates.
        val currentUserId = UserManager.getInstance().getUserId()
        val bindUserId = bean.userId
        if (currentUserId != bindUserId.toString()) {
            UtTrackHelper.commitTrack("视频播放页", eventName, getRecommendProperties())
            Navigator.build("expectopatronum://userDetailPage")
                .withParam("targetId", bindUserId)
                .withParam("from", "Page_视频播放页")
                .navigate()
        }
    }

    /**
     * 点击录音
     */
    private fun clickRecord(feedVO: FeedVO) {
        //录制参数
        feedVO.fromTopicId = fromTopicId
        // Topic fields are written onto the FeedVO, which is then passed whole to the sing page.
        feedVO.fromTopicName = fromTopicName
        UtTrackHelper.commitTrack("视频播放页", "点击独唱", getRecommendProperties())
        Navigator.build("expectopatronum://singViewPage")
            .withParam("from", "Feed")
            .withParam("article_id", feedVO.mSongId)
            .withParam("bkg_id", feedVO.bkgID)
            .withParam("refer_id", getRefer()) // 前一页面id
            .withParam("trace_id", feedVO.trace_id)
            .withParam("duet_material_id", feedVO.id)
            .withParam("start_time", feedVO.beginTime)         // 跟唱开始时间
            .withParam("end_time", feedVO.endTime)             // 跟唱结束时间
            .withParam("same_style_start_time", feedVO.mSameStyleStartTimeMills)   // 同款开始时间（毫秒）
            .withParam("same_style_end_time", feedVO.mSameStyleEndTimeMills)       // 同款结束时间（毫秒）
            .withParam("sing_mode", if (feedVO.mSingMode == 1) 1 else 3)
            .withParam("real_same_style_sing_mode", feedVO.mSingMode)
            .withParam("bucket",feedVO.bucket)
            .withParam("feed_vo", feedVO)
            .navigate()
    }

    /**
     * 点击duet
     */
    private fun clickDuet(feedVO: FeedVO) {
        // The duet page opens only after the model supplies the audio URL through withAudioUrl.
        val viewModel = onCreateViewModel()
        if (viewModel is WorkListViewModel) {
            viewModel.withAudioUrl(feedVO) {
                navToDuet(it)
            }
        }
    }

    fun clickFeed() {
        mSeekBarView.onFeedClick()
    }

    /**
     * A ParticipateUserInfoV1 gives its user id and any other data gives an empty id, which skips
     * navigation. A home-page operation is recorded only when the id matches the current feed's
     * author.
     */
    open fun clickDuetHeadImage(bean: FeedVO, data: Any) {
        val uid = getDuetUserID(data)
        if (uid == mCurrentFeedVO?.userId.toString()) {
            mCurrentFeedHighWay?.recordOperation(FeedOperationType.ClickHomePage)
        }
        if (!uid.isNullOrEmpty()) {
            Navigator.build("expectopatronum://userDetailPage")
                .withParam("targetId", uid)
                .withParam("from", "Page_视频播放页")
                .navigate()
        }
    }

    /**
     * Cancels a pending drop-bottle message, makes sure the video is playing, locks scrolling and
     * hides content in record mode before the voice comment fragment opens.
     */
    private fun recordComment(feedVO: FeedVO) {
        getMainHandler().removeMessages(1118481)
        val activity = activity
        // activity is asserted non-null here, so calling this while detached throws.
        if (!activity!!.isFinishing) {
            if (!mFeedPlayer.isPlaying2()) {
                mFeedPlayer.doResume()
                mIsManualPause = false
            }
            layoutManager?.setScrollEnabled(false)
            val realViewHolder = getRealViewHolder(mCurrentPosition)
            if (realViewHolder is BaseNewFeedViewHolder) {
                realViewHolder.hideFeedContent(true)
            }
            // The recording length defaults to the player's total duration. Attract-blank feeds
            // use playEndTime minus beginTime when it is positive. For example, 45000 - 15000
            // gives 30000.
            var playDuration = mFeedPlayer.getTotalDuration2()
            if (feedVO.feedFrom == WhaleProductActivity.attractBlankFeedFrom && feedVO.attractBlankInfoList != null) {
                val endTime: Int = feedVO.attractBlankInfoList?.playEndTime ?: 0
                if (endTime > feedVO.beginTime) {
                    playDuration = endTime - feedVO.beginTime
                }
            }
            VoiceCommentHelper.openVoiceCommentFragment(activity as WhaleUiActivity,
                    feedVO.id, feedVO.userId, playDuration, mFeedPlayer.getCurrentPosition2().toInt(), globalProperties, mRecordListener,feedVO.isPressedInEmpty)
        }
    }

    /**
     * Returns the current holder only when it is a BaseNewFeedViewHolder, so a different holder
     * type or a position not laid out gives null.
     */
    internal fun getCurNewFeedViewHolder(): BaseNewFeedViewHolder? {
        val realViewHolder = getRealViewHolder(mCurrentPosition)
        return if (realViewHolder is BaseNewFeedViewHolder) {
            realViewHolder
        } else null
    }

    private fun getCurrentFeedViewHolder(): NewFeedViewHolder? {
        val realViewHolder = getRealViewHolder(mCurrentPosition)
        return if (realViewHolder is NewFeedViewHolder) {
            realViewHolder
        } else null
    }

    fun getDuetUserID(data: Any): String {
        return if (data is ParticipateUserInfoV1) {
            data.userId ?: ""
        } else ""
    }

    /**
     * Builds DuetInfo from the feed and tracks the click with the recommend properties, with null
     * values removed, plus the original chorus user id. It then opens the duet page.
     */
    private fun navToDuet(feedVO: FeedVO) {
        feedVO.fromTopicId = fromTopicId
        feedVO.fromTopicName = fromTopicName
        val duetInfo = DuetInfo().fromFeedVO(feedVO)

        val param = hashMapOf<String,@JvmSuppressWildcards Any>()
        param["origin_chorus_id"] = duetInfo.userId
        param.putAll(getRecommendProperties().filterValues { it != null } as Map<String, Any>)
        UtTrackHelper.commitTrack("视频播放页",
                "点击合唱",
                param)
        Navigator.open("expectopatronum://duetViewPage")
                .put("from", "点击合唱")
                .put("article_id", feedVO.mSongId)
                .put("bkg_id", feedVO.bkgID)
                .put("refer_id", getRefer())
                .put("trace_id", feedVO.trace_id)
                .put("bucket", feedVO.bucket)
                .put("duet_material_id", feedVO.id)
                .put("sing_mode", feedVO.mSingMode)
                .put("start_time", duetInfo.beginTime)
                .put("end_time", duetInfo.endTime)
                .put("sing_voice_duration", duetInfo.voiceLengthSec)
                .put("audio_url", duetInfo.audioUrl)
                .put("duet_user_head_url", duetInfo.avatar)
                .put("duet_user_id", duetInfo.userId)
                .put("duet_user_name", duetInfo.userName)
                .put("duetPitchLevel", duetInfo.duetPitchLevel)
                .put("duetAlignTimeDiff", duetInfo.duetAccAlignOffset)
                .put("origin_duet_video_id", duetInfo.originDuetVideoId)
                .put("origin_duet_video_url", duetInfo.duetAudioUrl)
                .put("feed_vo", feedVO)
                .navigate()
    }

    /**
     * Pauses and asks for new data. mIsRefresh makes the next insert at position 0 start item 0
     * through mAdapterDataObserver.
     */
    override fun onRefresh() {
        getCurNewFeedViewHolder()?.run {
            setDragging(false)
        }
        hideBindPhoneWindow()
        mFeedUserTrack.trackEvent("手势下滑", globalProperties)
        mFeedPlayer.pause()
        val model = onCreateViewModel()
        if (model is WorkListViewModel) {
            model.refresh()
        }
        mIsRefresh = true
    }

    override fun getPageName(): Pair<String, String> {
        return PageNameRegistry2.NodeB.WHALE_FEED
    }

    /**
     * Only acts while visible and resumed. Attaching pauses and detaching resumes through
     * resumePlayer, whose gates still apply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: AttachEvent) {
        if (isVisibleToUser && isFragmentResumed) {
            if (event.isAttached()) {
                pausePlayer()
            } else {
                resumePlayer()
            }
        }
    }

    /**
     * Only for long voice barrages. It sends a message that runs runnable after 5 seconds. Snaps,
     * recording and onDestroy remove that message.
     */
    private fun gotoDropBottlePage() {
        if (mBarrageViewModel != null && mBarrageViewModel!!.isLongVoice()) {
            val message = Message.obtain(getMainHandler(),runnable)
            message.what = 1118481
            getMainHandler().sendMessageDelayed(message, 5000)
        }
    }

    /**
     * Each comment action may schedule the drop-bottle message. When the page is visible and
     * resumed and no phone is bound, it also forces the bind-phone banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CommentActionEvent) {
        if (event.action == CommentActionEvent.commentAction) {
            gotoDropBottlePage()
        }
        if (isVisibleToUser && isFragmentResumed && !BindPhoneNavigator.isPhoneBound() && event.action == CommentActionEvent.commentAction) {
            // The special tip is used only when the model exists and does not support duets. A
            // null model counts as supporting them.
            val tips: Int? = if (currentViewModel?.supportsDuet() != false) {
                null
            } else {
                R.string.whale_user_barrage_list_bind_phone_tip
            }
            showBindPhonePopWindow(true, tips)
        }
    }

    //页面上的评论事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: VideoActionEvent) {
        // When the barrage_play_on_recording preference is true, barrage play status is left
        // unchanged when the comment panel opens or closes.
        val playOnRecording = WhaleSharePreference.getPreference().getBooleanForWhale("barrage_play_on_recording", false)
        when (event.action) {
            "WHALE_PRODUCTION_COMMENT_CLOSE" -> {
                // Closing the comment panel undoes recordComment: scrolling, content, record state
                // and the banner come back.
                layoutManager?.setScrollEnabled(true)
                val realViewHolder = getRealViewHolder(mCurrentPosition)
                if (realViewHolder is BaseNewFeedViewHolder) {
                    realViewHolder.showFeedContent(true)
                }
                if (!playOnRecording) {
                    mBarrageViewModel?.run {
                        setBarragePlayStatus(BarrageState.BarragePlayStatus.PLAY)
                    }
                }
                getCurNewFeedViewHolder()?.resetRecordState()
                showBindPhonePopWindow()
            }
            "WHALE_PRODUCTION_COMMENT_OPEN" -> {
                if (!playOnRecording) {
                    mBarrageViewModel?.run {
                        setBarragePlayStatus(BarrageState.BarragePlayStatus.STOP)
                    }
                }
                hideBindPhoneWindow()
            }
        }
    }

    /**
     * Stores the flag first, because onVisibleToUser and findToPlay both read it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        onVisibleToUser(isVisibleToUser, isFragmentResumed)
    }

    /**
     * The single switch for shown and hidden. Shown with resumed runs pending work, restores the
     * barrage view, keeps the screen on and starts the player's event bus. Anything else parks the
     * barrage view and stops the bus. Overrides must call super.
     */
    @CallSuper
    protected open fun onVisibleToUser(isVisibleToUser: Boolean, fragmentResumed: Boolean) {
        if (context == null) return
        if (isVisibleToUser && fragmentResumed) {
            // Updates the barrage state once per refresh request.
            if (needRefreshBarrageEnable) {
                mBarrageViewModel?.run {
                    updateBarrageState(needForbidBarrage())
                }
                needRefreshBarrageEnable = false
            }
            // Plays a position that findToPlay could not play earlier, then clears it.
            if (mWaitToPlayVideoPosition != -1) {
                findToPlay(mWaitToPlayVideoPosition)
                mWaitToPlayVideoPosition = -1
            }
            //把弹幕视图移回之前保存的父布局
            val group = mBarrageView?.run {
                parent as? ViewGroup
            }
            group?.removeAllViews()
            // Puts the barrage view back into the parent saved when the page was hidden. The old
            // parent is emptied first so the view is never added twice.
            mParentBarrageView?.addView(mBarrageView)
            mParentBarrageView = null
            activity?.run {
                window?.run {
                    addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }

            // Event-bus registration and player callbacks are set up again on every show, matching
            // unregisterEventBus in the hidden branch.
            mFeedPlayer.run {
                registerEventBus()
                initPlayerCallbacks()
            }
            // If nothing plays after the pending position, the first visible item is played, or
            // item 0 when the layout manager cannot tell.
            if (!mFeedPlayer.isPlaying2()) {
                findToPlay((mRecyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                        ?: 0)
            }
            mHandler.post { resetBarrageView() }
        } else {
            // Posted, so the parent is saved after the current frame. Emptying it removes every
            // child of that parent.
            mHandler.post {
                //暂存弹幕视图的父布局并清空
                mParentBarrageView = mBarrageView?.run {
                    parent as? ViewGroup
                }
                mParentBarrageView?.removeAllViews()
            }
            // Keep-screen-on is cleared when the fragment is not resumed or when the home activity
            // reports it does not need it. Other hosts while resumed keep the flag.
            if (!isFragmentResumed ||(activity as? WhaleHomeActivity)?.needKeepScreenOn() == false) {
                activity?.run {
                    window?.run {
                        clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                }
            }

            mFeedPlayer.run {
                unregisterEventBus()
            }
            hideBindPhoneWindow()
        }
    }

    /**
     * Sets the flags before running the show logic and allows pausing on leave again. The barrage
     * surface is then checked, and the banner is hidden once a phone is bound.
     */
    override fun onResume() {
        super.onResume()
        isFragmentResumed = true
        mLeavePauseVideo = true
        onVisibleToUser(isVisibleToUser, isFragmentResumed)
        resetBarrageView()
        mBarrageViewModel?.onPageResume()
        if (BindPhoneNavigator.isPhoneBound()) {
            hideBindPhoneWindow()
        }
    }

    /**
     * Hook called with each playing position and progress. Empty by default.
     */
    open fun onCurrentPlayPositionUpdate(currentPlayPosition: Long, @FloatRange(from = 0.0, to = 1.0) progress: Float) {
    }

    /**
     * Handles events only for this session and the current feed. Others, such as events from
     * another fragment's player, are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FeedStateEvent) {
        if (event.timestamp != mSessionId || event.subtitle != mCurrentFeedVO?.id) return
        when (event.title) {
            "WHALE_MIX_PLAYING" -> {
                // In playing events, sourceType carries the position in ms and negatives become 0.
                // pageIndex carries percent, so 37 becomes progress 0.37.
                var curPos = if (event.sourceType >= 0) {
                    event.sourceType.toLong()
                } else {
                    0L
                }
                mCurrentMediaBean?.basePosition = curPos
                mCurrentMediaBean?.viewCount = mVoiceBarrageViewModel.getShownHistorySize()
                mCurrentMediaBean?.likeCount = mTextBarrageViewModel.commentBarrageCount
                mCurrentMediaBean?.selectedIndex = mBarrageViewModel?.getPathCount() ?: -1
                onCurrentPlayPositionUpdate(curPos, event.pageIndex.toFloat() / 100)
            }
            "WHALE_MIX_START_PLAY" -> {
                onStartPlay(mCurrentPosition, mCurrentMediaBean)
            }
            "WHALE_MIX_COMPLETE_PLAY" -> {
                mBarrageViewModel?.refreshBarrageBottle()
                // sendCount starts being compared after each completion. completeSendMessage2 runs
                // on the completion where the count is already at least 2, and a null model counts
                // as 1. The count is then increased.
                if ((mBarrageViewModel?.sendCount ?: 1) >= 2) {
                    mBarrageViewModel?.completeSendMessage2()
                }
                mBarrageViewModel?.increaseSendCount()
            }
        }

        // Runs for every accepted event, not only playing ones. Progress errors are printed and do
        // not stop event handling.
        mSeekBarView.showNormalSeekBar()
        when (event.title) {
            "WHALE_MIX_PLAYING" -> {
                try{
                    mSeekBarView.updateProgress(event.sourceType)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 是否需要显示进入动画
     */
    open fun isNeedShowEnterAnim(): Boolean = false

    /**
     * 触发热点的话题id
     */
    open val fromTopicId: String
        get() = ""

    /**
     * 触发热点的话题名称
     */
    open val fromTopicName: String
        get() = ""

    /**
     * 是否需要禁止显示弹幕
     */
    open fun needForbidBarrage(): Boolean = false

    /**
     * 触发的来源
     */
    abstract fun getRefer(): String

    /**
     * 触发的来源用户
     */
    abstract fun getReferUserId(): Long

    /**
     * Layout resource, which must contain the recycler, swipe refresh, state layout, barrage
     * separate and bind-phone views looked up by id.
     */
    abstract fun getLayoutId(): Int

    /**
     * Only marks the state. The refresh happens at the next onVisibleToUser with the page visible
     * and resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BarrageRefreshEvent) {
        needRefreshBarrageEnable = true
    }

    /**
     * A follow of the current author is recorded in the highway report. Every follow change,
     * including unfollows, is passed to the barrage model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: FollowStateEvent) {
        if (event.follow) {
            val followId = event.targetId
            if (mCurrentFeedVO != null && followId == mCurrentFeedVO!!.userId) {
                if (mCurrentFeedHighWay != null) {
                    mCurrentFeedHighWay!!.recordOperation(FeedOperationType.ClickFollow)
                }
            }
        }
        if (mBarrageViewModel != null) {
            mBarrageViewModel!!.setFollowState(event.targetId, event.follow)
        }
    }

    /**
     * Recorded only when the current user deleted a comment on the current video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: WhaleDeleteCommentEvent) {
        if (event.videoId == mCurrentFeedVO?.videoId?.toString() && event.commentUserId == UserManager.getCurrent().userId) {
            if (mCurrentFeedHighWay != null) {
                mCurrentFeedHighWay!!.recordOperation(FeedOperationType.DeleteComment)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: WhaleAddCommentEvent) {
        if (event.videoId == mCurrentFeedVO?.videoId?.toString()) {
            if (mCurrentFeedHighWay != null) {
                mCurrentFeedHighWay!!.recordOperation(FeedOperationType.AddComment)
            }
        }
    }

    /**
     * A published barrage on the current video counts as both an added comment and a voice comment
     * publish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: BarragePublishEvent) {
        if (event.videoId == mCurrentFeedVO?.videoId?.toString()) {
            if (mCurrentFeedHighWay != null) {
                mCurrentFeedHighWay!!.recordOperation(FeedOperationType.AddComment)
            }
            if (mCurrentFeedHighWay != null) {
                mCurrentFeedHighWay!!.recordOperation(FeedOperationType.ClickVoiceCommentPublish)
            }
        }
    }

    /**
     * State 2 resumes through resumePlayer. Every other state pauses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: AdTailStateEvent) {
        if (event.state == 2) {
            resumePlayer()
        } else {
            pausePlayer()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: VideoEvent) {
        if (this is WhaleFeedsFragment) {
            if (mCurrentFeedVO?.id == event.videoId.toString()) {

            }
        }
    }

    /**
     * Opening login resets the barrage model's current barrage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginActivityLauncher) {
        if (mBarrageViewModel != null) {
            mBarrageViewModel!!.resetCurrentBarrage()
        }
    }

    /**
     * Ignores events with an empty id or an id the barrage model does not hold. The choice to
     * throw sends the bottle, while exposure and not throwing are only tracked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: BarrageBottleEvent) {
        val barrageId = event.barrageId
        if (barrageId != null && barrageId.isNotEmpty()) {
            if (mBarrageViewModel != null && mBarrageViewModel!!.hasBarrage(CountFormatter.parseLong(barrageId))) {
                val properties = HashMap<String, Any>()
                properties["chance_remains"] = BarrageBottleCount.count?.remainCount_2 ?: 0
                properties.putAll(globalProperties)

                if (event.isExposure) {
                    mDriftBottleUserTrack.trackCustomEvent("视频播放页_漂流瓶弹框页",
                        "页面曝光",
                        properties
                    )
                } else if (event.isPickAction == true) {
                    mDriftBottleUserTrack.trackEvent("视频播放页_漂流瓶弹框页",
                        "点击扔",
                        properties
                    )

                    // 扔掉瓶子
                    mBarrageViewModel?.sendBarrageBottle(CountFormatter.parseLong(barrageId));
                } else if (event.isPickAction == false) {
                    mDriftBottleUserTrack.trackEvent("视频播放页_漂流瓶弹框页",
                        "点击不扔",
                        properties
                    )
                }
            }
        }

    }

    /**
     * Dialog showing the skin image and button text for a skin that was picked.
     */
    fun showPickSkinCompleteDialog(@StringRes titleResId: Int, @DrawableRes skinResId: Int) {
        CommonNavigationDialog.NavigationDialogBuilder(context).setImageLayout(
            R.drawable.whale_get_skin_success_bkg,
            188.dpToPx(),
            130.dpToPx(), 18.dpToPx(), 13
                .dpToPx()
        )
            .setSkinImageRes(skinResId)
            .setButtonRes(titleResId)
            .setTipsRes(
                R.string.whale_get_skin_tips_success_left,
                R.string.whale_get_skin_tips_success_right,
                R.color.whale_phone_bind_tips_color_left,
                R.color.whale_phone_bind_tips_color_right_normal
            )
            .setTitleRes(R.string.whale_get_skin_button_text_success)
            .build().show()
    }

    /**
     * Only the message for the current video is taken off the sticky queue. A message for another
     * video stays sticky until one matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: CompletePickTaskAccsMessage) {
        val videoId = event.result?.videoId?.safeToLong()
        if (videoId == mCurrentFeedVO?.videoId) {
            EventCenter.getInstance().removeStickyEvent(event)
            UtTrackHelper.trackCustomEvent(
                "绑定皮肤弹窗",
                "页面曝光", mapOf(
                    "type" to 1,
                    "is_bound" to UserManager.getCurrent().userInfo.bind_phone
                )
            )
            showPickSkinCompleteDialog(R.string.whale_first_pick_title_text, R.drawable.whale_first_pick_skin)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: ItemIdEvent) {
        if (mBarrageViewModel != null) {
            mBarrageViewModel!!.completeSendMessage2()
        }
    }

    /**
     * Updates the current FeedVO in place so that later reads see the new split or chat flag.
     * Other videos and other update types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: WhaleUpdateVideoEvent) {
        //更新视频的分手状态、新用户是否可以聊天等状态字段
        if (event.videoId != mCurrentFeedVO?.videoId) {
            return
        }
        val type = event.type

        when (type) {
            WhaleUpdateVideoEvent.UpdateType.SEPARATE -> {
                //更新分手状态
                mCurrentFeedVO?.splitOpen = event.value
            }
            WhaleUpdateVideoEvent.UpdateType.NEW_USER_SEND_MESSAGE -> {
                //是否可以发送消息
                mCurrentFeedVO?.canSendChatMessage = event.value
            }
            else -> {
            }
        }
    }

    /**
     * Any bind result marks restore. A completed bind with a skin fetches the skin and hides the
     * banner. Status 2 shows the banner again with a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMain(event: BindPhoneEvent) {
        if (mBarrageViewModel != null) {
            mBarrageViewModel!!.setNeedsRestore(true)
        }
        if (event.isCompleted && event.hasSkin) {
            if (mBarrageViewModel != null) {
                mBarrageViewModel!!.fetchBindPhoneSkin()
            }
            hideBindPhoneWindow()
        } else if (event.status == 2) {
            showBindPhonePopWindow()
            ToastUtil.showToast(getString(R.string.whale_bind_phone_fail_toast))
        }
    }

    /**
     * Passes the orientation to the barrage view. globalProperties reads it back for danmu_style.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: VoiceBarrageOrientationEvent) {
        mBarrageView?.setVoiceBarrageOrientation(event.orientation)
    }

    /**
     * Hook called from the snap listener while the page is in front, after playback of the new
     * position is started or deferred.
     */
    protected open fun onListPositionVisible(position: Int, feedObj: FeedVO?) {}

    /**
     * Callbacks for feed changes, plays, clicks, play-state changes and scrolls. The same names
     * are used on SeekBarView in this fragment.
     */
    interface OnFeedChangeListener {

        fun onFeedChange(any: Any?)

        fun onFeedChangePlay(
            position: Int,
            any: Any?
        )

        fun onFeedClick()

        fun onFeedPlayStateChange(isPlaying: Boolean)

        fun onFeedScrollChange()
    }

    interface OpenCommentListener {

        fun openComment(comment: WhaleComment?)
    }

    /**
     * Page properties are the barrage switch flags only.
     */
    override fun getPageProperties(): Map<String, String> {
        return barrageSwitchProperties
    }

    /**
     * is_upwall is "true" only when a current feed exists with isDanmuOpen equal to 1.
     * is_bullet_open reads the barrage_state preference, which defaults to true.
     */
    private val barrageSwitchProperties: Map<String, String>
        get() {
            val properties = HashMap<String, String>()
            val isOpen = WhaleSharePreference.instance.getBooleanForWhale("barrage_state", true)
            properties["is_upwall"] = if (mCurrentFeedVO != null && mCurrentFeedVO!!.isDanmuOpen == 1) "true" else "false"
            properties["is_bullet_open"] = java.lang.Boolean.toString(isOpen)
            return properties
        }
}
