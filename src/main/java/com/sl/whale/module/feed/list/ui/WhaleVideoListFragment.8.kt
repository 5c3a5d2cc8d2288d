package com.sl.whale.module.feed.list.ui

import android.os.Bundle
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.common.util.DeviceInfoUtil
import com.sl.whale.common.util.TimeHelper
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.barrage.ui.BarrageBaseOperateFragment
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.VoiceBarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.TextBarrageViewModel
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.comment.ui.CommentBottomSheetDialogFragment
import com.sl.whale.module.feed.list.model.FeedPlaybackState
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.feed.list.workflow.WorkListViewModel
import com.sl.whale.module.highway.feed.FeedHighwayReporter
import com.sl.whale.module.highway.feed.FeedOperationType
import com.sl.whale.module.home.main.viewmodel.WhaleHomeViewModel
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.navigator.Navigator
import java.util.ArrayList
import java.util.HashMap

abstract class WhaleVideoListFragment : BasePagedListFragment<Any, BaseResp<ArrayList<UserWorkResp>>,Any>(), IWhalePageNameHolder, IPagePropertyHolder {
    private lateinit var mTextBarrageViewModel: TextBarrageViewModel
    lateinit var mVoiceBarrageViewModel: VoiceBarrageViewModel

    private var mBarrageViewModel: BarrageViewModel? = null
    private var mCurrentMediaBean: FeedPlaybackState? = null
    private var mHomeViewModel: WhaleHomeViewModel? = null

    private fun getRecommendProperties(): Map<String, Any?> {
        val properties = HashMap<String, Any?>()
        val bean = mCurrentFeedVO
        if (bean != null) {
            var totalDuration: Long = bean.voiceLengthSec
            // The playback state's total duration wins, but a zero value or a missing playback
            // state falls back to voiceLengthSec.
            mCurrentMediaBean?.let {
                totalDuration = it.totalDuration
                if (totalDuration == 0L) {
                    totalDuration = bean.voiceLengthSec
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
            // The author id is compared as a string because getUserId() returns a string.
            properties["is_self"] = bean.userId.toString() == UserManager.getInstance().getUserId()
            properties["is_headset"] = DeviceInfoUtil.getAudioRouteLabel()
            properties["viewed_voice_bullet_cnt"] = mVoiceBarrageViewModel.getShownHistorySize()
            properties["viewed_text_bullet_cnt"] = mTextBarrageViewModel.getCommentBarrageCount()
            // This is -1 when there is no barrage view model.
            properties["voice_bullet_start_time"] = mBarrageViewModel?.getPathCount() ?: -1
            // Inverted flag: 1 means private, 0 means public.
            properties["is_private"] = if (bean.isPublic) 0 else 1
            // Order matters here. The switch properties overwrite any matching key set above, and
            // the keys put below overwrite theirs.
            properties.putAll(getBarrageSwitchProperties())
            properties["topic_id"] = getFromTopicId()
            properties["is_split"] = bean.splitOpen.toString()
            properties["source_type"] = bean.sourceType
            properties["has_show_twist_btn"] = if (bean.isJingBandWork) {
                1
            } else {
                0
            }

        }
        return properties
    }

    /**
     * Same feed fields as getRecommendProperties, but every value is a string. The map is empty
     * when no feed is current.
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

    private var mCurrentFeedVO: FeedVO? = null
    private var mCurrentFeedHighWay: FeedHighwayReporter? = null
    /**
     * 点赞
     */
    open fun clickFav(bean: FeedVO, forceFav: Boolean?) {
        val viewModel = onCreateViewModel()
        // 取消不操作
        if (bean.isFav && forceFav == true) {
            return
        }
        // The operation type comes from the state before thumbUp toggles it.
        if (bean.isFav) {
            mCurrentFeedHighWay?.recordOperation(FeedOperationType.ClickThumbUpDelete)
        } else {
            mCurrentFeedHighWay?.recordOperation(FeedOperationType.ClickThumbUp)
        }
        // Only WorkListViewModel performs the like; other view models just get the recorded
        // operation.
        if (viewModel is WorkListViewModel) {
            mBarrageViewModel?.completeSendMessage2()
            viewModel.thumbUp(bean, forceFav == true)
        }
    }

    /**
     * 埋点事件：点击点赞
     */
    private fun track4ClickFav() {
        UtTrackHelper.commitTrack("视频播放页", "点击点赞", getGlobalProperties())
    }

    /**
     * 评论
     */
    open fun clickComment(bean: FeedVO) {
        val spKey = "KEY_DEFAULT_COMMENT_INDEX"
        // This falls back to index 0 when nothing is stored. The dialog expects the index as a
        // string.
        val defaultIndex = WhaleSharePreference.getInstance().getIntForWhale(spKey, 0)
        openComment(bean, openIndex = defaultIndex.toString(), openReplayDialog = false)
    }

    /**
     * 视频切换
     */
    open fun onFeedItemChange(position: Int) {}

    /**
     * Both overloads target the current feed and do nothing while it is null.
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

        val context = context
        val activity = activity
        // Nothing opens when the fragment is detached or the activity is finishing.
        if (context != null && activity != null && !activity.isFinishing) {
            hideBindPhoneWindow()
            BarrageBaseOperateFragment.dismissPanel(context)
            val dialog = CommentBottomSheetDialogFragment()
            val args = Bundle()
            args.putString(CommentBottomSheetDialogFragment.feedIdKey(), bean.id)
            // A VoiceBarrage carries its server id in apiCommentId rather than mCommentId.
            val commentId:Long ?= if (comment is VoiceBarrage) {
                comment.apiCommentId
            } else {
                comment?.mCommentId
            }
            // Only a positive id is passed; otherwise the dialog opens with no target comment.
            if (commentId != null && commentId > 0) {
                args.putLong(CommentBottomSheetDialogFragment.commentIdKey(), commentId)
            }
            args.putString(CommentBottomSheetDialogFragment.userIdKey(), bean.userId.toString())
            args.putString(CommentBottomSheetDialogFragment.openIndexKey(), openIndex)
            // Properties travel as a Serializable, so they are passed only when the map is a
            // HashMap and omitted otherwise.
            val properties = getGlobalProperties() as? HashMap
            if (properties != null) {
                args.putSerializable(CommentBottomSheetDialogFragment.propertiesKey(), properties)
            }
            args.putBoolean(CommentBottomSheetDialogFragment.replyDialogKey(), openReplayDialog)
            val infoType = mBarrageViewModel?.getActionFrom()
            args.putString("info_type", infoType)
            dialog.arguments = args
            // Any failure to show is swallowed and the dialog simply does not appear.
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
        val viewModel = onCreateViewModel()
        if (viewModel is WorkListViewModel) {
            val adconfig = mHomeViewModel?.getFeedAdConfig()
            val shareUrl = adconfig?.value?.shareButton?.link
            val maxNum = adconfig?.value?.shareButton?.activityTipsMax?:0
            // A missing or empty share link falls back to shareWithAdConfig. Otherwise the link is
            // used with activityTipsMax, which defaults to 0.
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
        val currentUserId = UserManager.getInstance().getUserId()
        val bindUserId = bean.userId
        // Tapping your own avatar does nothing: no tracking and no navigation.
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
        feedVO.fromTopicId = getFromTopicId()
        // This mutates the caller's FeedVO, which is also passed on as feed_vo, so the topic
        // fields reach the record page.
        feedVO.fromTopicName = getFromTopicName()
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

    open fun clickDuetHeadImage(bean: FeedVO, data: Any) {
        val uid = getDuetUserID(data)
        // ClickHomePage is recorded only when the tapped user is the current feed's author, but
        // navigation happens for any non-empty uid.
        if (uid == mCurrentFeedVO?.userId.toString()) {
            mCurrentFeedHighWay?.recordOperation(FeedOperationType.ClickHomePage)
        }
        // A null or empty uid means no user can be resolved from data, so nothing opens.
        if (!uid.isNullOrEmpty()) {
            Navigator.build("expectopatronum://userDetailPage")
                .withParam("targetId", uid)
                .withParam("from", "Page_视频播放页")
                .navigate()
        }
    }

}
