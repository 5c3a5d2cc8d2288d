package com.sl.whale.module.feed.list.ui

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.common.view.BindPhoneTipsView
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.sl.whale.module.feed.barrage.ui.BarrageView
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.barrage.viewmodel.VoiceBarrageViewModel
import com.sl.whale.module.feed.comment.ui.WhaleVoiceCommentFragment
import com.sl.whale.module.feed.list.model.FeedPlaybackState
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.product.viewmodel.ShakeBarrageViewModel
import com.sl.whale.module.feed.list.ui.seekbar.SeekBarView
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.home.main.viewmodel.WhaleHomeViewModel
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.common.service.paging.PagedListAdapter

/**
 * Abstract base for paged video feed screens. It also supplies the page name and page properties
 * used for tracking.
 */
abstract class WhaleVideoListFragment : BasePagedListFragment<Any, BaseResp<ArrayList<UserWorkResp>>, Any>(),
        IWhalePageNameHolder,
        IPagePropertyHolder {

    protected var mPagedListAdapter: PagedListAdapter? = null
    private var mCurrentMediaBean: FeedPlaybackState? = null
    var mBarrageViewModel: BarrageViewModel? = null
    lateinit var mVoiceBarrageViewModel: VoiceBarrageViewModel
    protected var mWhaleShakeViewModel: ShakeBarrageViewModel? = null
    var mBarrageView: BarrageView? = null
    protected var mRecyclerView: RecyclerView? = null
    var mCurrentFeedVO: FeedVO? = null

    protected open var isVisibleToUser: Boolean = false
    /**
     * Handler() with no argument binds to the Looper of the thread that constructs the fragment,
     * so posted work runs on that thread.
     */
    var mHandler: Handler = Handler()
    protected var mBindPhoneWindow: BindPhoneTipsView? = null
    var currentFeedChangeListener: OnCurrentFeedChangeListener? = null

    private var isFragmentResumed: Boolean = false
    private lateinit var layoutManager: VideoLayoutManager
    private var mCommentRecordFragment: WhaleVoiceCommentFragment? = null
    private var mHomeViewModel: WhaleHomeViewModel? = null
    private var mIsFront: Boolean = false
    private lateinit var mLayoutBarrageSeparate: View
    private var mWaitAnimatorToPlayVideoPosition: Int = 0
    private var mLeavePauseVideo: Boolean = false
    private val mOnVisibilityChangeListener: SeekBarView.OnVisibilityChangeListener
    private val mOnSeekFinishListener: SeekBarView.OnSeekFinishListener
    private var mRunnable: Runnable? = null

    companion object

    override fun initListener() {
        mSeekBarView.setMOnVisibilityChangeListener(mOnVisibilityChangeListener)
        mSeekBarView.setMOnSeekFinishListener(mOnSeekFinishListener)
        // If mBindPhoneWindow is still null here, no click listener is attached, and this method
        // does not retry.
        mBindPhoneWindow?.setOnClickBindPhoneViewListener(object : BindPhoneTipsView.OnClickBindPhoneViewListener {
            override fun onClickBindButton() {
                // The source label passed here matches block_refer in the tracking params below.
                // Keep the two strings equal.
                BindPhoneNavigator.navigateToBind("视频播放页_横幅", true)
                val param = HashMap<String, String>()
                param["refer"] = "视频播放页"
                // With no current feed the id falls back to an empty string, because the HashMap
                // values are non-null Strings.
                param["video_id"] = mCurrentFeedVO?.id ?: ""
                param["block_refer"] = "视频播放页_横幅"
                UtTrackHelper.commitTrack("绑定手机横幅", "点击绑定", param)
            }

            override fun onClickClose() {
                // Clears the banner's visibility flag before hiding it.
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

    fun isSeekBarShowing(): Boolean {
        return mSeekBarView.isShow()
    }

    override fun getRecyclerViewId(): Int {
        return R.id.feedsRefreshRecycler
    }

    override fun getStateViewId(): Int {
        return R.id.layout_state
    }

    /**
     * The layout from getLayoutId() must contain R.id.feedsRefreshRecycler and R.id.layout_state,
     * because getRecyclerViewId() and getStateViewId() return those ids.
     */
    override fun onContentViewInit(layoutInflater: LayoutInflater?, viewGroup: ViewGroup?,
                                   bundle: Bundle?): View {
        return inflaterView(layoutInflater, getLayoutId(), viewGroup)
    }

}
