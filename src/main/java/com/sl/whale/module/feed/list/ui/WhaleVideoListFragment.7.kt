package com.sl.whale.module.feed.list.ui

import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.common.util.DeviceInfoUtil
import com.sl.whale.common.util.TimeHelper
import com.sl.whale.common.view.PlayStateView
import com.sl.whale.component.imageplayer.FrameTimeline
import com.sl.whale.component.player.PlayerConfig
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.barrage.ui.BarrageView
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel2
import com.sl.whale.module.feed.barrage.viewmodel.TextBarrageViewModel
import com.sl.whale.module.feed.comment.ui.OnTouchStatusListener
import com.sl.whale.module.feed.comment.ui.WhaleVoiceCommentFragment
import com.sl.whale.module.feed.list.event.ContentIdEvent
import com.sl.whale.module.feed.list.event.FeedStateEvent
import com.sl.whale.module.feed.list.model.FeedPlaybackState
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.viewholder.BaseNewFeedViewHolder
import com.sl.whale.module.feed.list.viewholder.NewFeedViewHolder
import com.sl.whale.module.feed.list.viewholder.item.AntiSingItem
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.highway.feed.FeedHighwayParam
import com.sl.whale.module.highway.feed.FeedHighwayReporter
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.util.logtrack.LogTrack
import java.util.HashMap

abstract class WhaleVideoListFragment : BasePagedListFragment<Any, BaseResp<ArrayList<UserWorkResp>>, Any>(), IWhalePageNameHolder, IPagePropertyHolder {
    private var mBarrageView: BarrageView? = null
    private var mCommentRecordFragment: WhaleVoiceCommentFragment? = null
    lateinit var mVoiceBarrageViewModel: BarrageViewModel2
    private var mFeedClickCallBack: FeedClickCallBack? = null

    var mBarrageViewModel: BarrageViewModel? = null
    private lateinit var mTextBarrageViewModel: TextBarrageViewModel
    private var mCurrentMediaBean: FeedPlaybackState? = null

    private var mIsManualPause: Boolean = false


    override fun initUiModel() = 4

    private fun publishPlayEvent(title: String, mediaBean: FeedPlaybackState?, sourceType: Int) {
        val event = FeedStateEvent().also {
            it.title = title
            it.timestamp = mSessionId
            // An absent media bean posts an empty key rather than null.
            it.subtitle = mediaBean?.feedKey ?: ""
            it.sourceType = sourceType
        }

        EventCenter2.getInstance().post(event)
    }

    private fun publishClearEvent(mediaBean: FeedPlaybackState?) {
        val clearEvent = ContentIdEvent(mediaBean?.feedKey ?: "")
        EventCenter2.getInstance().post(clearEvent)
        // Clearing the content also resets the seek bar to the start.
        mSeekBarView.updateProgress(0)
    }

    private var mPagedListAdapter: PagedListAdapter? = null

    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        mPagedListAdapter = adapter

        mPagedListAdapter?.lifecycleOwner = lifecycle
        mPagedListAdapter?.onLegoViewHolderListener = object : OnLegoViewHolderListener {
            override fun onCreate(holder: ILegoViewHolder) {
                if (holder is BaseNewFeedViewHolder) {
                    holder.mSessionId = mSessionId
                    // The holder keeps the reference current at creation; reassigning
                    // mBarrageViewModel later does not reach holders already created.
                    holder.mBarrageViewModel = mBarrageViewModel
                    holder.mVoiceBarrageViewModel = mVoiceBarrageViewModel
                }

                // Session id and view models go to every BaseNewFeedViewHolder; the callbacks
                // below are wired only for NewFeedViewHolder.
                if (holder !is NewFeedViewHolder) {
                    return
                }
                // Captured at creation time, so a callback set afterwards only reaches holders
                // created after that.
                holder.mIClickCallBack = mFeedClickCallBack
                holder.mVoiceCommentTouchStatusListener = object : OnTouchStatusListener {
                    override fun onTouchStatus(status: Int) {
                        mCommentRecordFragment?.updateTouchStatus(status)
                    }
                }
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

    open fun makeMediaBean(feedVO: FeedVO): FeedPlaybackState {
        return FeedPlaybackState().apply {
            title = feedVO.playUrl
            totalDuration = feedVO.duration
            playState = feedVO.startPosition
            feedKey = feedVO.id
            // autoPlay is true exactly when isMv() returns 0, the same condition that sets
            // is_video to 1.
            autoPlay = feedVO.isMv() == 0
            mediaUrl = feedVO.bg
            serverId = feedVO.mSongId
            isMuted = feedVO.videoDeleted // 是否删除了
            seekTime = 0 // 重播次数
            extras = feedProperties(feedVO)
            // A frame-based player is built only when frames and an m4a audio url are both present
            // and mediaType is 3 or 4; otherwise imagePlayer is null.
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

    private fun makeFeedHighWay(feedVO: FeedVO): FeedHighwayReporter {
        val feedHighwayParam = FeedHighwayParam()
        // Falls back to non-feed style when there is no current view model.
        val feedHighwayReporter = FeedHighwayReporter(currentViewModel?.isFeedStyle() ?: false)
        feedHighwayReporter.init(feedHighwayParam)
        feedHighwayReporter.fillFromFeed(feedVO)
        feedHighwayReporter.fillPageInfo("Page_视频播放页", refer)

        return feedHighwayReporter
    }

    /**
     * 切换当前视频的播放/暂停状态，并上报点击
     */
    private fun changeFeedState() {
        // Tracking is committed before the state changes, so globalProperties reflects the
        // position at the moment of the click.
        if (mFeedPlayer.isPlaying2()) {
            UtTrackHelper.commitTrack("视频播放页", "点击暂停", globalProperties)
            // The flag is set before the pause event is posted and the player paused, so anything
            // reacting to either already sees a manual pause.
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

    private fun feedProperties(feedPlayItem: FeedVO): Map<String, Any?> {
        val properties = HashMap<String, Any?>()
        properties["user_id"] = UserManager.getInstance().getUserId()
        properties["video_id"] = feedPlayItem.id
        properties["song_id"] = feedPlayItem.mSongId
        properties["author_id"] = feedPlayItem.userId
        properties["product_type"] = feedPlayItem.isChorus()
        properties["is_video"] = if (feedPlayItem.isMv() == 0) 1 else 0
        // Compares as strings, so the author id is converted before matching the current user id.
        properties["is_self"] = feedPlayItem.userId.toString() == UserManager.getInstance().getUserId()
        properties["trace_id"] = feedPlayItem.trace_id
        properties["bucket"] = feedPlayItem.bucket
        properties["refer"] = refer
        properties["refer_user_id"] = referUserId
        properties["played_count"] = feedPlayItem.playedCount
        properties["thumbup_count"] = feedPlayItem.favCount
        properties["comment_count"] = feedPlayItem.commentCount
        properties["shared_count"] = feedPlayItem.sharedCount
        properties["is_concerned"] = feedPlayItem.isFollow
        properties["is_thumbup"] = feedPlayItem.isFav
        properties["is_private"] = if (feedPlayItem.isPublic) 0 else 1
        properties["is_headset"] = DeviceInfoUtil.getAudioRouteLabel()
        properties["video_player_type"] = PlayerConfig.getPlayerType()
        // Both barrage view models are lateinit, so building properties before they are assigned
        // throws UninitializedPropertyAccessException.
        properties["viewed_voice_bullet_cnt"] = mVoiceBarrageViewModel.getShownHistorySize()
        properties["viewed_text_bullet_cnt"] = mTextBarrageViewModel.getCommentBarrageCount()
        properties["voice_bullet_start_time"] = mBarrageViewModel?.pathCount ?: -1
        properties["is_split"] = feedPlayItem.splitOpen.toString()
        properties["source_type"] = feedPlayItem.getSourceType()
        // barrageSwitchProperties overrides earlier keys of the same name, but topic_id is set
        // afterwards and always wins.
        properties.putAll(barrageSwitchProperties)
        properties["topic_id"] = fromTopicId
        return properties
    }

    private fun feedSeekProperties(feedPlayItem: FeedVO?, seekTime: Int): Map<String, Any?> {
        val properties = HashMap<String, Any?>()
        properties["refer"] = refer
        if (feedPlayItem != null) {
            properties["video_id"] = feedPlayItem.id
            properties["product_type"] = feedPlayItem.isChorus()
            properties["is_self"] = feedPlayItem.userId.toString() == UserManager.getInstance().getUserId()
            properties["trace_id"] = feedPlayItem.trace_id
            properties["bucket"] = feedPlayItem.bucket
        }
        // Always recorded, even when no feed item is given and the other keys are skipped.
        properties["start_play_timestamp"] = seekTime
        return properties
    }

    /**
     * Returns a fresh mutable copy; changes by the caller do not affect later reads.
     */
    fun getTrackProperties(): HashMap<String, Any?> {
        val ret = HashMap<String, Any?>()
        ret.putAll(globalProperties)
        return ret
    }

    private val globalProperties: Map<String, Any?>
        get() {
            val ret = HashMap<String, Any?>()
            val mediaBean: FeedPlaybackState? = mCurrentMediaBean
            // Elapsed play in ms, counting each replay (seekTime) as one full pass from
            // startPosition to the end. Example: startPosition 2000, basePosition 5000, seekTime
            // 1, totalDuration 10000 gives 3000 + 8000 = 11000.
            val playDuration: Long = if (mediaBean != null) {
                (mediaBean.basePosition - mediaBean.startPosition
                        + mediaBean.seekTime * (mediaBean.totalDuration - mediaBean.startPosition))
            } else {
                0
            }
            var adjustPlayDuration = playDuration
            // A basePosition behind startPosition would give a negative duration, so it is clamped
            // to 0.
            if (adjustPlayDuration < 0) {
                adjustPlayDuration = 0
            }

            val playDurationInS = TimeHelper.toSecondsRounded(adjustPlayDuration)
            val currentPosition = mFeedPlayer.getCurrentPosition2()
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
            // play_duration comes from computePlayed at the live player position, not from
            // adjustPlayDuration, which only feeds percentage.
            ret["play_duration"] = rPlayDurationInS
            ret["replay_count"] = mediaBean?.seekTime ?: 0L

            ret["start_play_timestamp"] = mediaBean?.startTime ?: 0L
            ret["current_play_position"] =
                    TimeHelper.toSecondsRounded(mediaBean?.basePosition ?: 0L)
            ret["real_start_time"] = TimeHelper.toSecondsRounded(mediaBean?.startPosition ?: 0L)
            // Integer percent of adjustPlayDuration over totalDuration, with a zero total mapping
            // to 0 instead of dividing by zero. Replays can push it past 100: 11000 * 100 / 10000
            // = 110.
            val percentage = when {
                mediaBean != null && mediaBean.totalDuration != 0L -> adjustPlayDuration * 100 / mediaBean.totalDuration
                else -> 0L
            }
            ret["percentage"] = percentage
            ret["video_player_type"] = PlayerConfig.getPlayerType()
            ret["is_video"] = "${mediaBean?.autoPlay}"
            ret["danmu_style"] =
                if (mBarrageView?.getVoiceBarrageOrientation() == 2) "0" else "1"
            // Added last, so recommendProperties overrides any key set above with the same name.
            ret.putAll(recommendProperties)
            return ret
        }

}
