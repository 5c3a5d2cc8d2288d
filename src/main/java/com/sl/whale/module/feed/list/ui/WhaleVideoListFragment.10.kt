package com.sl.whale.module.feed.list.ui

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.view.View
import android.widget.FrameLayout
import com.sl.whale.R
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.common.util.CountFormatter
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.safeToLong
import com.sl.whale.common.view.dialog.CommonNavigationDialog
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.adtail.event.AdTailStateEvent
import com.sl.whale.module.bindphone.event.BindPhoneEvent
import com.sl.whale.module.feed.barrage.event.BarragePublishEvent
import com.sl.whale.module.feed.barrage.event.BarrageRefreshEvent
import com.sl.whale.module.feed.barrage.event.VoiceBarrageOrientationEvent
import com.sl.whale.module.feed.barrage.ui.BarrageView
import com.sl.whale.module.feed.barrage.viewmodel.BarrageOperateViewModel
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.comment.model.WhaleComment
import com.sl.whale.module.feed.drift.a.BarrageBottleEvent
import com.sl.whale.module.feed.drift.b.TrackHelper
import com.sl.whale.module.feed.drift.model.BarrageBottleCount
import com.sl.whale.module.feed.list.event.CompletePickTaskAccsMessage
import com.sl.whale.module.feed.list.event.ItemIdEvent
import com.sl.whale.module.feed.list.event.WhaleAddCommentEvent
import com.sl.whale.module.feed.list.event.WhaleDeleteCommentEvent
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.player.FeedPlayerController
import com.sl.whale.module.feed.list.ui.seekbar.SeekBarView
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.highway.feed.FeedHighwayReporter
import com.sl.whale.module.highway.feed.FeedOperationType
import com.sl.whale.module.login.event.LoginActivityLauncher
import com.sl.whale.module.profile.event.FollowStateEvent
import com.sl.whale.module.profile.event.VideoEvent
import com.sl.whale.module.profile.event.WhaleUpdateVideoEvent
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.util.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class WhaleVideoListFragment : BasePagedListFragment<Any, BaseResp<ArrayList<UserWorkResp>>, Any>(),
    IWhalePageNameHolder, IPagePropertyHolder {
    private var needRefreshBarrageEnable: Boolean = false

    private val barrageOperateViewModel: BarrageOperateViewModel by barrageOperateViewModelDelegate

    private val mDriftBottleUserTrack = TrackHelper()

    private var mCurrentFeedHighWay: FeedHighwayReporter? = null

    val mFeedPlayer: FeedPlayerController by mFeedPlayerDelegate

    val mSessionId: Long by mSessionIdDelegate

    private var mCurrentFeedVO: FeedVO? = null

    private var mBarrageViewModel: BarrageViewModel? = null

    private var mBarrageView: BarrageView? = null

    /**
     * 是否需要显示进入动画
     */
    open val isNeedShowEnterAnim: Boolean
        get() = false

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
    abstract val refer: String

    /**
     * 触发的来源用户
     */
    abstract val referUserId: Long

    abstract val layoutId: Int

    private val loadingView: View by loadingViewDelegate
    private val mSeekBarView: SeekBarView by mSeekBarViewDelegate

    private val mVideoContainer: FrameLayout by mVideoContainerDelegate

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BarrageRefreshEvent) {
        needRefreshBarrageEnable = true
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: FollowStateEvent) {
        if (event.follow) {
            val followId = event.targetId
            // A follow is recorded only when its target is the author of the current feed. The
            // barrage view model is updated on both follow and unfollow.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: WhaleDeleteCommentEvent) {
        // A delete is recorded only for the current video and only when the comment belongs to the
        // signed-in user.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: BarragePublishEvent) {
        // One voice barrage publish records two operations, AddComment and
        // ClickVoiceCommentPublish.
        if (event.videoId == mCurrentFeedVO?.videoId?.toString()) {
            if (mCurrentFeedHighWay != null) {
                mCurrentFeedHighWay!!.recordOperation(FeedOperationType.AddComment)
            }
            if (mCurrentFeedHighWay != null) {
                mCurrentFeedHighWay!!.recordOperation(FeedOperationType.ClickVoiceCommentPublish)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: AdTailStateEvent) {
        // Only state 2 resumes playback; every other state pauses it.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LoginActivityLauncher) {
        if (mBarrageViewModel != null) {
            mBarrageViewModel!!.resetCurrentBarrage()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: BarrageBottleEvent) {
        val barrageId = event.barrageId
        // A null or empty id is ignored. So is a bottle whose barrage the current view model does
        // not hold, so the event is neither tracked nor sent.
        if (barrageId != null && barrageId.isNotEmpty()) {
            if (mBarrageViewModel != null && mBarrageViewModel!!.hasBarrage(CountFormatter.parseLong(barrageId))) {
                val properties = HashMap<String, Any>()
                // globalProperties are added after chance_remains, so a global entry with the same
                // key replaces it. The remaining count falls back to 0 when no bottle count has
                // been loaded.
                properties["chance_remains"] = BarrageBottleCount.count?.remainCount_2 ?: 0
                properties.putAll(globalProperties)

                // Exposure is checked first. After that, isPickAction is a nullable flag: true
                // tracks and throws the bottle, false only tracks, and null does nothing.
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

    fun showPickSkinCompleteDialog(@StringRes titleResId: Int, @DrawableRes skinResId: Int) {
        // The image size and offsets are given in dp and converted to pixels for the current
        // screen.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: CompletePickTaskAccsMessage) {
        val videoId = event.result?.videoId?.safeToLong()
        // The sticky event is removed only when it matches the video now shown. Otherwise it stays
        // for another subscriber. Removing it before the dialog opens keeps a later register from
        // delivering it again and showing the dialog twice.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMain(event: BindPhoneEvent) {
        if (mBarrageViewModel != null) {
            // The restore flag is set for every bind result, whether it succeeds, fails or is
            // still pending.
            mBarrageViewModel!!.setNeedsRestore(true)
        }
        // A completed bind with a skin fetches the skin and hides the window. Status 2 shows the
        // popup again with a failure toast. Any other result only sets the restore flag.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: VoiceBarrageOrientationEvent) {
        mBarrageView?.setVoiceBarrageOrientation(event.orientation)
    }

    /**
     * Default does nothing; subclasses override it to react when a list position becomes visible.
     */
    protected open fun onListPositionVisible(position: Int, feedObj: FeedVO?) {}

    companion object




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
     * The getter builds a new map on each call, so the properties reflect the feed and switch
     * state at that moment.
     */
    override fun getPageProperties(): Map<String, String> {
        return barrageSwitchProperties
    }

    private val barrageSwitchProperties: Map<String, String>
        get() {
            val properties = HashMap<String, String>()
            // The barrage switch counts as on when no value has been stored.
            val isOpen = WhaleSharePreference.instance.getBooleanForWhale("barrage_state", true)
            // is_upwall is "true" only when isDanmuOpen equals 1, and "false" when there is no
            // current feed.
            properties["is_upwall"] = if (mCurrentFeedVO != null && mCurrentFeedVO!!.isDanmuOpen == 1) "true" else "false"
            properties["is_bullet_open"] = java.lang.Boolean.toString(isOpen)
            return properties
        }

}
