package com.sl.whale.module.feed.list.ui

import android.support.annotation.StringRes
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.component.appmonitor.WhaleFeedMonitor
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.component.windvane.WVTransparentUCWebViewActivity
import com.sl.whale.data.api.BaseResp
import com.sl.whale.manager.ForegroundTracker
import com.sl.whale.module.adtail.AdTailStateChecker
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.feed.list.model.FeedPlaybackState
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.viewholder.BaseNewFeedViewHolder
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.feed.list.workflow.WorkListViewModel
import com.selvanix.core.network.NetworkStateMonitor
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.eventcenter.EventCenter
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.UIHandler

// Fragment that hosts the video feed list: starts playback of the selected feed, shows and hides
// the bind-phone tips and feed content, seeks, checks the network, handles resume and cleans up
// when the fragment is destroyed.
abstract class WhaleVideoListFragment : BasePagedListFragment<Any, BaseResp<ArrayList<UserWorkResp>>, Any>(),
        IWhalePageNameHolder, IPagePropertyHolder {

    open fun findToPlay(position: Int) {
        // Playback starts only when the fragment is resumed and visible, a video activity is in
        // front and no ad tail is showing. Otherwise the position is stored so playback can be
        // tried later.
        if (isFragmentResumed && isVisibleToUser() && isVideoActivityShow() && !AdTailStateChecker.isShowing()) {
            checkNetWork()
            removeVideoView()
            removeBarrageView()
            removeSeekBarView()
            val viewHolder = getRealViewHolder(position)
            getLoadingView().visibility = View.GONE
            // Cleared before the view holder and item casts, so a position that isn't a
            // BaseNewFeedViewHolder or FeedVO leaves no stale current feed or media.
            mCurrentMediaBean = null
            mCurrentFeedVO = null
            mBarrageViewModel?.reset()
            mHomeViewModel?.setGuideDismissed(false)
            // "== false" keeps the window's visibility unchanged when there is no
            // WorkListViewModel.
            if (currentViewModel?.supportsDuet() == false) {
                mBindPhoneWindow?.needVisible(false)
            }
            if (viewHolder is BaseNewFeedViewHolder) {
                viewHolder.addBarrageView(mBarrageView)
                mParentBarrageView = null
                viewHolder.addPlayerVideoView(getMVideoContainer())
                viewHolder.addSeekProgressBarView(getMSeekBarView())
                val data = mPagedListAdapter?.getRealItem(position) as? FeedVO
                data?.apply {
                    WhaleFeedMonitor.get().recordSnapChangeTime(id)
                    mCurrentFeedVO = data
                    currentFeedChangeListener?.onFeedChange(mCurrentFeedVO)

                    mIsManualPause = false
                    val mediaBean = makeMediaBean(this)
                    mCurrentMediaBean = mediaBean
                    val feedHighwayReporter = makeFeedHighWay(this)
                    // The reporter is replaced only when its parameters differ, so the existing
                    // instance is kept for the same feed.
                    if (mCurrentFeedHighWay?.isSameParam(feedHighwayReporter.toParam()) != true) {
                        mCurrentFeedHighWay = feedHighwayReporter
                    }
                    mCurrentFeedVO?.let {
                        getCurNewFeedViewHolder()?.apply {
                            initCommentRecordItem()
                        }
                        getCurNewFeedViewHolder()?.setMIClickCallBack(mFeedClickCallBack)
                        mBarrageViewModel?.bindFeed(it, mCurrentMediaBean?.totalDuration ?: 0L)
                    }
                    // Muted media is never handed to the player, and mIsFront is left unchanged in
                    // that case.
                    if (!mediaBean.isMuted) {
                        mIsFront = true
                        getMFeedPlayer().play(mediaBean)
                    }
                }
            }
        } else {
            // Only the most recent request is kept. Each call overwrites the stored position.
            mWaitToPlayVideoPosition = position
        }
    }

    open fun initBindPhonePopWindow() {
        // Does nothing when the fragment is not attached to a context.
        if (context == null) return
        mBindPhoneWindow = view?.findViewById(R.id.view_bind_phone)
    }

    private val currentViewModel: WorkListViewModel?
        get() = onCreateViewModel() as? WorkListViewModel

    /**
     * 显示绑定手机弹窗
     */
    fun showBindPhonePopWindow(force: Boolean = false, @StringRes tips: Int? = null) {
        // While barrage is enabled, nothing is tracked or shown, even with force.
        if (mVoiceBarrageViewModel.getBarrageEnabled()) {
            return
        }
        // Force only sets the tips, the visibility flag and the exposure track. Showing still
        // depends on the phone not being bound.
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

    private fun isVideoActivityShow(): Boolean {
        return ForegroundTracker.currentActivity is IWhaleVideoActivity
    }

    private fun isBottleDialogActivityShow(): Boolean {
        return AppManager.getInstance().topActivity is WVTransparentUCWebViewActivity
    }

    fun showFeedViewHolderVoiceCommentGuideLottie() {
    }

    fun onFeedChange(feed: Any?) {
        getMSeekBarView().onFeedChange(feed)
    }

    fun onFeedScrollChange() {
        getMSeekBarView().onFeedScrollChange()
    }

    open fun onStartPlay(position: Int, any: Any?) {
        mCurrentFeedVO?.apply {
            mBarrageViewModel?.startWithFeed(this, mCurrentMediaBean?.totalDuration ?: 0L)
            mVoiceBarrageViewModel.setTrackParams(getBarrageProperties())
        }
        getMSeekBarView().onFeedChangePlay(position, any)
        resetStateView()
        // Feed content is shown only for a FeedPlaybackState payload.
        if (any is FeedPlaybackState) {
            showFeedContent()
            mHomeViewModel?.unReadGroupVisible?.setValue(true)
        }
        // While voice barrage is playing, every view is hidden again, even right after
        // showFeedContent.
        if (mVoiceBarrageViewModel.getPlaying()) {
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

    private fun resetBarrageView() {
        // Re-attaches only when the surface is invalid. removeAllViews clears every child of the
        // barrage view's parent, not just the barrage view.
        if (mBarrageView?.isSurfaceValid == false) {
            ((mBarrageView?.parent) as? ViewGroup)?.removeAllViews()
            (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.addBarrageView(mBarrageView, false)
        }
    }

    fun hideFeedContent(isRecord: Boolean = false) {
        (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.hideFeedContent(isRecord)
        hideBindPhoneWindow()
        // Without record and storage permission, the list swallows all touches so it can't scroll.
        // The tag marks this for showFeedContent.
        if (!PermissionUtil.hasRecordAndStoragePermission()) {
            mRecyclerView?.setOnTouchListener { _, _ -> true }
            mRecyclerView?.tag = "request_permission"
        }
        mWhaleShakeViewModel?.setShakeEnabled(false)
    }

    fun showFeedContent(isRecord: Boolean = false) {
        (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.showFeedContent(isRecord)
        showBindPhonePopWindow()
        // Only undoes the touch block set by hideFeedContent, which is detected by the tag.
        if (mRecyclerView?.tag != null) {
            mRecyclerView?.setOnTouchListener(null)
            mRecyclerView?.tag = null
        }
        mWhaleShakeViewModel?.setShakeEnabled(true)
    }

    /**
     * The position goes straight to the player. With autoPlay false, playback stays paused after
     * the seek.
     */
    fun seekCurrentFeedTo(position: Int, autoPlay: Boolean = true) {
        getMFeedPlayer().seekTo(position)
        resetStateView()
        UtTrackHelper.commitTrack("视频播放页", "拖动进度条", feedSeekProperties(mCurrentFeedVO, position))
        if (autoPlay) {
            resumePlay()
        }
    }

    private fun checkNetWork() {
        val netWorkType = NetworkStateMonitor.getInstance().getNetWorkType(ContextUtil.getContext())
        if (netWorkType == NetworkStateMonitor.NetWorkType.NONE) {
            ToastUtil.showToast(R.string.whale_network_break)
        }
    }

    override fun onNewResume() {
        super.onNewResume()
        mIsFront = true
        mCurrentFeedVO?.apply {
            // A deleted video is not resumed. With no current feed, the player resumes anyway.
            if (!videoDeleted) {
                resumePlayer()
            }
        } ?: resumePlayer()
    }

    override fun onDestroy() {
        // Drops pending main-handler messages with this what value so none run after destruction.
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
        getMVideoContainer().removeAllViews()
        mBarrageView?.destroy()
        // The player is released last, after the views that display it are removed.
        getMFeedPlayer().release()
    }

}
