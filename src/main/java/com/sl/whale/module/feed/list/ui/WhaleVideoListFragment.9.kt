package com.sl.whale.module.feed.list.ui

import android.os.Handler
import android.os.Message
import android.support.annotation.CallSuper
import android.support.annotation.FloatRange
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.ViewGroup
import android.view.WindowManager
import com.sl.whale.R
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.feed.barrage.model.BarrageState
import com.sl.whale.module.feed.barrage.ui.BarrageView
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.VoiceBarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.TextBarrageViewModel
import com.sl.whale.module.feed.comment.event.CommentActionEvent
import com.sl.whale.module.feed.comment.event.VideoActionEvent
import com.sl.whale.module.feed.comment.ui.WhaleVoiceCommentFragment
import com.sl.whale.module.feed.list.VoiceCommentHelper
import com.sl.whale.module.feed.list.track.PageTracker
import com.sl.whale.module.feed.list.event.FeedStateEvent
import com.sl.whale.module.feed.list.model.DuetInfo
import com.sl.whale.module.feed.list.model.FeedPlaybackState
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.feed.list.viewholder.BaseNewFeedViewHolder
import com.sl.whale.module.feed.list.viewholder.NewFeedViewHolder
import com.sl.whale.module.feed.list.workflow.WorkListViewModel
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.home.main.event.AttachEvent
import com.sl.whale.module.home.main.ui.WhaleHomeActivity
import com.sl.whale.module.produce.record.data.ParticipateUserInfoV1
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.navigator.Navigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class WhaleVideoListFragment : BasePagedListFragment<Any, BaseResp<ArrayList<UserWorkResp>>, Any>(), IWhalePageNameHolder, IPagePropertyHolder {

    private var mRecyclerView: RecyclerView? = null
    private var mParentBarrageView: ViewGroup? = null
    private var mBarrageViewModel: BarrageViewModel? = null
    private var mCurrentMediaBean: FeedPlaybackState? = null
    private var mCurrentFeedVO: FeedVO? = null

    private lateinit var mTextBarrageViewModel: TextBarrageViewModel
    lateinit var mVoiceBarrageViewModel: VoiceBarrageViewModel
    var mBarrageView: BarrageView? = null

    private val mFeedUserTrack = PageTracker()


    private var mCurrentPosition = 0
    private var mIsRefresh = false
    private var mIsManualPause = false
    private var needRefreshBarrageEnable = false

    private var mHandler: Handler = Handler()
    private var mWaitToPlayVideoPosition = -1

    var layoutManager: ToggleScrollLayoutManager? = null
    var isFragmentResumed = false

    protected open var isVisibleToUser = false

    private var mLeavePauseVideo = true

    private var mRecordListener: WhaleVoiceCommentFragment.BarrageRecordCallback? = null
    private var runnable :Runnable?= null

    private fun recordComment(feedVO: FeedVO) {
        // Cancels the delayed message queued by gotoDropBottlePage, which uses the same `what`
        // value, so it cannot fire while the recorder is open.
        getMainHandler().removeMessages(1118481)
        val activity = activity
        // Throws if the fragment is detached, because `activity` is null then.
        if (!activity!!.isFinishing) {
            // The player is resumed first so the duration and current position passed to the
            // recorder are read from a running player. Clearing the manual-pause flag keeps the
            // two in step.
            if (!mFeedPlayer.isPlaying2()) {
                mFeedPlayer.doResume()
                mIsManualPause = false
            }
            // Scrolling stays disabled while recording and is enabled again on
            // WHALE_PRODUCTION_COMMENT_CLOSE.
            layoutManager?.setScrollEnabled(false)
            val realViewHolder = getRealViewHolder(mCurrentPosition)
            if (realViewHolder is BaseNewFeedViewHolder) {
                realViewHolder.hideFeedContent(true)
            }
            // Attract-blank feeds clip the duration to their play window. For example, beginTime
            // 3000 and playEndTime 15000 give 12000. When the end is not after the begin, the full
            // duration is kept.
            var playDuration = mFeedPlayer.getTotalDuration2()
            if (feedVO.feedFrom == WhaleProductActivity.attractBlankFeedFrom && feedVO.attractBlankInfoList != null) {
                val endTime: Int = feedVO.attractBlankInfoList?.playEndTime ?: 0
                if (endTime > feedVO.beginTime) {
                    playDuration = endTime - feedVO.beginTime
                }
            }
            VoiceCommentHelper.instance.openVoiceCommentFragment(activity as WhaleUiActivity,
                    feedVO.id, feedVO.userId, playDuration, mFeedPlayer.currentPosition2.toInt(), getGlobalProperties(), mRecordListener,feedVO.isPressedInEmpty)
        }
    }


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

    /**
     * Returns "" for any other type and for a null userId.
     */
    fun getDuetUserID(data: Any): String {
        return if (data is ParticipateUserInfoV1) {
            data.userId ?: ""
        } else ""
    }

    private fun navToDuet(feedVO: FeedVO) {
        // These fields are written onto feedVO before DuetInfo is built from it. The same feedVO
        // is also passed on as "feed_vo".
        feedVO.fromTopicId = getFromTopicId()
        feedVO.fromTopicName = getFromTopicName()
        val duetInfo = DuetInfo().fromFeedVO(feedVO)

        val param = hashMapOf<String,@JvmSuppressWildcards Any>()
        param["origin_chorus_id"] = duetInfo.getUserId()
        param.putAll(getRecommendProperties())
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
                .put("start_time", duetInfo.getBeginTime())
                .put("end_time", duetInfo.getEndTime())
                .put("sing_voice_duration", duetInfo.voiceLengthSec)
                .put("audio_url", duetInfo.getAudioUrl())
                .put("duet_user_head_url", duetInfo.getAvatar())
                .put("duet_user_id", duetInfo.getUserId())
                .put("duet_user_name", duetInfo.getUserName())
                .put("duetPitchLevel", duetInfo.getDuetPitchLevel())
                .put("duetAlignTimeDiff", duetInfo.getDuetAccAlignOffset())
                .put("origin_duet_video_id", duetInfo.getOriginDuetVideoId())
                .put("origin_duet_video_url", duetInfo.getDuetAudioUrl())
                .put("feed_vo", feedVO)
                .navigate()
    }

    override fun onRefresh() {
        getCurNewFeedViewHolder()?.run {
            setDragging(false)
        }
        hideBindPhoneWindow()
        mFeedUserTrack.trackEvent("手势下滑", getGlobalProperties())
        mFeedPlayer.pause()
        // Only a WorkListViewModel is refreshed, but mIsRefresh is set either way.
        val model = onCreateViewModel()
        if (model is WorkListViewModel) {
            model.refresh()
        }
        mIsRefresh = true
    }

    override fun getPageName(): Pair<String, String> {
        return PageNameRegistry2.NodeB.WHALE_FEED
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: AttachEvent) {
        // Acts only while visible and resumed. Attaching pauses playback and detaching resumes it.
        if (isVisibleToUser && isFragmentResumed) {
            if (event.isAttached) {
                pausePlayer()
            } else {
                resumePlayer()
            }
        }
    }



    private fun gotoDropBottlePage() {
        // Only long voice barrages schedule the delayed message, after 5000 ms. recordComment
        // removes it by its `what` value.
        if (mBarrageViewModel != null && mBarrageViewModel!!.isLongVoice) {
            val message = Message.obtain(getMainHandler(),runnable)
            message.what = 1118481
            getMainHandler().sendMessageDelayed(message, 5000)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CommentActionEvent) {
        // The delayed message is scheduled even when hidden. The bind-phone popup needs visible,
        // resumed and no bound phone.
        if (event.action == CommentActionEvent.commentAction) {
            gotoDropBottlePage()
        }
        if (isVisibleToUser && isFragmentResumed && !BindPhoneNavigator.isPhoneBound() && event.action == CommentActionEvent.commentAction) {
            // A tip is shown only when supportsDuet() returns false. A null view model or true
            // gives no tip.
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
        // When this preference is true, opening and closing the comment panel leave barrage
        // playback untouched.
        val playOnRecording = WhaleSharePreference.getPreference().getBooleanForWhale("barrage_play_on_recording", false)
        when (event.action) {
            "WHALE_PRODUCTION_COMMENT_CLOSE" -> {
                layoutManager?.setScrollEnabled(true)
                val realViewHolder = getRealViewHolder(mCurrentPosition)
                if (realViewHolder is BaseNewFeedViewHolder) {
                    realViewHolder.showFeedContent(true)
                }
                if (!playOnRecording) {
                    mBarrageViewModel?.run {
                        playStatus = BarrageState.BarragePlayStatus.PLAY
                    }
                }
                getCurNewFeedViewHolder()?.resetRecordState()
                showBindPhonePopWindow()
            }
            "WHALE_PRODUCTION_COMMENT_OPEN" -> {
                if (!playOnRecording) {
                    mBarrageViewModel?.run {
                        playStatus = BarrageState.BarragePlayStatus.STOP
                    }
                }
                hideBindPhoneWindow()
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Stored before the callback so overrides read the new value.
        this.isVisibleToUser = isVisibleToUser
        onVisibleToUser(isVisibleToUser, isFragmentResumed)
    }

    @CallSuper
    protected open fun onVisibleToUser(isVisibleToUser: Boolean, fragmentResumed: Boolean) {
        // A null context means not attached, so nothing is touched.
        if (context == null) return
        if (isVisibleToUser && fragmentResumed) {
            if (needRefreshBarrageEnable) {
                mBarrageViewModel?.run {
                    updateBarrageState(needForbidBarrage())
                }
                needRefreshBarrageEnable = false
            }
            // The deferred position plays once, then returns to the -1 sentinel.
            if (mWaitToPlayVideoPosition != -1) {
                findToPlay(mWaitToPlayVideoPosition)
                mWaitToPlayVideoPosition = -1
            }
            //把弹幕视图移回之前保存的父布局
            val group = mBarrageView?.run {
                parent as? ViewGroup
            }
            group?.removeAllViews()
            // A view can have only one parent, so it is removed from its current one first.
            // Clearing the saved parent makes this restore happen once.
            mParentBarrageView?.addView(mBarrageView)
            mParentBarrageView = null
            activity?.run {
                window?.run {
                    addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }

            mFeedPlayer.run {
                registerEventBus()
                initPlayerCallbacks()
            }
            // If nothing is playing, playback starts at the first visible item. It uses 0 when the
            // layout manager is not linear.
            if (!mFeedPlayer.isCurrentPlaying) {
                findToPlay((mRecyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                        ?: 0)
            }
            // Posted, so it runs after the current message finishes.
            mHandler.post { resetBarrageView() }
        } else {
            // This runs later, so a restore that happens before it finds no saved parent.
            mHandler.post {
                //暂存弹幕视图的父布局并清空
                mParentBarrageView = mBarrageView?.run {
                    parent as? ViewGroup
                }
                mParentBarrageView?.removeAllViews()
            }
            // Cleared when not resumed, or when the host is a WhaleHomeActivity reporting false.
            // Other hosts keep the flag while resumed, because the safe cast yields null and null
            // == false is false.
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

    override fun onResume() {
        super.onResume()
        isFragmentResumed = true
        mLeavePauseVideo = true
        // isFragmentResumed is set before this call so the visibility check sees the resumed
        // state.
        onVisibleToUser(isVisibleToUser, isFragmentResumed)
        resetBarrageView()
        mBarrageViewModel?.onPageResume()
        if (BindPhoneNavigator.isPhoneBound()) {
            hideBindPhoneWindow()
        }
    }

    open fun onCurrentPlayPositionUpdate(currentPlayPosition: Long, @FloatRange(from = 0.0, to = 1.0) progress: Float) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FeedStateEvent) {
        // Ignores events from another session or for a feed other than the current one.
        if (event.timestamp != mSessionId || event.subtitle != mCurrentFeedVO?.id) return
        when (event.title) {
            "WHALE_MIX_PLAYING" -> {
                // Negative positions are clamped to 0.
                var curPos = if (event.sourceType >= 0) {
                    event.sourceType
                } else {
                    0L
                }
                mCurrentMediaBean?.basePosition = curPos
                mCurrentMediaBean?.viewCount = mVoiceBarrageViewModel.getShownHistorySize()
                mCurrentMediaBean?.likeCount = mTextBarrageViewModel.getCommentBarrageCount()
                // -1 means there is no barrage view model.
                mCurrentMediaBean?.selectedIndex = mBarrageViewModel?.getPathCount() ?: -1
                // pageIndex is a percentage: 45 becomes 0.45, matching the 0..1 range.
                onCurrentPlayPositionUpdate(curPos, event.pageIndex.toFloat() / 100)
            }
            "WHALE_MIX_START_PLAY" -> {
                onStartPlay(mCurrentPosition, mCurrentMediaBean)
            }
            "WHALE_MIX_COMPLETE_PLAY" -> {
                mBarrageViewModel?.refreshBarrageBottle()
                // A null view model counts as 1, so nothing is sent. The count is increased after
                // the check, so counts 0 and 1 skip the call and it runs from 2 on.
                if ((mBarrageViewModel?.sendCount ?: 1) >= 2) {
                    mBarrageViewModel?.completeSendMessage2()
                }
                mBarrageViewModel?.increaseSendCount()
            }
        }

        // Runs for every event that passes the filter, including start and complete.
        mSeekBarView.showNormalSeekBar()
        when (event.title) {
            "WHALE_MIX_PLAYING" -> {
                // Exceptions from updateProgress are printed and swallowed so the event handler
                // returns normally.
                try{
                    mSeekBarView.updateProgress(event.sourceType)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }
}
