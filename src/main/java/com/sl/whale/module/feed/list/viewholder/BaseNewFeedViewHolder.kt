/*
 * Base for a full-screen feed view holder. It inflates a layout chosen by the subclass, finds
 * views by subclass-supplied ids and drives a list of IFeedItem modules (lyric and auto-adapt by
 * default) through init, bind, attach, detach and destroy. initView must come first: it finds the
 * views before building the items, so AutoAdaptFeedItem receives them, and then registers the
 * holder on EventCenter2. Main-thread bus events either patch flags on the bound FeedVO or drive
 * mixed-stream playback. Playback events swap the default background for the video container and
 * report play and second-play statistics to WhaleFeedMonitor.
 */
package com.sl.whale.module.feed.list.viewholder

import android.os.Bundle
import android.os.SystemClock
import android.support.annotation.CallSuper
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.component.appmonitor.BaseMonitor
import com.sl.whale.component.appmonitor.WhaleFeedMonitor
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.feed.barrage.ui.BarrageView
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.VoiceBarrageViewModel
import com.sl.whale.module.feed.drift.ui.RequestBarrageDriftBottleDialog
import com.sl.whale.module.feed.list.event.ContentIdEvent
import com.sl.whale.module.feed.list.event.FeedStateEvent
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.ui.seekbar.SeekBarView
import com.sl.whale.module.feed.list.viewholder.item.AutoAdaptFeedItem
import com.sl.whale.module.feed.list.viewholder.item.IFeedItem
import com.sl.whale.module.feed.list.viewholder.item.ILrcFeedItemCallback
import com.sl.whale.module.feed.list.viewholder.item.LyricFeedItem
import com.sl.whale.module.profile.event.TopicVideoTopEvent
import com.sl.whale.module.profile.event.VideoPublicEvent
import com.sl.whale.module.profile.event.VideoTopEvent
import com.sl.whale.module.profile.event.WhaleUpdateVideoEvent
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.uikit.lego.IDestroyLegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.ILifecycleLegoViewHolder
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.ProcessUtil
import com.selvanix.music.util.logtrack.LogTrack
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 全屏 Feed 的基础 ViewHolder：管理歌词、自适应背景等 IFeedItem 的生命周期，
 * 并响应混合流播放事件。
 */
abstract class BaseNewFeedViewHolder : ILegoViewHolder, ILifecycleLegoViewHolder, IDestroyLegoViewHolder, ILrcFeedItemCallback {
    // 播放器根视图容器
    protected var mRootView: ViewGroup? = null
    /**
     * Built in initFeedItem; seekLrcTo and the playback events reach the lyric module through this
     * field.
     */
    protected var mLrcItem: LyricFeedItem? = null
    protected var mAutoItem: AutoAdaptFeedItem? = null

    // 新版全屏要求会一屏放一个，一个ViewHolder会放一个巨大模糊背景和视频页面
    private var mImageDefaultBackground: RemoteImageView? = null
    // 自适应右下角模糊的image
    private var mImageBlurBackground: ImageView? = null
    /**
     * Bottom spacer handed to AutoAdaptFeedItem together with both background images and the root.
     */
    private var mBlurBgBottomSpace: Space? = null

    // 新版全屏播放器容器
    private var mVideoContainerView: FrameLayout? = null
    // 弹幕缩容的容器
    private var mBarrageContainerView: FrameLayout? = null

    /**
     * Lifecycle callbacks reach the items in insertion order, and every loop uses a safe call, so
     * null entries are skipped rather than failing.
     */
    protected var mLifeItem: ArrayList<IFeedItem?> = ArrayList()

    // 主要是统计时间
    var mFeedStatus: FeedItemState = FeedItemState()
    // 需要响应的事件回调
    var mIClickCallBack: IFeedClickCallBack? = null
    /**
     * Model from the latest bindData; every event handler compares incoming ids against it.
     */
    var mFeedVO: FeedVO? = null
    // 初始化提供，还可以获取FEED
    var mSessionId: Long = 0
    var mBarrageViewModel: BarrageViewModel? = null
    var mVoiceBarrageViewModel: VoiceBarrageViewModel? = null

    @CallSuper
    override fun initView(viewGroup: ViewGroup?): View {
        // attachToRoot is false because the list adds the returned view to the parent itself.
        val itemView = LayoutInflater.from(viewGroup?.context).inflate(getLayoutId(), viewGroup, false)
        findViews(itemView)
        // Items are built after findViews, so their constructors receive real views, and they are
        // registered before initItemView walks mLifeItem.
        initFeedItem()
        registerFeedItemLife(mLifeItem)
        initItemView()

        // Registration happens only after all items exist; onDestroy unregisters.
        EventCenter2.getInstance().register(this)
        return itemView
    }

    @CallSuper
    open fun initFeedItem() {
        val lrc = LyricFeedItem(mFeedStatus)
        lrc.setLrcFeedCallback(this)
        mLrcItem = lrc
        // findViewById returns null for an id missing from the layout, so any of these may be null
        // here.
        mAutoItem = AutoAdaptFeedItem(mImageDefaultBackground, mImageBlurBackground, mBlurBgBottomSpace, mRootView)
    }

    @CallSuper
    open fun registerFeedItemLife(lifeItem: ArrayList<IFeedItem?>) {
        mLifeItem.add(mLrcItem) // 字幕模块
        mLifeItem.add(mAutoItem) // 自适应模块
    }

    /**
     * If no root view was found, no item ever receives initView.
     */
    private fun initItemView() {
        val rootView = mRootView
        if (rootView != null) {
            for (itemView in mLifeItem) {
                itemView?.initView(rootView)
            }
        }
    }

    private fun findViews(itemView: View) {
        mRootView = itemView.findViewById<ViewGroup>(getRootViewId())

        mVideoContainerView = itemView.findViewById<FrameLayout>(getVideoContainerViewId())
        mBarrageContainerView = itemView.findViewById<FrameLayout>(getBarrageContainerViewId())

        mImageDefaultBackground = itemView.findViewById<RemoteImageView>(getDefaultImageViewId())
        mImageBlurBackground = itemView.findViewById<ImageView>(getDefaultImageBlurViewId())
        mBlurBgBottomSpace = itemView.findViewById<Space>(getBlurBottomViewId())
    }

    @CallSuper
    override fun bindData(model: Any?, position: Int, extra: Bundle?) {
        // Models of any other type are ignored, leaving the previous FeedVO and state in place.
        if (model is FeedVO) {
            mFeedStatus.visible = false

            mFeedVO = model

            // 不论怎样黑灰色背景要显示的
            mImageDefaultBackground?.visibility = View.VISIBLE
            // Resets the playing time recorded by WHALE_MIX_PLAYING for the newly bound feed.
            mFeedStatus.exposureTime = 0L
            // 曝光
            mIClickCallBack?.impresssion(model)

            // 删除了视频的点击屏蔽
            mRootView?.isClickable = !model.videoDeleted

            // Cleared on each bind so the next WHALE_MIX_START_PLAY turns comment recording on
            // once.
            isOpenCommentRecordEnable = false
            // item绑定数据
            onBindFeedItem(model, position, extra)
        }
    }

    private fun onBindFeedItem(model: FeedVO, position: Int, extra: Bundle?) {
        for (itemView in mLifeItem) {
            itemView?.onBind(model, position, extra, mIClickCallBack)
        }
    }

    @CallSuper
    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
        onItemViewDetachedToWindow(viewHolder)
    }

    @CallSuper
    override fun onViewAttachedToWindow(viewHolder: ILegoViewHolder) {
        onItemViewAttachedToWindow()
    }

    private fun onItemViewAttachedToWindow() {
        for (itemView in mLifeItem) {
            itemView?.onViewAttachedToWindow()
        }
    }

    private fun onItemViewDetachedToWindow(viewHolder: ILegoViewHolder) {
        for (itemView in mLifeItem) {
            itemView?.onViewDetachedFromWindow(viewHolder)
        }
    }

    var isOpenCommentRecordEnable: Boolean = false

    @LayoutRes
    abstract fun getLayoutId(): Int

    @IdRes
    abstract fun getRootViewId(): Int
    @IdRes
    abstract fun getVideoContainerViewId(): Int
    @IdRes
    abstract fun getBarrageContainerViewId(): Int
    @IdRes
    abstract fun getDefaultImageViewId(): Int
    @IdRes
    abstract fun getDefaultImageBlurViewId(): Int
    @IdRes
    abstract fun getBlurBottomViewId(): Int

    /**
     * The player view fills the container, but the container stays INVISIBLE and the default
     * background visible until toMixPlay swaps them after a frame event.
     */
    fun addPlayerVideoView(viewGroup: ViewGroup?) {
        if (viewGroup != null) {
            viewGroup.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            mVideoContainerView?.addView(viewGroup)
            mImageDefaultBackground?.visibility = View.VISIBLE
            mVideoContainerView?.visibility = View.INVISIBLE
        }
    }

    /**
     * Removing all views from the barrage view's current parent detaches it so that addView does
     * not meet a view that already has a parent. Note that any siblings are removed too. The view
     * is laid out from x 0 and getBarrageTop to the screen width and getBarrageBottom.
     */
    fun addBarrageView(barrageView: BarrageView?, reset: Boolean = true) {
        if (barrageView != null) {
            barrageView.showBarrageOperationPanelOnClick = showBarrageOperationPanelOnClick()
            barrageView.resize(0, getBarrageTop(), DensityUtil.getScreenWidth(), getBarrageBottom())
            val barrageContainerView = mBarrageContainerView
            if (barrageContainerView != null) {
                val temp = barrageView.parent as? ViewGroup
                temp?.removeAllViews()
                barrageContainerView.addView(barrageView)
                if (reset) {
                    barrageView.reset()
                }
            }
        }
    }

    /**
     * Default barrage band is 210dp to 610dp; subclasses override these to move it.
     */
    open fun getBarrageTop(): Int {
        return 210.dpToPx()
    }

    open fun getBarrageBottom(): Int {
        return 610.dpToPx()
    }

    open fun showBarrageOperationPanelOnClick(): Boolean {
        return true
    }

    /**
     * 显示点赞、评论、关注、头像、描述栏，
     * 通过控件本身的visible和gone来处理显示与隐藏。
     */
    @CallSuper
    open fun showFeedContent(playerTime: Boolean = false) {
        mFeedStatus.visible = false
    }

    open fun showDriftBottleGuideFollow() {
    }

    open fun showDriftBottleTip(onDismissListener: RequestBarrageDriftBottleDialog.OnDismissListener? = null) {
    }

    /**
     * Subclasses must call super so the lyric item follows the seek position.
     */
    @CallSuper
    open fun seekLrcTo(pos: Int) {
        mLrcItem?.seekLyric(pos)
    }

    open fun showBarrageLayout(visible: Boolean) {

    }

    open fun hideStateView() {

    }

    open fun showStateView() {

    }

    open fun resetStateView() {

    }

    /**
     * 隐藏点赞、评论、关注、头像、描述栏，
     * 通过控件本身的visible和gone来处理显示与隐藏。
     */
    @CallSuper
    open fun hideFeedContent(playerTime: Boolean = false) {
        mFeedStatus.visible = true
    }

    open fun addSeekProgressBarView(seekBarView: SeekBarView?) {
    }

    open fun setBgColor(resId: Int) {

    }

    open fun commentIsRecording(): Boolean {
        return false
    }

    open fun setDragging(isDragging: Boolean) {
    }

    open fun initCommentRecordItem() {
    }

    open fun setCommentRecordEnable(isEnable: Boolean) {
    }

    open fun resetRecordState() {

    }

    /*********************************
     * 事件处理 *
     **********************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: ContentIdEvent) {
        // Any exception is caught and printed, so the handler never throws to the bus.
        try {
            val id = event.contentId
            // Only the bound feed reacts; when nothing is bound, the event id is compared with
            // null.
            if (id != mFeedVO?.id) {
                return
            }
            // Restores the background cover, clears the recorded playing time and stops the lyric
            // scrolling for this feed.
            mImageDefaultBackground?.visibility = View.VISIBLE
            mFeedStatus.exposureTime = 0L
            // 停止歌词滚动
            mLrcItem?.stopLyric()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: WhaleUpdateVideoEvent) {
        val feedVO = mFeedVO
        // Updates only the feed whose videoId matches; update types other than BARRAGE are
        // ignored.
        if (feedVO == null || feedVO.videoId != event.videoId) {
            return
        }

        when (event.type) {
            WhaleUpdateVideoEvent.UpdateType.BARRAGE -> mFeedVO?.isDanmuOpen = event.value
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: VideoTopEvent) {
        val feedVO = mFeedVO
        if (feedVO == null || feedVO.videoId != event.videoId) {
            return
        }

        // Copies the top flag onto the bound model when the video ids match.
        mFeedVO?.videoTop = event.isVideoTop
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: TopicVideoTopEvent) {
        val feedVO = mFeedVO
        if (feedVO == null || feedVO.videoId != event.videoId) {
            return
        }

        // Same id check as above, for the topic-level top flag.
        mFeedVO?.isTopicTop = event.isVideoTopOfTopic
    }

    /*********************************
     * 事件处理 *
     **********************************/
    /*********************************
     * 混合流的内容处理 *
     ***********************************/
    @CallSuper
    open fun onMixPlayRealStart() {

    }

    @CallSuper
    open fun onMixPlaying(playingTime: Long) {

    }

    @CallSuper
    open fun onMixPausePlay() {
    }

    @CallSuper
    open fun onMixFinishPlay() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FeedStateEvent) {
        // Filters run in order: deleted video, then session (timestamp), then content id
        // (subtitle).
        if (mFeedVO?.videoDeleted == true) {
            // 视频删除了就不播放了
            return
        }

        if (event.timestamp != mSessionId) {
            return
        }

        if (event.subtitle != mFeedVO?.id) {
            return
        }
        val id: String = mFeedVO?.id ?: ""

        when (event.title) {
            "WHALE_MIX_PAUSE_PLAY" -> onMixPausePlay()
            "WHALE_MIX_RENDERING_VIEW_FIRST_FRAME" -> {
                // 容器渲染第一帧
                val videoId = id
                // Delayed by 50 ms with the id and progress captured now, so a later rebind cannot
                // change which id toMixPlay reports.
                ProcessUtil.mainHandler.postDelayed(Runnable { toMixPlay(videoId, event.progress) }, 50L)
            }
            "WHALE_MIX_PLAYING" -> {
                // sourceType carries the playing time here; it is stored as exposureTime and
                // passed to subclasses.
                mFeedStatus.exposureTime = event.sourceType.toLong()
                onMixPlaying(mFeedStatus.exposureTime)
                mLrcItem?.refreshLyric()
            }
            "WHALE_MIX_START_PLAY" -> {
                if (event.isPlaying) {
                    onMixPlayRealStart()

                    val map = HashMap<String, Any?>()
                    map["video_id"] = id
                    map["kbps"] = event.progress
                    WhaleFeedMonitor.getInstance.alarmPlayState(map)

                    // Guarded by the flag so repeated start events enable recording only once per
                    // bind.
                    if (!isOpenCommentRecordEnable) {
                        setCommentRecordEnable(true)
                        isOpenCommentRecordEnable = true
                    }
                }
            }
            "WHALE_MIX_VIDEO_SECOND_FRAME" -> {
                LogTrack.log("xyoukuvideo", "WHALE_MIX_VIDEO_SECOND_FRAME event.id : " + event.subtitle)

                val videoId = id
                ProcessUtil.mainHandler.postDelayed(Runnable { toMixPlay(videoId, event.progress) }, 50L)
                // Unlike the start-play branch, this enables recording on every second-frame
                // event.
                setCommentRecordEnable(true)
                isOpenCommentRecordEnable = true
            }
            "WHALE_MIX_COMPLETE_PLAY" -> {
                mLrcItem?.refreshLyric()
                onMixFinishPlay()
                // Stores the finished id in title; a later frame event for the same id then skips
                // the second-play statistic in toMixPlay.
                mFeedStatus.title = id
            }
            "WHALE_MIX_PLAYING_ERROR" -> {
                val failMap = HashMap<String, Any?>()
                failMap["baseInfo"] = mFeedVO
                failMap["kbps"] = event.progress
                failMap["errorCode"] = event.source
                failMap["errorMsg"] = event.extra
                // Error code, message, bitrate and the whole model go to both monitors.
                BaseMonitor.reportPlayingError(failMap)
                WhaleFeedMonitor.getInstance.alarmPlayStateFailure(failMap, event.source, event.extra)
            }
            else -> {
            }
        }
    }

    /**
     * Shows the video container over the background. It then reports a second-play statistic
     * unless title already holds this same non-empty id. The start offset is converted from
     * milliseconds to whole seconds by truncation, e.g. 12500 gives 12, and a missing
     * startPosition counts as 0. The interval is taken from the monitor using the current
     * elapsedRealtime.
     */
    private fun toMixPlay(id: String, progress: Double) {
        mImageDefaultBackground?.visibility = View.INVISIBLE
        mVideoContainerView?.visibility = View.VISIBLE

        if (mFeedStatus.title == id
                && !TextUtils.isEmpty(mFeedStatus.title)) {
            // 都重复进来了，肯定不需要第二次统计
            LogTrack.log("BaseViewMonitor", "same videoId")
        } else {
            val seconds = ((mFeedVO?.startPosition ?: 0) / 1000.0).toInt()
            val interval = WhaleFeedMonitor.getInstance.consumeSecondPlayInterval(id, SystemClock.elapsedRealtime())
            WhaleFeedMonitor.getInstance
                    .statSecondPlay(id, BaseApplication.getApplication().networkType, interval, progress, seconds)
        }
    }
    /*********************************
     * 混合流的内容处理 *
     **********************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMain(event: VideoPublicEvent) {
        val feedVO = mFeedVO
        if (feedVO == null || feedVO.videoId != event.videoId) {
            return
        }

        mFeedVO?.isPublic = event.isPublic
        // A video made private also loses its top flag, set to 0.
        if (!event.isPublic) {
            mFeedVO?.videoTop = 0
        }
    }

    @CallSuper
    override fun onDestroy(viewHolder: ILegoViewHolder) {
        // Items are destroyed before the bus registration is removed.
        onItemDestroy()
        EventCenter2.getInstance().unregister(this)
    }

    private fun onItemDestroy() {
        for (itemView in mLifeItem) {
            itemView?.onDestroy()
        }
    }
}
