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

abstract class WhaleVideoListFragment :
        BasePagedListFragment<Any, BaseResp<ArrayList<UserWorkResp>>, Any>(),
        IWhalePageNameHolder, IPagePropertyHolder {

    companion object

    private var mHomeViewModel: WhaleHomeViewModel? = null
    private val barrageOperateViewModel by lazy {
        // Scoped to the activity, so every fragment in the same activity shares this instance.
        ViewModelProviders.of(activity)[BarrageOperateViewModel::class.java]
    }
    var mBarrageViewModel: BarrageViewModel? = null
    protected var mWhaleShakeViewModel: ShakeBarrageViewModel? = null

    val mSessionId by lazy {
        createSessionId()
    }

    //播放器宿主View
    private val mVideoContainer by lazy {
        FrameLayout(context)
    }

    //播放控制器
    val mFeedPlayer by lazy {
        FeedPlayerController(mSessionId, mVideoContainer)
    }

    /**
     * Inflated with the decor view only as the layout parent and not attached to it. The first
     * read needs an attached activity, since a null decor view fails the ViewGroup cast.
     */
    private val loadingView: View by lazy {
        val inflate = LayoutInflater.from(view?.context)
                .inflate(R.layout.whale_feed_video_loading, activity?.window?.decorView as ViewGroup, false)
        inflate
    }
    private val mSeekBarView by lazy {
        SeekBarView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    //当前播放项
    var mCurrentPosition = -1
    private var mCurrentFeedHighWay: FeedHighwayReporter? = null

    private var needRefreshBarrageEnable = true

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    var mHandler = Handler(Looper.getMainLooper())
    private var mIsRefresh = false

    private var mRecordListener = object : WhaleVoiceCommentFragment.BarrageRecordCallback {

        // A voice recording disables shake and stops barrage playback for its whole duration.
        // Success and cancel both re-enable shake, but neither resumes barrage playback.
        override fun onBarrageRecordStart() {
            mBarrageViewModel?.setBarragePlaying(false)
            mWhaleShakeViewModel?.setShakeEnabled(false)
        }

        override fun onBarrageRecordSuccess() {
            mWhaleShakeViewModel?.setShakeEnabled(true)
        }

        override fun onBarrageRecordCancel() {
            mBarrageViewModel?.setBarragePlaying(false)
            mWhaleShakeViewModel?.setShakeEnabled(true)
        }

        override fun onStartVolume() {
            mFeedPlayer.startVolume()
        }

        // Passes through the value stopVolume returns.
        override fun onStopVolume(): Float {
            return mFeedPlayer.stopVolume()
        }
    }

    private val mNavigationBarObserver = NavigationBarChangedObserver()
    private var mLeavePauseVideo = true
    private var mCommentRecordFragment: WhaleVoiceCommentFragment? = null

    //播放指定位置
    private var mWaitToPlayVideoPosition = -1
    //播放指定位置，等待动画结束
    private var mWaitAnimatorToPlayVideoPosition = -1
    /**
     * Reads the waiting position when it runs, not when posted, then resets it to -1 so a later
     * run cannot replay a stale position.
     */
    private var runnable: Runnable = Runnable {
        findToPlay(mWaitAnimatorToPlayVideoPosition)
        mWaitAnimatorToPlayVideoPosition = -1
    }

    private var mFeedClickCallBack = object : IFeedClickCallBack {
        override fun onClickAction(actionEventType: ActionData<Any>) {
            when (actionEventType.type) {
                // Only action types 1, 2 and 3 are handled; any other type does nothing.
                1 -> {
                    //弹出拆分引导
                    UtTrackHelper.track("视频播放页", "点击霸屏作品数", getRecommendProperties())
                    SeparateGuideDialog().show(fragmentManager, "SEPARATE")
                }

                2 -> {
                    // 拆分->跳转原作品页面
                    (actionEventType.data as? FeedVO)?.let {
                        UtTrackHelper.track("视频播放页", "点击霸屏原作品", getRecommendProperties())
                        WhaleNavigator.jumpWorkDetail(it.splitOriginVideoId.toString())
                    }
                }

                3 -> {
                    // 点击作者名称
                    (actionEventType.data as? FeedVO)?.let {
                        mCurrentFeedHighWay?.report(FeedOperationType.ClickHomePage)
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

        override fun onClickFeed(bean: FeedVO) {
            // With no context the click is ignored. While a work is playing, the undo tip replaces
            // the normal feed click.
            if (context != null) {
                if (BarrageBaseOperateFragment.isWorkPlay(context)) {
                    BarrageBaseOperateFragment.showUndoOperateTip(context)
                } else
                    clickFeed()
            }
        }

        override fun onClickFollow(bean: FeedVO) {
            // Only follows; a click on an already-followed author does nothing here.
            if (!bean.isFollow) {// 关注
                WhaleAttentionHelper.newInstance().addAttention(bean.userId)
                UtTrackHelper.track("视频播放页", "点击关注", getTrackProperties())
            }
        }

        override fun onClickUser(bean: FeedVO) {
            mCurrentFeedHighWay?.report(FeedOperationType.ClickHomePage)
            clickUser("点击客态头像", bean)
        }

        override fun onClickRecord(bean: FeedVO) {
            // A deleted original blocks the action with a toast, and the operation is reported
            // only on the allowed path.
            if (bean.videoDeleted) {
                //原作品被删除
                ToastUtil.show(R.string.whale_work_was_deleted)
            } else {
                mCurrentFeedHighWay?.report(FeedOperationType.ClickRecord)
                clickRecord(bean)
            }
        }

        override fun onClickDuet(bean: FeedVO) {
            if (bean.videoDeleted) {
                //原作品被删除
                ToastUtil.show(R.string.whale_work_was_deleted)
            } else {
                mCurrentFeedHighWay?.report(FeedOperationType.ClickDuet)
                clickDuet(bean)
            }
        }

        // Returns true only when clickFav actually runs. The click is tracked before the network
        // and login checks, so blocked attempts are counted too. A forceFav of true suppresses
        // only the no-network toast; null or false still shows it.
        override fun onClickFav(bean: FeedVO, forceFav: Boolean?): Boolean {
            if (bean.videoDeleted) {
                //原作品被删除
                ToastUtil.show(R.string.whale_work_was_deleted)
                return false
            }
            track4ClickFav()
            return if (NetworkUtil2.isNoNetwork()) {
                if (forceFav != true) {
                    ToastUtil.show(R.string.whale_no_network_tip)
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
                ToastUtil.show(R.string.whale_work_was_deleted)
                return
            }
            UtTrackHelper.track("视频播放页", "点击评论", getGlobalProperties())
            clickComment(bean)
        }

        override fun onClickTopicDetail(topic: TopicResp) {
            // 跳转话题详情页
            Navigator.from("expectopatronum://topicDetailPage")
                    .withParam("topicId", topic.id)
                    .navigate()
            // Global properties are copied into a new map, so topic_id is added without changing
            // the map they came from.
            UtTrackHelper.track("视频播放页", "点击话题详情", HashMap<String, Any>().also {
                it.putAll(getGlobalProperties())
                it["topic_id"] = topic.id
            })
        }

        override fun onClickShare(bean: FeedVO) {
            if (bean.videoDeleted) {
                //原作品被删除
                ToastUtil.show(R.string.whale_work_was_deleted)
                return
            }
            // The work is stored in the holder before clickShare runs.
            UserWorkHolder.setUserWork(bean.userWorkResp)
            UtTrackHelper.track("视频播放页", "点击分享", getGlobalProperties())
            clickShare(bean)
        }

        override fun onClickBarrage(voiceBarrage: VoiceBarrage?) {

            // Works on a mutable copy of the barrage properties.
            val properties = getBarrageProperties().toMutableMap()
            // A null barrage or field is stringified, not skipped. For example, a null duration
            // sends the four-letter text "null" as comment_duration.
            properties["fake_comment_id"] = voiceBarrage?.commentId.toString()
            properties["comment_id"] = voiceBarrage?.apiCommentId.toString()
            properties["comment_duration"] = voiceBarrage?.duration.toString()
            properties["comment_author_id"] = (voiceBarrage?.mUser?.user_id).toString()
            properties["is_thumbup"] = voiceBarrage?.mIsFav.toString()

            UtTrackHelper.track("视频播放页", "点击编辑弹幕", properties)
        }

        override fun onClickPlaySame(bean: FeedVO) {
            mCurrentFeedHighWay?.report(FeedOperationType.ClickSingPlay)
            UtTrackHelper.track("视频播放页", "点击搓同款", getGlobalProperties())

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

        override fun onLongClickToRecordComment(feedVO: FeedVO) {
            mCurrentFeedHighWay?.report(FeedOperationType.ClickVoiceComment)
            recordComment(feedVO)
        }

        override fun onTouchStatus(status: Int) {
            mCommentRecordFragment?.updateTouchStatus(status)
        }

        override fun onCommentRecordEnable(enable: Boolean) {
            (activity as? CommentRecordButton.OnRecordChangedStateListener)?.onCommentRecordEnable(enable)
        }

        override fun onSlidingEventClose(enable: Boolean) {
            (activity as? CommentRecordButton.OnRecordChangedStateListener)?.requestViewPagerDisallowTouchEvent(enable)
        }
    }

    private val mOnVisibilityChangeListener = object : SeekBarView.OnVisibilityChangeListener {
        override fun onSeekBarChange(visibility: Int) {
            if (visibility == View.VISIBLE) {
                showStateView()
            } else {
                hideStateView()
            }
        }

        // While the time view shows, feed content and the tab bar hide. When it hides, content
        // returns, but an in-progress comment recording hides it again and keeps the tab bar
        // hidden.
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

    private val mOnSeekFinishListener = object : SeekBarView.OnSeekFinishListener {
        // Barrage playback resumes after a seek only if barrages are enabled. onStartSeek always
        // pauses it, so a disabled barrage stays paused.
        override fun seekTo(position: Int) {
            seekCurrentFeedTo(position)
            if (mBarrageViewModel?.isBarrageEnabled() == true) {
                mBarrageViewModel?.setBarragePlaying(true)
            }
        }

        override fun onStartSeek() {
            mBarrageViewModel?.setBarragePlaying(false)
        }

    }

    private val showLoadingViewRunnable: Runnable = Runnable {
        loadingView.visibility = View.VISIBLE
    }

    private var mAdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            // Only an insert at position 0 during a refresh restarts playback, so load-more
            // appends never do. The flag clears on the first match. Removing before posting keeps
            // a single pending findToPlay(0) even if several such inserts arrive within 50 ms.
            if (positionStart == 0 && mIsRefresh) {
                ProcessUtil.mainHandler.removeCallbacks(mRunnable)
                ProcessUtil.mainHandler.postDelayed(mRunnable, 50)
                mIsRefresh = false
            }
        }
    }

    private var mRunnable = Runnable {
        findToPlay(0)
    }

}
