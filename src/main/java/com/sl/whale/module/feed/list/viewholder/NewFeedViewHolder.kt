/*
 * A FeedVO cell that adds a play-state button, a double-click layer, a deleted-video hint and a
 * record-comment background to its BaseNewFeedViewHolder base. initFeedItem creates the feed item
 * components and registerFeedItemLife adds them to mLifeItem, so showFeedContent and
 * hideFeedContent can send a status change to each one. bindData resets the play button, then sets
 * or clears the click handlers based on videoDeleted, and finally passes the barrage view models
 * to the items. The base class's playback callbacks drive the play animation, the duet head player
 * and the stage boards. The pause animation is posted through mainHandler and removed again on
 * detach and destroy.
 */
package com.sl.whale.module.feed.list.viewholder

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.common.util.extension.hideAllViews
import com.sl.whale.common.util.extension.recoverAllViewsVisible
import com.sl.whale.common.view.PlayStateView
import com.sl.whale.component.ttpod.Sentence
import com.sl.whale.module.common.view.uikit.DoubleClickView
import com.sl.whale.module.feed.comment.ui.OnTouchStatusListener
import com.sl.whale.module.feed.drift.ui.RequestBarrageDriftBottleDialog
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.ui.seekbar.SeekBarView
import com.sl.whale.module.feed.list.viewholder.item.AntiSingItem
import com.sl.whale.module.feed.list.viewholder.item.BarrageItem
import com.sl.whale.module.feed.list.viewholder.item.CommentRecordFeedItem
import com.sl.whale.module.feed.list.viewholder.item.DoubleBoardFeedItem
import com.sl.whale.module.feed.list.viewholder.item.DreamBoardFeedItem
import com.sl.whale.module.feed.list.viewholder.item.DreamBoardV6FeedItem
import com.sl.whale.module.feed.list.viewholder.item.DuetHeadItem
import com.sl.whale.module.feed.list.viewholder.item.FeedItemHolder
import com.sl.whale.module.feed.list.viewholder.item.FeedItemView
import com.sl.whale.module.feed.list.viewholder.item.IFeedItem
import com.sl.whale.module.feed.list.viewholder.item.SeparateProductItem
import com.sl.whale.module.produce.jingbandv6.board.JingBandTypeChecker
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.IDestroyLegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.ILifecycleLegoViewHolder

@LegoViewHolder(bean = FeedVO::class)
class NewFeedViewHolder : BaseNewFeedViewHolder(), IDestroyLegoViewHolder, ILifecycleLegoViewHolder {
    /**
     * The components are created in initFeedItem and stay null before that, so every use goes
     * through a safe call.
     */
    private var mDuetIconItem: DuetHeadItem? = null
    private var mEditBarrageItem: BarrageItem? = null
    private var mOperateItem: FeedItemHolder? = null
    private var mProductInfoItem: FeedItemView? = null
    private var mFeedPlay: PlayStateView? = null
    private var mLayoutDeletedHint: View? = null
    private var mDoubleClickView: DoubleClickView? = null
    private var mRecordCommentBackground: View? = null
    private var mCommentRecordItem: CommentRecordFeedItem? = null
    private var mSeparateItem: SeparateProductItem? = null
    private var mAntiSingItem: AntiSingItem? = null
    private var mJingDreamBoardItem: DreamBoardFeedItem? = null
    private var mJingDoubleBoardItem: DoubleBoardFeedItem? = null
    private var mJingBandV6BoardItem: DreamBoardV6FeedItem? = null

    /**
     * Assigning this also passes the listener to the anti-sing item, if that item already exists.
     */
    var mOnPlayListener: AntiSingItem.OnPlayListener? = null
        set(value) {
            field = value
            mAntiSingItem?.setOnPlayListener(value)
        }

    /**
     * bindData copies this onto the play button, but only for feeds whose video is not deleted.
     */
    var mIPlayerStateChangeListener: PlayStateView.IPlayerStateChangeListener? = null

    //评论录音
    var mVoiceCommentTouchStatusListener: OnTouchStatusListener? = null
    /**
     * A single shared instance, so removeCallbacks in detach and destroy can cancel a pause
     * animation that was posted but has not run yet.
     */
    var mPauseRunnable: Runnable = object : Runnable {
        override fun run() {
            mFeedPlay?.animationToPause()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.whale_item_feed_new
    }

    override fun getRootViewId(): Int {
        return R.id.layout_root_view
    }

    override fun getVideoContainerViewId(): Int {
        return R.id.layout_video_container
    }

    override fun getBarrageContainerViewId(): Int {
        return R.id.layout_barrage_container
    }

    override fun getDefaultImageViewId(): Int {
        return R.id.whale_feed_logo
    }

    override fun getDefaultImageBlurViewId(): Int {
        return R.id.whale_feed_logo_blur
    }

    override fun getBlurBottomViewId(): Int {
        return R.id.blur_bg_space_bottom
    }

    /**
     * super inflates the root first; the lookups below depend on it. The nullable casts accept a
     * missing view, but a view of a different type throws.
     */
    override fun initView(viewGroup: ViewGroup?): View {
        var rootView = super.initView(viewGroup)
        mDoubleClickView = rootView.findViewById(R.id.double_click_view) as DoubleClickView?
        mFeedPlay = rootView.findViewById(R.id.whale_feed_play) as PlayStateView?
        mLayoutDeletedHint = rootView.findViewById(R.id.layout_deleted_hint)
        mRecordCommentBackground = rootView.findViewById(R.id.feed_comment_record_background)
        return rootView
    }

    /**
     * Makes the content visible again and drops any pending pause animation, so it cannot run
     * after the cell leaves the window.
     */
    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
        super.onViewDetachedFromWindow(viewHolder)
        showFeedContent()
        mainHandler.removeCallbacks(mPauseRunnable)
    }

    override fun onViewAttachedToWindow(p0: ILegoViewHolder) {
        super.onViewAttachedToWindow(p0)
        showFeedContent()
    }

    /**
     * The base items are set up by super first, so mAutoItem may already exist when its
     * constraints are adjusted below.
     */
    override fun initFeedItem() {
        super.initFeedItem()
        //初始化组件Item相应资源
        mDuetIconItem = DuetHeadItem()
        mEditBarrageItem = BarrageItem()
        mOperateItem = FeedItemHolder()
        mProductInfoItem = FeedItemView()
        mCommentRecordItem = CommentRecordFeedItem()
        mSeparateItem = SeparateProductItem()
        mAntiSingItem = AntiSingItem()


        mAutoItem?.adjustLayoutConstraints(R.id.whale_feed_play)

        mJingDreamBoardItem = DreamBoardFeedItem()
        mJingDoubleBoardItem = DoubleBoardFeedItem()
        mJingBandV6BoardItem = DreamBoardV6FeedItem()
    }

    /**
     * The start offset is the feed's beginTime, or 0 with no feed. On the first call, the end time
     * comes from the sentence: with beginTime 3000 and timeStamp 15000, the player runs with
     * offset 3000 and end 15000. It plays from the current position only when the content is not
     * hidden. Later calls just start it again.
     */
    override fun showDuetPartPlayer(sentence: Sentence) {
        val player = mDuetIconItem?.getHeadImagePlayer()
        val beginTime = mFeedVO?.beginTime ?: 0L
        player?.setStartOffset(beginTime.toLong())
        if (!mFeedStatus.isDuetShown) {
            player?.setEndTime(sentence.timeStamp)
            mFeedStatus.isDuetShown = true
            player?.start()
            if (!mFeedStatus.isContentHidden) {
                player?.play(mFeedStatus.currentPosition)
            }
        } else {
            player?.start()
        }
    }

    /**
     * The order of the adds is the order in which the forEach loops send status changes. This must
     * run after initFeedItem, or nulls are added; the loops skip those.
     */
    override fun registerFeedItemLife(lifeItem: ArrayList<IFeedItem?>) {
        super.registerFeedItemLife(lifeItem)
        mLifeItem.add(mDuetIconItem)
        mLifeItem.add(mEditBarrageItem)
        mLifeItem.add(mOperateItem)
        mLifeItem.add(mProductInfoItem)
        mLifeItem.add(mCommentRecordItem)
        mLifeItem.add(mSeparateItem)
        mLifeItem.add(mJingDreamBoardItem)
        mLifeItem.add(mJingDoubleBoardItem)
        mLifeItem.add(mJingBandV6BoardItem)
        mLifeItem.add(mAntiSingItem)
    }


    /**
     * Gives the items the barrage view models held by the base; bindData calls this last.
     */
    private fun onBindItem() {
        mEditBarrageItem?.setViewModels(mBarrageViewModel, mVoiceBarrageViewModel)
        mLrcItem?.setBarrageModels(mBarrageViewModel, mVoiceBarrageViewModel)
        mAntiSingItem?.setBarrageViewModel(mBarrageViewModel)
    }

    override fun onMixPlayRealStart() {
        super.onMixPlayRealStart()
        mFeedPlay?.animationToPlay()
    }

    /**
     * Runs on every progress tick. The play animation, the duet head image and all three stage
     * boards follow mFeedStatus.currentPosition. The head image is skipped while the content is
     * hidden.
     */
    override fun onMixPlaying(currentPosition: Long) {
        super.onMixPlaying(currentPosition)
        mFeedPlay?.animationToPlay()
        if (!mFeedStatus.isContentHidden) {
            mDuetIconItem?.playHeadImage(mFeedStatus.currentPosition)
        }

        // 品牌简单模式：舞台
        mJingDreamBoardItem?.syncTime(mFeedStatus.currentPosition)
        mJingDoubleBoardItem?.syncTime(mFeedStatus.currentPosition)
        mJingBandV6BoardItem?.syncTime(mFeedStatus.currentPosition)
        // Lyrics are refreshed on every tick only for double or V6 sources.
        if (JingBandTypeChecker.isDoubleOrV6Source(mFeedVO?.sourceType)) {
            mLrcItem?.refreshLyric()
        }
    }

    /**
     * The pause animation is posted to the main handler rather than run directly, which lets
     * detach and destroy cancel it.
     */
    override fun onMixPausePlay() {
        super.onMixPausePlay()
        mainHandler.post(mPauseRunnable)

    }

    /**
     * When playback finishes, the stage boards go back to their starting state.
     */
    override fun onMixFinishPlay() {
        super.onMixFinishPlay()
        //舞台播放完成的处理逻辑
        mJingDreamBoardItem?.resetBoard()
        mJingDoubleBoardItem?.resetBoard()
        mJingBandV6BoardItem?.resetBoard()
    }

    /**
     * 显示feed内容（包括播放器以及更多详情内容）
     */
    override fun showFeedContent(isRecord: Boolean) {
        // Shows the play button and hides the record background, then sends RECORD_SHOW or SHOW to
        // every registered item.
        super.showFeedContent(isRecord)
        mFeedPlay?.visibility = View.VISIBLE
        mRecordCommentBackground?.visibility = View.GONE

        var type = if (isRecord) {
            IFeedItem.FeedActionStatus.RECORD_SHOW
        } else {
            IFeedItem.FeedActionStatus.SHOW
        }
        mLifeItem?.forEach {
            it?.onStatusChange(type)
        }
        // While a voice barrage is playing, everything is hidden again right after being shown.
        if (mVoiceBarrageViewModel?.playing == true) {
            hideAllView()
        }
    }

    /**
     * Passes the video container id to the hideAllViews extension on the root view.
     */
    fun hideAllView() {
        mRootView?.hideAllViews(getVideoContainerViewId())
    }

    /**
     * After all visibility is restored, the barrage panel is hidden with hidePanel(true).
     */
    fun recoverAllView() {
        mRootView?.recoverAllViewsVisible()
        mEditBarrageItem?.hidePanel(true)
    }

    override fun onDestroy(p0: ILegoViewHolder) {
        // The pending pause is removed before the base teardown, and the play animation is
        // cancelled after it.
        mainHandler.removeCallbacks(mPauseRunnable)
        super.onDestroy(p0)
        mFeedPlay?.cancelAnimation()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bindData(data: Any?, pos: Int, bundle: Bundle?) {
        super.bindData(data, pos, bundle)
        if (data !is FeedVO) {
            return
        }

        // The play button is reset and hidden on every bind; showStateView shows it again later.
        showFeedContent()

        mFeedPlay?.resetState()

        mFeedPlay?.hideView()

        if (!data.videoDeleted) {
            mDoubleClickView?.setOnDoubleClickListener(object : DoubleClickView.OnDoubleClickListener {
                override fun onDoubleClick(view: View) {
                    // The favourite state changes only when the callback returns true. The new
                    // state is the opposite of data.isFav, so isFav false becomes
                    // updateFavState(true), with animation and sound.
                    if (mIClickCallBack?.onClickFav(data, true) == true) {
                        mOperateItem?.updateFavState(!data.isFav, needAnim = true, playSound = true)
                    }
                }

                override fun onSingleClick(view: View) {
                    mIClickCallBack?.onClickFeed(data)
                }
            })
            mFeedPlay?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mIClickCallBack?.onClickFeed(data)
                }
            })
            mIPlayerStateChangeListener?.let {
                mFeedPlay?.playerStateChangeListener = it
            }
        } else {
            // For deleted videos, all handlers are cleared so a reused cell does not keep the
            // previous feed's clicks.
            mDoubleClickView?.setOnDoubleClickListener(null)
            mFeedPlay?.setOnClickListener(null)
            mFeedPlay?.playerStateChangeListener = null
        }
        // An impression is reported for every FeedVO bind, whether the video is deleted or not.
        mIClickCallBack?.impresssion(data)

        // A deleted video shows the hint and makes the double-click layer not clickable.
        if (data.videoDeleted) {
            mLayoutDeletedHint?.visibility = View.VISIBLE
            mDoubleClickView?.isClickable = false
        } else {
            mLayoutDeletedHint?.visibility = View.GONE
            mDoubleClickView?.isClickable = true
        }
        onBindItem()
    }

    /**
     * 显示关注首次指引
     */
    override fun showDriftBottleGuideFollow() {

        mProductInfoItem?.showFollowGuide()

    }

    /**
     * 显示找人送词submit弹框
     */
    override fun showDriftBottleTip(dismissListener: RequestBarrageDriftBottleDialog.OnDismissListener?) {
        mProductInfoItem?.showRequestBarrageDialog(dismissListener)
    }

    override fun showBarrageLayout(isShow: Boolean) {
        mEditBarrageItem?.hidePanel(isShow)
    }

    override fun hideStateView() {
        mFeedPlay?.hideView()
    }

    override fun showStateView() {
        // Does nothing while the content is hidden or before a feed is bound; deleted videos never
        // get the button.
        if (mFeedStatus.isContentHidden) return
        val item = mFeedVO ?: return
        if (!item.videoDeleted) {
            mFeedPlay?.showView()
        }
    }

    override fun resetStateView() {
        mFeedPlay?.resetState()
    }


    /**
     * 隐藏feed内容（包括播放器以及更多详情内容）
     */
    override fun hideFeedContent(isRecord: Boolean) {

        // Hides the play button, and shows the record background only for a recording hide. It
        // then sends RECORD_HIDE or HIDE to every item.
        super.hideFeedContent(isRecord)
        mFeedPlay?.visibility = View.GONE
        mRecordCommentBackground?.visibility = if (isRecord) View.VISIBLE else View.GONE

        var type = if (isRecord) {
            IFeedItem.FeedActionStatus.RECORD_HIDE
        } else {
            IFeedItem.FeedActionStatus.HIDE
        }

        mLifeItem?.forEach {
            it?.onStatusChange(type)
        }
    }

    /**
     * A View can have only one parent, so the bar is first removed from its old parent before
     * addView. It stays hidden for deleted videos. It is handed to the anti-sing item even when
     * there is no root view.
     */
    override fun addSeekProgressBarView(seekBarView: SeekBarView?) {
        seekBarView?.let {
            //进度条添加到根布局底部
            mRootView?.let { rootView ->

                (seekBarView.parent as? ViewGroup)?.removeView(seekBarView)

                rootView.addView(seekBarView)
                seekBarView.visibility = if (mFeedVO?.videoDeleted == true) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
            mAntiSingItem?.setSeekBar(seekBarView)
        }
    }


    /**
     * The lower bound for barrages is the product info offset, or 0 when that item is absent.
     */
    override fun getBarrageBottom(): Int {
        return mProductInfoItem?.getProductInfoOffsetY() ?: 0
    }

    /**
     * A fixed 170 dp top bound, converted to pixels.
     */
    override fun getBarrageTop(): Int {
        return 170.dpToPx()
    }

    override fun setBgColor(color: Int) {
        mCommentRecordItem?.setButtonBackground(color)
    }

    /**
     * True only when the record item exists and is recording.
     */
    override fun commentIsRecording(): Boolean {
        return mCommentRecordItem?.isRecording() == true
    }


    override fun setDragging(idDragging: Boolean) {
        mCommentRecordItem?.setDraggingState(idDragging)
    }

    /**
     * Recording starts out disabled; setCommentRecordEnable turns it on later.
     */
    override fun initCommentRecordItem() {
        //初始化录音功能
        setCommentRecordEnable(false)
    }

    override fun setCommentRecordEnable(enable: Boolean) {
        mCommentRecordItem?.updateRecordEnable(enable)
    }


    override fun resetRecordState() {
        mCommentRecordItem?.resetRecordState()
    }
}
