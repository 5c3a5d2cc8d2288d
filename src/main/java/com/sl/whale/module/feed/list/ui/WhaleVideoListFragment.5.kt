package com.sl.whale.module.feed.list.ui

import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.common.util.extension.observeBy
import com.sl.whale.component.appmonitor.WhaleFeedMonitor
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.manager.ForegroundTracker
import com.sl.whale.module.adtail.AdTailStateChecker
import com.sl.whale.module.feed.barrage.ui.BarrageBaseOperateFragment
import com.sl.whale.module.feed.barrage.ui.BarrageOffsetFragment
import com.sl.whale.module.feed.barrage.ui.BarrageView
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.VoiceBarrageViewModel
import com.sl.whale.module.feed.list.model.FeedPlaybackState
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.viewholder.BaseNewFeedViewHolder
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.feed.list.workflow.WorkListViewModel
import com.sl.whale.module.home.main.viewmodel.WhaleHomeViewModel
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.a.d

abstract class WhaleVideoListFragment : BasePagedListFragment<Any, BaseResp<ArrayList<UserWorkResp>>, Any>(), IWhalePageNameHolder, IPagePropertyHolder {
    private var mIsFront = false // 当前页面是否在前台
    var isFragmentResumed = false
    private var mBarrageView: BarrageView? = null
    private var mIsManualPause = false // 是否人工暂停
    /**
     * 是否可见
     */
    protected var isVisibleToUser = false
    private var mCurrentPosition = 0 // 当前item的位置
    private var mCurrentFeedVO: FeedVO? = null
    private var mRecyclerView: RecyclerView? = null
    private var mCurrentMediaBean: FeedPlaybackState? = null // 当前在播的视频
    private var mHomeViewModel: WhaleHomeViewModel? = null
    var mBarrageViewModel: BarrageViewModel? = null
    lateinit var mVoiceBarrageViewModel: VoiceBarrageViewModel

    private var mLeavePauseVideo = false // 离开页面的时候是否页面暂停

    fun isVideoPlaying(): Boolean {
        return mFeedPlayer.isPlaying
    }

    private fun resumePlayer() {
        // Playback stays off while the tail frame shows, while the app is in the background, or
        // after a manual pause. Any one of these wins over every caller.
        if (AdTailStateChecker.isTailFrameShowing() || !ForegroundTracker.isForeground || mIsManualPause) {
            //视频尾帧出现的时候（包含非自动续播逻辑下），不开启播放视频
            //App在后台，不开启播放视频
            return
        }
        // A null current item means nothing has played yet, so playback starts from position 0
        // instead of resuming.
        if (mCurrentMediaBean == null) {
            //第一次进入Home时来进行视频素材的播放
            findToPlay(0)
        } else {
            mFeedPlayer?.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        // This is cleared before the visibility callback below, so that callback always receives
        // false for resumed.
        isFragmentResumed = false
        // Pausing on leave is conditional. Once the bottle switch turns it off, leaving the page
        // keeps the video running.
        if (mLeavePauseVideo) {
            onVisibleToUser(isVisibleToUser, isFragmentResumed)
            mFeedPlayer?.pause()
        }
        loadingView.visibility = View.GONE
        getCurNewFeedViewHolder()?.resetRecordState()
    }

    override fun onStop() {
        // The player is paused on stop only while the bottle dialog activity is shown. onStart
        // resumes only in that same case.
        if (isBottleDialogActivityShow()) {
            mFeedPlayer?.pause()
        }
        super.onStop()
    }

    override fun onStart() {
        if (isBottleDialogActivityShow()) {
            resumePlayer()
        }
        super.onStart()
    }

    open fun resumePlay() {
        mCurrentMediaBean?.let {
            if (!mFeedPlayer.isPlaying) {
                // The manual-pause flag is cleared only when there is a current item that is not
                // playing. The seek bar is told "playing" either way.
                mIsManualPause = false
                mFeedPlayer.play(it)
            }
        }
        mSeekBarView.onFeedPlayStateChange(true)
    }

    open fun pausePlayer() {

        mFeedPlayer.doPause()
        loadingView.visibility = View.GONE
        mSeekBarView.onFeedPlayStateChange(false)
    }

    override fun onNewPause() {
        super.onNewPause()
        mIsFront = false
        if (mLeavePauseVideo) {
            UtTrackHelper.commitTrack("视频播放页", "停止播放", getGlobalProperties())
            mFeedPlayer?.pause()
        }
        loadingView.visibility = View.GONE
    }

    private fun initObserver() {
        lifecycle.run {
            addObserver(mSeekBarView)
        }
        mVoiceBarrageViewModel.run {
            seekFlag.observe(this@WhaleVideoListFragment, Observer {
                // Only an explicit false shows the barrage layout. True or null hides it.
                if (it == false) {
                    (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.showBarrageLayout(true)
                } else {
                    (getRealViewHolder(mCurrentPosition) as? BaseNewFeedViewHolder)?.showBarrageLayout(false)
                }
            })
            hiddenBarrages.observe(this@WhaleVideoListFragment, Observer {
                // The layout and offset panel close only when no barrage is current. Otherwise the
                // hidden event is ignored.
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

        mBarrageViewModel?.bindPhoneSkinLiveData?.observe(this, Observer {
            if (it != null) {
                // The restore flag is set before the skin info is forwarded to the home view
                // model.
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
        getBarrageOperateViewModel()?.also {
            it.separateStateData?.observeBy(this, { separated ->
                mBarrageView?.visibility = if (separated == true) View.GONE else View.VISIBLE
            })
        }

        mVoiceBarrageViewModel.statusResult.observeBy(this, {
            // Action 1 hides all views and 2 restores them. Any other value or null does nothing.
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

    @Suppress("UNCHECKED_CAST")
    protected fun getRealViewHolder(position: Int): ILegoViewHolder? {
        // This returns null when the list is not set, when no holder is bound at that position, or
        // when the holder is not a d.
        val viewHolder = mRecyclerView?.findViewHolderForAdapterPosition(position)
        return if (viewHolder is d<*, *>) {
            (viewHolder as d<*, ILegoViewHolder>).a()
        } else {
            null
        }
    }


    private fun removeVideoView() {
        // The clear event uses the current item before the player stops. The container is detached
        // only if it has a parent.
        publishClearEvent(mCurrentMediaBean)
        mFeedPlayer?.stop()
        mVideoContainer.parent?.run {
            (this as ViewGroup).removeView(mVideoContainer)
        }
        mCurrentFeedVO?.run {
            // The monitor is ended with the current feed's id. Nothing is ended when there is no
            // current feed.
            WhaleFeedMonitor.instance.endFeedMonitor(this.id)
        }
    }

    private fun removeBarrageView() {
        mBarrageView?.reset()
        mBarrageView?.parent?.apply {
            (this as? ViewGroup)?.run {
                // This removes every child of the barrage view's parent, not only the barrage view
                // itself.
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

    companion object {

    }

}
