/*
 * Turns a feed item into its anti-sing variant whenever the bound FeedVO's feedFrom matches the
 * anti-sing source: the usual comment, solo, duet and separator views are hidden, and a magnet
 * score with an image, a label and a record-button animation are shown instead. setSeekBar
 * installs a progress listener. Each playback position from it goes to onAntiSingEnded,
 * updateAntiSingAnimation and maybeShowReadyToSingGuide, which all compare it with the
 * attractBlankInfo window shifted by the feed's beginTime. First-time guide popups are gated by
 * flags loaded from WhaleSharePreference in initView and share one guideTip field. Call initView
 * before onBind or setSeekBar, because every view field is null until then.
 */
package com.sl.whale.module.feed.list.viewholder.item

import com.sl.whale.module.feed.list.viewholder.item.IFeedItem.FeedActionStatus
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.easyIn
import com.sl.whale.common.util.extension.easyOut
import com.sl.whale.common.util.extension.setViewVisibility
import com.sl.whale.component.lyric.view.RecycleLrcView
import com.sl.whale.module.feed.barrage.viewmodel.BarrageViewModel
import com.sl.whale.module.feed.comment.event.CommentActionEvent
import com.sl.whale.module.feed.list.model.AttractBlankInfo
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.feed.list.product.event.ProductRefreshEvent
import com.sl.whale.module.feed.list.product.event.ProductStatusEvent
import com.sl.whale.module.feed.list.product.ui.MagnetSingPopupGuideTip
import com.sl.whale.module.feed.list.ui.seekbar.SeekBarView
import com.sl.whale.module.feed.list.ui.uikit.CommentRecordButton
import com.sl.whale.module.feed.list.viewholder.IFeedClickCallBack
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.ScreenUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AntiSingItem : IFeedItem {
    private var rootView: View? = null

    //分隔区标签
    private var separateTagText: TextView? = null

    //分隔区描述
    private var separateDescText: TextView? = null

    private var separateLayout: View? = null
    private var feedCommentLayout: View? = null
    private var singleSingLayout: View? = null
    private var duetLayout: View? = null
    private var antiSingContainer: View? = null

    //弹幕
    private var barrageSwitchImage: View? = null
    private var playListener: OnPlayListener? = null
    private var lrcView: RecycleLrcView? = null
    private var feedVO: FeedVO? = null
    private var antiSingLabel: View? = null
    private var magnetValueImgView: View? = null
    private var magnetValueTextView: TextView? = null
    private var clickCallBack: IFeedClickCallBack? = null
    private var commentRecordButton: CommentRecordButton? = null
    private var seekBar: SeekBarView? = null
    private var magnetValueImage: ImageView? = null
    private var magnetScoreText: TextView? = null
    /**
     * Gates both the ready-to-sing guide and the value-tip guide. It is read from preferences in
     * initView (default false) and forced to true when a ProductRefreshEvent arrives.
     */
    private var hasShownMagnetSingGuide = false

    //首次引导
    private var readyToSingGuideNeeded = true
    /**
     * These flags start from stored preferences (default true) and are set to false in memory as
     * soon as their guide fires, so each guide is tried at most once until initView reloads them.
     */
    private var spaceLyricGuideNeeded = true
    private var valueTipGuideNeeded = true
    private var barrageViewModel: BarrageViewModel? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    override var mClickCallBack: IFeedClickCallBack?
        get() = clickCallBack
        set(value) {clickCallBack = value}

    override var mFeedVO: FeedVO?
        get() = feedVO
        set(value) {feedVO = value}

    interface OnPlayListener {
        fun rePlay()
    }

    fun setOnPlayListener(listener: OnPlayListener?) {
        playListener = listener
    }

    override fun initView(view: View) {
        //初始化view
        this.rootView = view
        separateTagText = view.findViewById(R.id.tv_separate_tag)
        separateDescText = view.findViewById(R.id.tv_separate_desc)
        separateLayout = view.findViewById(R.id.layout_separate)
        feedCommentLayout = view.findViewById(R.id.layout_feed_comment)
        singleSingLayout = view.findViewById(R.id.layout_single_sing)
        duetLayout = view.findViewById(R.id.layout_duet)
        antiSingContainer = view.findViewById(R.id.anti_sing_container)
        barrageSwitchImage = view.findViewById(R.id.image_barrage_switch)

        //歌词区域
        lrcView = view.findViewById(R.id.rcy_feed_lrc)

        //反唱角标
        antiSingLabel = view.findViewById(R.id.whale_anti_sing_label)
        // magnetValueImgView and magnetValueImage use the same id, and so do the two text fields,
        // so each pair points at one view.
        magnetValueImgView = view.findViewById(R.id.magnet_value_img)
        magnetValueTextView = view.findViewById(R.id.magnet_value_text)

        //功能按钮区域
        commentRecordButton = view.findViewById(R.id.feed_bottom_button)
        magnetValueImage = view.findViewById(R.id.magnet_value_img)
        magnetScoreText = view.findViewById(R.id.magnet_value_text)

        // The tag marks the label as logically shown. The fade-in only runs when the label is not
        // already visible, and the guide about the blank lyric area is offered only after that
        // animation completes.
        lrcView?.mShowAntiSongLabel = {
            antiSingLabel?.let {
                it.setTag(true)
                if (it.visibility != View.VISIBLE) {
                    setViewVisibility(it, View.VISIBLE)
                    it.easyIn {
                        antiSingLabel?.clearAnimation()
                        showSpaceLyricGuide()
                    }
                }
            }
        }

        // Fades the label out only if the show callback tagged it true. This stops repeated hide
        // calls from replaying the animation.
        lrcView?.mHideAntiSongLabel = {
            if (antiSingLabel?.getTag() == true) {
                antiSingLabel?.setTag(false)
                antiSingLabel?.let {
                    it.easyOut(1) {
                        antiSingLabel?.let { label ->
                            setViewVisibility(label, View.INVISIBLE)
                        }
                    }
                }
            }
        }

        //首次引导在一次feed里最多展示一次
        readyToSingGuideNeeded = WhaleSharePreference.getInstance().getBooleanForWhale("key_first_magnet_guide_ready_to_sing", true)
        spaceLyricGuideNeeded = WhaleSharePreference.getInstance().getBooleanForWhale("key_first_magnet_guide_space_lyric", true)
        valueTipGuideNeeded =  WhaleSharePreference.getInstance().getBooleanForWhale("key_first_magnet_guide_value_tip", true)
        hasShownMagnetSingGuide = WhaleSharePreference.getInstance().getBooleanForWhale("key_has_show_magnet_sing_guide", false)
    }

    private fun showSpaceLyricGuide() {
        // The space-lyric guide is skipped while a comment is being recorded or another guide is
        // on screen. It then also needs its stored key to still be true in showGuideOnce.
        if (spaceLyricGuideNeeded && !isCommentRecording() && !isGuideShowing()) {
            spaceLyricGuideNeeded = false
            showGuideOnce("key_first_magnet_guide_space_lyric") {
                showSpaceLyricGuideAtRight(antiSingLabel)
            }
        }
    }

    private fun isGuideShowing(): Boolean {
        // A guide counts as showing only if one was created and its popup is still up. A dismissed
        // tip that is left in the field reads as not showing.
        return null != guideTip && guideTip!!.isShowing
    }

    private fun isCommentRecording(): Boolean {
        return commentRecordButton?.commentIsRecording() ?: false
    }

    /**
     * Acts only for anti-sing feeds and restores nothing for other feeds. It is called again from
     * attach and from SHOW status, so the layout is re-applied after other code changes
     * visibility.
     */
    private fun updateViewsForAntiSing() {
        if (isAntiSingFeed()) {
            antiSingContainer?.let {
                setViewVisibility(it, View.VISIBLE)
            }
            feedCommentLayout?.let {
                setViewVisibility(it, View.GONE)
            }
            singleSingLayout?.let {
                setViewVisibility(it, View.GONE)
            }
            duetLayout?.let {
                setViewVisibility(it, View.GONE)
            }
            separateLayout?.let {
                setViewVisibility(it, View.GONE)
            }
            separateTagText?.let {
                setViewVisibility(it, View.GONE)
            }
            separateDescText?.let {
                setViewVisibility(it, View.GONE)
            }
            barrageSwitchImage?.let {
                setViewVisibility(it, View.GONE)
            }
            magnetValueImage?.let {
                setViewVisibility(it, View.VISIBLE)
            }
            magnetScoreText?.let {
                setViewVisibility(it, View.VISIBLE)
            }
        }
    }

    private fun isAntiSingFeed(): Boolean {
        // Compares feedFrom with the anti-sing source key; a null mFeedVO counts as not anti-sing.
        return mFeedVO != null && mFeedVO?.feedFrom == WhaleProductActivity.ProductIntentKeys.sourceAntiSing()
    }

    override fun onBind(data: FeedVO, position: Int, tag: Bundle?, callBack: IFeedClickCallBack?) {
        super.onBind(data, position, tag, callBack)
        // The check reads mFeedVO as it stands after super.onBind, before data is assigned on the
        // next line.
        if (isAntiSingFeed()) {
            mFeedVO = data
            attractBlankInfo = data.attractBlankInfoList
            // The lyric view starts invisible, and the score display and value-tip guide are set
            // up here for each bind.
            lrcView?.visibility = View.INVISIBLE
            updateViewsForAntiSing()
            commentRecordButton?.updateAntiSingStatus(true)
            updateScoreDisplay(data.attractScoreInt)

            maybeShowValueTipGuide()
        }
    }

    private fun updateScoreDisplay(attractScore: Int) {
        // Scores of zero or below change nothing. Any positive score updates the text, but the
        // image changes only in the 85–100 bands, so a score of 50 keeps the previous image.
        // Example: 92 falls in 91–93 and selects the third image.
        if (attractScore > 0) {
            magnetScoreText?.text = ContextUtil.getContext().getString(R.string.whale_anti_sing_score) + attractScore.toString() + "%"
            if (85 <= attractScore && 87 >= attractScore) {
                magnetValueImage?.setImageResource(R.drawable.magnet_value_img_one)
            } else if (88 <= attractScore && 90 >= attractScore) {
                magnetValueImage?.setImageResource(R.drawable.magnet_value_img_two)
            } else if (91 <= attractScore && 93 >= attractScore) {
                magnetValueImage?.setImageResource(R.drawable.magnet_value_img_three)
            } else if (94 <= attractScore && 96 >= attractScore) {
                magnetValueImage?.setImageResource(R.drawable.magnet_value_img_four)
            } else if (97 <= attractScore && 100 >= attractScore) {
                magnetValueImage?.setImageResource(R.drawable.magnet_value_img_five)
            }
        }
    }

    /**
     * The blank window for the current feed, in the original track's time. Every position check
     * subtracts feedVO.beginTime to turn it into player time.
     */
    private var attractBlankInfo: AttractBlankInfo? = null

    /**
     * 按照原片的时间来
     * 设置replay逻辑：
     * 1.endTime大于beginTime，playEndTime大于endTime，playEndTime大于原片beginTime
     * 2.position大于等于playEndTime-beginTime时隐藏反唱角标并重播
     */
    private fun onAntiSingEnded(position: Int) {
        val info = feedVO
        var attractBlankInfo = attractBlankInfo
        // Replay fires once the position passes playEndTime in player time. Example: feed
        // beginTime 10000 and playEndTime 40000 trigger rePlay at position 30000 and later,
        // provided endTime > beginTime and playEndTime > endTime.
        if (attractBlankInfo != null && info != null && attractBlankInfo.endTime > attractBlankInfo.beginTime && attractBlankInfo.playEndTime > attractBlankInfo.endTime && attractBlankInfo.playEndTime > info.beginTime && position >= attractBlankInfo.playEndTime - info.beginTime) {
            // Resets the label state so that the show callback can fade it in again on the next
            // loop.
            antiSingLabel?.setTag(false)
            antiSingLabel?.setVisibility(View.INVISIBLE)
            antiSingLabel?.clearAnimation()
            playListener?.rePlay()
        }
    }

    fun setSeekBar(seekBarView: SeekBarView?) {
        seekBar = seekBarView
        if (null != seekBarView) {
            // Replaces any earlier listener on this seek bar. All three per-position checks run on
            // every progress update, in this order.
            seekBarView.mOnUpdateProgressListener = (object : SeekBarView.OnUpdateProgressListener {
                override fun onUpdateProgress(position: Int) {
                    onAntiSingEnded(position)
                    updateAntiSingAnimation(position)

                    //评测框激活引导
                    maybeShowReadyToSingGuide(seekBar, position)
                }
            })
            val feedVO = feedVO
            val antiSingInfo = attractBlankInfo
            // Passes the blank window and the total length in player time. Example: a blank at
            // 15000–20000 in a feed spanning 10000–40000 is sent as 5000, 10000 and 30000. This
            // needs onBind to have run first; otherwise the markers are skipped.
            if (null != antiSingInfo && null != feedVO) {
                seekBarView.updateMagnetSingSpaceLyricPosition(antiSingInfo.beginTime - feedVO.beginTime, antiSingInfo.endTime - feedVO.beginTime, feedVO.endTime - feedVO.beginTime)
            }
        }
    }

    override fun onViewAttachedToWindow() {
        updateViewsForAntiSing()
        // The @Subscribe handlers below receive events only between this register and the
        // unregister on detach.
        EventCenter2.getInstance().register(this)
    }

    override fun onViewDetachedFromWindow(viewHolder: ILegoViewHolder) {
        super.onViewDetachedFromWindow(viewHolder)
        EventCenter2.getInstance().unregister(this)
    }

    /**
     * Only RECORD_HIDE hides the score views and posts invisible; plain HIDE does nothing. SHOW
     * and RECORD_SHOW post visible even for feeds that are not anti-sing.
     */
    override fun onStatusChange(status: FeedActionStatus) {
        when (status) {
            FeedActionStatus.SHOW, FeedActionStatus.RECORD_SHOW -> {
                updateViewsForAntiSing()
                EventCenter2.getInstance().post(ProductStatusEvent().apply {
                    this.isVisible = true
                })
            }
            FeedActionStatus.HIDE, FeedActionStatus.RECORD_HIDE -> {
                if (status == FeedActionStatus.RECORD_HIDE) {
                    magnetValueImage?.let {
                        setViewVisibility(it, View.GONE)
                    }
                    magnetScoreText?.let {
                        setViewVisibility(it, View.GONE)
                    }
                    EventCenter2.getInstance().post(ProductStatusEvent().apply {
                        this.isVisible = false
                    })
                }
            }

            else -> {}
        }
    }

    /**
     * The key defaults to true and is set to false before the block runs, so the block runs at
     * most once per key across app launches.
     */
    private fun showGuideOnce(key: String, guideTipDismiss: () -> Unit) {
        if (WhaleSharePreference.getInstance().getBooleanForWhale(key, true)) {
            WhaleSharePreference.getInstance().putBooleanForWhale(key, false)
            guideTipDismiss()
        }
    }


    /**
     * 磁力值首次引导
     */
    private fun showMagnetValueGuide() {
        // Replaces guideTip without dismissing any earlier tip, and anchors the new tip to the
        // left of the score image.
        if (null != magnetValueImgView && null != magnetValueImgView!!.context) {
            val context = magnetValueImgView!!.context
            val contentWidth = dpToPx(164)
            val contentHeight = dpToPx(64)
            val yOffset = dpToPx(-10)
            guideTip = MagnetSingPopupGuideTip(context, contentWidth, contentHeight).setContentView(R.layout.megnet_guide_tip_layout, R.drawable.magnet_guide_explain_magnet_img)
            guideTip?.showGuideAtLeftWithOffsetY(magnetValueImgView!!, yOffset)
        }
    }


    private var guideTip : MagnetSingPopupGuideTip? = null
    private fun showReadyToSingGuide(view: View?, offsetX: Float) {
        if (null != view && null != view.context) {
            val context = view.context
            val contentWidth = dpToPx(130)
            val contentHeight = dpToPx(80)
            // The tip is centred on offsetX and then clamped inside an 8dp margin, with an arrow
            // image chosen to match. Example in px: a width of 390, a margin of 24 and offsetX 100
            // give 100−195−24 < 0, so the left image is used and xOffset becomes 24.
            var xOffset = offsetX.toInt() - contentWidth / 2
            val yOffset = view.measuredHeight / 2 + dpToPx(1)
            val edgeMargin = dpToPx(8)
            var guideImg = R.drawable.magnet_sing_ready_middle_img
            if (offsetX.toInt() - contentWidth / 2 - edgeMargin < 0) { //左侧超出屏幕
                guideImg = R.drawable.magnet_sing_ready_left_img
                xOffset = edgeMargin
            } else if (offsetX.toInt() + contentWidth / 2 + edgeMargin > ScreenUtil.getScreenWidth()) { // 右测超出屏幕
                guideImg = R.drawable.magnet_sing_ready_right_img
                xOffset = ScreenUtil.getScreenWidth() - edgeMargin - contentWidth
            }
            guideTip = MagnetSingPopupGuideTip(context, contentWidth, contentHeight).setContentView(R.layout.megnet_guide_tip_layout, guideImg)
            guideTip?.showGuideAtTopWithOffset(view, xOffset, yOffset)
        }
    }

    private fun showSpaceLyricGuideAtRight(view: View?) {
        if (null != view && null != view.context) {
            val context = view.context
            val contentWidth = dpToPx(138)
            val contentHeight = dpToPx(70)
            // Dismisses any earlier tip first, so this guide replaces the one on screen.
            if (null != guideTip) {
                guideTip!!.dismiss()
            }
            guideTip = MagnetSingPopupGuideTip(context, contentWidth, contentHeight).setContentView(R.layout.megnet_guide_tip_layout, R.drawable.magnet_guide_space_lyric_img)
            guideTip?.showGuideAtRightMiddle(view)
        }
    }

    fun updateAntiSingAnimation(position: Int) {
        if (null != attractBlankInfo) {
            val feedVO = feedVO
            val feedStartTime = if (feedVO != null) feedVO.beginTime else 0
            val antiSingStartTime = attractBlankInfo!!.beginTime - feedStartTime
            val antiSingEndTime = attractBlankInfo!!.endTime - feedStartTime
            // Bounds are inclusive: at exactly the start or end time the animation is shown. If
            // feedVO is null, its start counts as 0.
            if (antiSingStartTime > position || antiSingEndTime < position) {
                commentRecordButton?.hideAntiSingAnimation()
            } else {
                commentRecordButton?.showAntiSingAnimation()
            }
        }
    }

    //首次引导，评测框开始前5.5秒内激活，且未在录评论、无其他引导展示
    fun maybeShowReadyToSingGuide(seekBar: SeekBarView?, position: Int) {
        // Needs the seek bar, the in-memory flag, the magnet-sing guide already marked as shown,
        // no comment recording in progress and no other guide on screen.
        if (null != seekBar && readyToSingGuideNeeded && hasShownMagnetSingGuide && !isCommentRecording() && !isGuideShowing()) {
            if (null != attractBlankInfo) {
                val feedVO = feedVO
                val feedStartTime = feedVO?.beginTime ?: 0
                val antiSingStartTime = attractBlankInfo!!.beginTime - feedStartTime
                // Fires within the 5500 ms before the blank starts, inclusive. Example: a start at
                // 20000 gives positions 14500–20000. The flag is cleared first, so later progress
                // ticks cannot show the guide again.
                if (antiSingStartTime - 5500 <= position && antiSingStartTime >= position) {
                    readyToSingGuideNeeded = false
                    val straightLineOffset = seekBar.getMagnetSingGuideTipOffsetX()
                    showReadyToSingGuide(seekBar.mWhaleFeedProgressView, straightLineOffset)
                }
            }
        }
    }

    fun setBarrageViewModel(barrageViewModel: BarrageViewModel?) {
        this.barrageViewModel = barrageViewModel
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(event: CommentActionEvent) {
        // Reacts only to open-dialog actions whose non-empty commentId equals this feed's id.
        if (null != feedVO && !TextUtils.isEmpty(event.commentId) && event.commentId == feedVO?.id
            && CommentActionEvent.openDialogAction == event.action) {
            val currentBarrage = barrageViewModel?.getCurrentBarrage()
            if (null != currentBarrage) {
                val barrageStartTime = currentBarrage.getStartTime()
                val barrageEndTime = barrageStartTime + currentBarrage.duration
                if (null != attractBlankInfo) {
                    val feedVO = feedVO
                    val feedStartTime = if (feedVO != null) feedVO.beginTime else 0
                    val antiSingStartTime = attractBlankInfo!!.beginTime - feedStartTime
                    val antiSingEndTime = attractBlankInfo!!.endTime - feedStartTime
                    // True if the barrage start lies in the blank window, the barrage end lies in
                    // it, or the window start lies inside the barrage. Example: window 5000–10000
                    // and a barrage starting at 9000 for 3000 ms match on the start.
                    if (!(antiSingStartTime > barrageStartTime || antiSingEndTime < barrageStartTime)
                            || !(antiSingStartTime > barrageEndTime || antiSingEndTime < barrageEndTime)
                            || !(barrageStartTime > antiSingStartTime || barrageEndTime < antiSingStartTime)) {
                        // Only the stored key is cleared. readyToSingGuideNeeded in memory keeps
                        // its value until initView reloads it.
                        WhaleSharePreference.getInstance().putBooleanForWhale("key_first_magnet_guide_ready_to_sing", false)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEventThread(event: ProductRefreshEvent) {
        // Set in memory only; the stored key is not written here.
        hasShownMagnetSingGuide = true
        maybeShowValueTipGuide()
    }

    private fun maybeShowValueTipGuide() {
        // The flag and the stored key are both cleared before the popup is shown. This can run
        // from both onBind and the refresh event, but the guide shows at most once.
        if (isAntiSingFeed() && hasShownMagnetSingGuide && valueTipGuideNeeded) {
            valueTipGuideNeeded = false;
            WhaleSharePreference.getInstance().putBooleanForWhale("key_first_magnet_guide_value_tip", false)
            showMagnetValueGuide();
        }
    }
}
