/*
 * Drives the seek overlay for a feed video: a draggable progress bar, a time label showing current
 * and total duration, a dimming mask, and two interval progress views. Host code sends playback,
 * click and scroll events in through the feed-listener methods and positions through
 * updateProgress. User drags on the SeekProgressBar go back out through
 * OnSeekFinishListener.seekTo. Shown or hidden state is held in the progress bar's seek state, and
 * auto-hide is a delayed Handler message that showView, resetHideTime and showTimeView clear
 * before doing anything else. The time label fades with two ValueAnimators and slides sideways
 * during a drag; the slide offset is kept in mOffsetMargin so the fade-out can ease it back.
 */
package com.sl.whale.module.feed.list.ui.seekbar

import android.animation.Animator
import android.animation.ValueAnimator
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.dpToPxFloat
import com.sl.whale.common.util.extension.setTopMargin
import com.sl.whale.common.view.funheadview.FunHeadViewHelper
import com.sl.whale.module.feed.list.model.FeedPlaybackState
import com.sl.whale.module.feed.list.model.FeedVO
import com.sl.whale.module.feed.list.ui.SeekProgressBar
import com.sl.whale.module.feed.list.ui.WhaleFeedIntervalProgressView
import com.sl.whale.module.feed.list.ui.WhaleVideoListFragment
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.TimeUtil

/**
 * Implements LifecycleObserver so that, once added to a Lifecycle, onPause and destroy run on
 * ON_PAUSE and ON_DESTROY. The feed-listener methods are how host code pushes playback, click and
 * scroll events into the view.
 */
class SeekBarView : FrameLayout, LifecycleObserver, WhaleVideoListFragment.OnFeedChangeListener {

    /**
     * Set on ON_PAUSE and cleared by showView or by a user drag; while it is set, releasing a drag
     * issues no seek.
     */
    internal var mIsActivityPause = false
    private var mIsShow: Boolean = false
    /**
     * Last clamped sideways shift of the time label from a drag. The hide animation scales it by
     * the fading alpha, so the label slides back to the default margin as it disappears.
     */
    internal var mOffsetMargin: Int = 0
    var mOnSeekFinishListener: OnSeekFinishListener? = null
    var mOnUpdateProgressListener: OnUpdateProgressListener? = null
    var mOnVisibilityChangeListener: OnVisibilityChangeListener? = null
    /**
     * True from drag start to drag release; while true, progress() ignores playback positions so
     * they do not overwrite the value the user is dragging.
     */
    internal var mProgressSeekIsTracking = false
    /**
     * Resolved on first access, which must come after the layout inflate in the constructor. It is
     * typed nullable, so this bar may be missing from the layout.
     */
    private val mSeekBarNormal by lazy<ProgressBar?> { findViewById(R.id.whale_feed_new_seek_bar_normal) }
    val mWhaleFeedProgressView by lazy<WhaleFeedIntervalProgressView> {
        findViewById(
            R.id.whaleFeedProgressView
        )
    }
    val mWhaleBigFeedProgressView by lazy<WhaleFeedIntervalProgressView> {
        findViewById(
            R.id.whaleBigFeedProgressView
        )
    }
    /**
     * Its isSeekState is the shown or hidden flag that isShow reads and that showView and hideView
     * write.
     */
    private val mSeekProgressBar: SeekProgressBar by lazy { findViewById<SeekProgressBar>(R.id.seek_progress_bar) }
    /**
     * Built with Handler's no-argument constructor, so it posts to the Looper of the thread that
     * constructs the view. Every message it dispatches ends in hideView.
     */
    internal var mHandler = SeekHandler()
    /**
     * Both animators run for 460 ms, show from 0 to 1 and hide from 1 to 0. The constructor
     * attaches the listeners that turn the value into alpha.
     */
    private val mShowAnimation = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMATION_DURATION)
    private val mHideAnimation = ValueAnimator.ofFloat(1f, 0f).setDuration(ANIMATION_DURATION)
    /**
     * Bound in the constructor right after inflate, before anything reads them.
     */
    internal lateinit var mTimeContent: LinearLayout
    internal lateinit var mCurrentTime: TextView
    private lateinit var mEndTime: TextView
    private lateinit var mSeekBarTouching: SeekBar
    internal lateinit var mMaskView: View

    /**
     * Inflates the overlay layout into this view, binds the child views, sizes the big interval
     * view, positions the bars, disables the normal bar, and wires the animators and the drag
     * listener.
     */
    constructor(context: Context?) : super(context) {
        val linearLayout: LayoutInflater = LayoutInflater.from(getContext())
        linearLayout.inflate(R.layout.whale_view_new_seek, this)

        mTimeContent = findViewById<LinearLayout>(R.id.timeContent)
        mCurrentTime = findViewById<TextView>(R.id.currentTime)
        mEndTime = findViewById<TextView>(R.id.endTime)
        mSeekBarTouching = findViewById<SeekBar>(R.id.whale_feed_new_seek_bar_touch)
        mMaskView = findViewById<View>(R.id.maskView)

        // The arguments are dp values converted to float pixels; the third is 8 dp halved, that is
        // 4 dp.
        mWhaleBigFeedProgressView.init(
            dpToPxFloat(4.5),
            dpToPxFloat(9), dpToPxFloat(8) / 2
        )
        initMarginBottom()

        // Starts hidden: isShow() reads this flag, so the overlay reports not shown until showView
        // runs.
        mSeekProgressBar.isSeekState = false
        // 设置不可操作
        if (mSeekBarNormal != null) {
            mSeekBarNormal?.setClickable(false)
        }
        if (mSeekBarNormal != null) {
            mSeekBarNormal?.setEnabled(false)
        }

        // The fade-in changes only alpha; the time label's margin stays wherever the last drag or
        // reset left it.
        mShowAnimation.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as? Float ?: 1f
            mMaskView.setAlpha(value)
            mTimeContent.setAlpha(value)
        }
        mHideAnimation.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as? Float ?: 0f
            mMaskView.setAlpha(value)
            mTimeContent.setAlpha(value)
            // Slides the label back as it fades. With a default margin of 48 and mOffsetMargin 9,
            // a value of 0.5 gives 48 + 4.5, truncated to 52.
            resetTimeViewMargin((getTimeViewDefaultMargin() + value * mOffsetMargin).toInt())
        }
        mHideAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // End and cancel both report INVISIBLE, so cancelling a running hide animation, as
            // showTimeView does, still emits INVISIBLE before that method's later VISIBLE.
            override fun onAnimationEnd(animation: Animator?) {
                mOnVisibilityChangeListener?.onTimeViewChange(View.INVISIBLE)
            }

            override fun onAnimationCancel(animation: Animator?) {
                mOnVisibilityChangeListener?.onTimeViewChange(View.INVISIBLE)
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })

        mSeekProgressBar.seekListener = (object : SeekProgressBar.OnSeekBarChangeListener {
            // Anchor progress for the current drag. A value of 0 doubles as "not yet set", so the
            // first user change after a start or stop only records the anchor; a drag that starts
            // at 0 keeps re-anchoring until progress becomes nonzero.
            private var lastProgress = 0

            override fun onProgressChanged(seekBar: SeekProgressBar, progress: Int, fromUser: Boolean) {
                if (fromUser && isEnabled) {
                    // Passing -1 shows the overlay without scheduling an auto-hide and cancels any
                    // pending one, so the overlay stays up for the whole drag.
                    showView(-1)
                    mIsActivityPause = false
                    val maxProgress = seekBar.maxProgress
                    // A max of 0 or less means no duration is known yet; this check also keeps the
                    // division below from dividing by zero.
                    if (maxProgress > 0) {
                        mCurrentTime.setText(TimeUtil.formatDuration(progress.toLong()).toString())
                        if (lastProgress == 0) {
                            lastProgress = progress
                        } else {
                            // The shift grows with how far the drag moved relative to the whole
                            // bar. With default margin 48, damp 0.8, anchor 15000, progress 30000
                            // and max 60000, it is 48 * 0.8 * 0.25 = 9.6, truncated to 9, then
                            // clamped between the left and right offsets.
                            var offset =
                                (getTimeViewDefaultMargin().toFloat() * getOffsetDamp() * ((progress - lastProgress).toFloat() / maxProgress)).toInt()
                            if (offset > getTimeViewRightOffset()) {
                                offset = getTimeViewRightOffset()
                            }
                            if (offset < getTimeViewLeftOffset()) {
                                offset = getTimeViewLeftOffset()
                            }
                            // Stored for the hide animation, which eases the label from default
                            // plus this offset back to default.
                            mOffsetMargin = offset
                            resetTimeViewMargin(getTimeViewDefaultMargin() + offset)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekProgressBar) {
                if (isEnabled) {
                    // Shows the time label before notifying the listener; showTimeView also drops
                    // any pending auto-hide message.
                    showTimeView()
                    mProgressSeekIsTracking = true
                    // Clearing the anchor makes the next progress change start a fresh measurement
                    // instead of measuring from the previous drag.
                    lastProgress = 0
                    mOnSeekFinishListener?.onStartSeek()
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekProgressBar) {
                // If the host paused and no user progress change has cleared the flag since, the
                // release does nothing: no seek, no timer, and the tracking flag stays set.
                if (!mIsActivityPause && isEnabled) {
                    // The whole overlay is scheduled to auto-hide 2000 ms after release, while the
                    // time label starts fading at once.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(), AUTO_HIDE_TIME)
                    hideTimeView()
                    mProgressSeekIsTracking = false
                    lastProgress = 0
                    // Reports the bar's final progress, in the same units as the maxProgress that
                    // onFeedChangePlay sets from the playback duration.
                    mOnSeekFinishListener?.seekTo(seekBar.progress)
                }
            }

            // Switches which interval view is visible: the big one while in seek state, the small
            // one otherwise.
            override fun onState(isSeek: Boolean) {
                if (isSeek) {
                    mWhaleFeedProgressView?.setVisibility(View.GONE)
                    mWhaleBigFeedProgressView?.setVisibility(View.VISIBLE)
                } else {
                    mWhaleFeedProgressView?.setVisibility(View.VISIBLE)
                    mWhaleBigFeedProgressView?.setVisibility(View.GONE)
                }
            }
        })
    }

    /**
     * Same setup as the single-argument constructor; this is the form used when the view is
     * inflated from XML.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val linearLayout: LayoutInflater = LayoutInflater.from(getContext())
        linearLayout.inflate(R.layout.whale_view_new_seek, this)

        mTimeContent = findViewById<LinearLayout>(R.id.timeContent)
        mCurrentTime = findViewById<TextView>(R.id.currentTime)
        mEndTime = findViewById<TextView>(R.id.endTime)
        mSeekBarTouching = findViewById<SeekBar>(R.id.whale_feed_new_seek_bar_touch)
        mMaskView = findViewById<View>(R.id.maskView)

        mWhaleBigFeedProgressView.init(
            dpToPxFloat(4.5),
            dpToPxFloat(9), dpToPxFloat(8) / 2
        )
        initMarginBottom()

        mSeekProgressBar.isSeekState = false
        // 设置不可操作
        if (mSeekBarNormal != null) {
            mSeekBarNormal?.setClickable(false)
        }
        if (mSeekBarNormal != null) {
            mSeekBarNormal?.setEnabled(false)
        }

        mShowAnimation.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as? Float ?: 1f
            mMaskView.setAlpha(value)
            mTimeContent.setAlpha(value)
        }
        mHideAnimation.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as? Float ?: 0f
            mMaskView.setAlpha(value)
            mTimeContent.setAlpha(value)
            resetTimeViewMargin((getTimeViewDefaultMargin() + value * mOffsetMargin).toInt())
        }
        mHideAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                mOnVisibilityChangeListener?.onTimeViewChange(View.INVISIBLE)
            }

            override fun onAnimationCancel(animation: Animator?) {
                mOnVisibilityChangeListener?.onTimeViewChange(View.INVISIBLE)
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })

        mSeekProgressBar.seekListener = (object : SeekProgressBar.OnSeekBarChangeListener {
            private var lastProgress = 0

            override fun onProgressChanged(seekBar: SeekProgressBar, progress: Int, fromUser: Boolean) {
                if (fromUser && isEnabled) {
                    showView(-1)
                    mIsActivityPause = false
                    val maxProgress = seekBar.maxProgress
                    if (maxProgress > 0) {
                        mCurrentTime.setText(TimeUtil.formatDuration(progress.toLong()).toString())
                        if (lastProgress == 0) {
                            lastProgress = progress
                        } else {
                            var offset =
                                (getTimeViewDefaultMargin().toFloat() * getOffsetDamp() * ((progress - lastProgress).toFloat() / maxProgress)).toInt()
                            if (offset > getTimeViewRightOffset()) {
                                offset = getTimeViewRightOffset()
                            }
                            if (offset < getTimeViewLeftOffset()) {
                                offset = getTimeViewLeftOffset()
                            }
                            mOffsetMargin = offset
                            resetTimeViewMargin(getTimeViewDefaultMargin() + offset)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekProgressBar) {
                if (isEnabled) {
                    showTimeView()
                    mProgressSeekIsTracking = true
                    lastProgress = 0
                    mOnSeekFinishListener?.onStartSeek()
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekProgressBar) {
                if (!mIsActivityPause && isEnabled) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(), AUTO_HIDE_TIME)
                    hideTimeView()
                    mProgressSeekIsTracking = false
                    lastProgress = 0
                    mOnSeekFinishListener?.seekTo(seekBar.progress)
                }
            }

            override fun onState(isSeek: Boolean) {
                if (isSeek) {
                    mWhaleFeedProgressView?.setVisibility(View.GONE)
                    mWhaleBigFeedProgressView?.setVisibility(View.VISIBLE)
                } else {
                    mWhaleFeedProgressView?.setVisibility(View.VISIBLE)
                    mWhaleBigFeedProgressView?.setVisibility(View.GONE)
                }
            }
        })
    }

    /**
     * Same setup again, with a default style attribute added.
     */
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
            context,
        attributeSet,
        defStyleAttr
    ) {
        val linearLayout: LayoutInflater = LayoutInflater.from(getContext())
        linearLayout.inflate(R.layout.whale_view_new_seek, this)

        mTimeContent = findViewById<LinearLayout>(R.id.timeContent)
        mCurrentTime = findViewById<TextView>(R.id.currentTime)
        mEndTime = findViewById<TextView>(R.id.endTime)
        mSeekBarTouching = findViewById<SeekBar>(R.id.whale_feed_new_seek_bar_touch)
        mMaskView = findViewById<View>(R.id.maskView)

        mWhaleBigFeedProgressView.init(
            dpToPxFloat(4.5),
            dpToPxFloat(9), dpToPxFloat(8) / 2
        )
        initMarginBottom()

        mSeekProgressBar.isSeekState = false
        // 设置不可操作
        if (mSeekBarNormal != null) {
            mSeekBarNormal?.setClickable(false)
        }
        if (mSeekBarNormal != null) {
            mSeekBarNormal?.setEnabled(false)
        }

        mShowAnimation.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as? Float ?: 1f
            mMaskView.setAlpha(value)
            mTimeContent.setAlpha(value)
        }
        mHideAnimation.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as? Float ?: 0f
            mMaskView.setAlpha(value)
            mTimeContent.setAlpha(value)
            resetTimeViewMargin((getTimeViewDefaultMargin() + value * mOffsetMargin).toInt())
        }
        mHideAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                mOnVisibilityChangeListener?.onTimeViewChange(View.INVISIBLE)
            }

            override fun onAnimationCancel(animation: Animator?) {
                mOnVisibilityChangeListener?.onTimeViewChange(View.INVISIBLE)
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })

        mSeekProgressBar.seekListener = (object : SeekProgressBar.OnSeekBarChangeListener {
            private var lastProgress = 0

            override fun onProgressChanged(seekBar: SeekProgressBar, progress: Int, fromUser: Boolean) {
                if (fromUser && isEnabled) {
                    showView(-1)
                    mIsActivityPause = false
                    val maxProgress = seekBar.maxProgress
                    if (maxProgress > 0) {
                        mCurrentTime.setText(TimeUtil.formatDuration(progress.toLong()).toString())
                        if (lastProgress == 0) {
                            lastProgress = progress
                        } else {
                            var offset =
                                (getTimeViewDefaultMargin().toFloat() * getOffsetDamp() * ((progress - lastProgress).toFloat() / maxProgress)).toInt()
                            if (offset > getTimeViewRightOffset()) {
                                offset = getTimeViewRightOffset()
                            }
                            if (offset < getTimeViewLeftOffset()) {
                                offset = getTimeViewLeftOffset()
                            }
                            mOffsetMargin = offset
                            resetTimeViewMargin(getTimeViewDefaultMargin() + offset)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekProgressBar) {
                if (isEnabled) {
                    showTimeView()
                    mProgressSeekIsTracking = true
                    lastProgress = 0
                    mOnSeekFinishListener?.onStartSeek()
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekProgressBar) {
                if (!mIsActivityPause && isEnabled) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(), AUTO_HIDE_TIME)
                    hideTimeView()
                    mProgressSeekIsTracking = false
                    lastProgress = 0
                    mOnSeekFinishListener?.seekTo(seekBar.progress)
                }
            }

            override fun onState(isSeek: Boolean) {
                if (isSeek) {
                    mWhaleFeedProgressView?.setVisibility(View.GONE)
                    mWhaleBigFeedProgressView?.setVisibility(View.VISIBLE)
                } else {
                    mWhaleFeedProgressView?.setVisibility(View.VISIBLE)
                    mWhaleBigFeedProgressView?.setVisibility(View.GONE)
                }
            }
        })
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return super.dispatchTouchEvent(event)
    }

    /**
     * Top margins place each bar relative to the bottom tab height. For the dotted bars, the
     * margin is raised by half the difference between dot height and bar height; for example, tab
     * 50, dot 12 and bar 4 give 50 - 4 = 46.
     */
    private fun initMarginBottom() {
        val feedBottomBarHeight = ResourceUtils.getDimension(R.dimen.whale_feed_bottom_tab_height)
        val normalSeekHeight = ResourceUtils.getDimension(R.dimen.whale_feed_normal_seek_bar_height)
        val touchSeekHeight = ResourceUtils.getDimension(R.dimen.whale_feed_touch_seek_bar_height)
        val normalDotSeekHeight = ResourceUtils.getDimension(R.dimen.whale_feed_normal_seek_bar_dot_height)
        val touchDotSeekHeight = ResourceUtils.getDimension(R.dimen.whale_feed_touch_seek_bar_dot_height)
        mSeekBarNormal?.setTopMargin(
            (feedBottomBarHeight - (normalDotSeekHeight - normalSeekHeight) / 2).toInt()
        )
        mSeekBarTouching.setTopMargin(
            (feedBottomBarHeight - (touchDotSeekHeight - touchSeekHeight) / 2).toInt()
        )

        // The three progress views share one top margin, 12 dp above the bottom tab height.
        mSeekProgressBar.setTopMargin(feedBottomBarHeight.toInt() - dpToPx(12))
        mWhaleBigFeedProgressView.setTopMargin(feedBottomBarHeight.toInt() - dpToPx(12))
        mWhaleFeedProgressView.setTopMargin(feedBottomBarHeight.toInt() - dpToPx(12))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mIsActivityPause = true
        mTimeContent.setVisibility(View.INVISIBLE)
        mMaskView.setVisibility(View.INVISIBLE)
        mOnVisibilityChangeListener?.onTimeViewChange(View.INVISIBLE)
    }

    /**
     * Cancels the fade-in first so the two animators do not both drive alpha. The views stay
     * VISIBLE at zero alpha afterwards.
     */
    internal fun hideTimeView() {
        mShowAnimation.cancel()
        FunHeadViewHelper.reset()
        mHideAnimation.start()
    }

    /**
     * The order matters: the pending auto-hide is dropped and the hide animation cancelled, and
     * that cancel callback may report INVISIBLE, before VISIBLE is reported last.
     */
    fun showTimeView() {
        mTimeContent.setVisibility(View.VISIBLE)
        mMaskView.setVisibility(View.VISIBLE)
        mHandler.removeCallbacksAndMessages(null)
        mHideAnimation.cancel()
        FunHeadViewHelper.reset()
        mShowAnimation.start()
        mOnVisibilityChangeListener?.onTimeViewChange(View.VISIBLE)
    }

    /**
     * The total shown and the bar max are both the span endTime - startTime. The label also snaps
     * to the default margin, while mOffsetMargin keeps its old value.
     */
    fun resetData(startTime: Int, endTime: Int) {
        mEndTime.setText("/" + TimeUtil.formatDuration((endTime - startTime).toLong()))
        mSeekBarTouching.setMax(endTime - startTime)
        resetTimeViewMargin(TIME_VIEW_LEFT_MARGIN_DEFAULT)
    }

    /**
     * Edits the time label's layout params in place and requests layout on this view; if the
     * params are not margin params, nothing changes.
     */
    internal fun resetTimeViewMargin(leftMargin: Int) {
        val layoutParams = mTimeContent.getLayoutParams() as? ViewGroup.MarginLayoutParams
        layoutParams?.leftMargin = leftMargin
        requestLayout()
    }

    /**
     * Playback updates are dropped while the user is dragging.
     */
    fun progress(progress: Int) {
        if (!mProgressSeekIsTracking) {
            refreshProgress(progress)
        }
    }

    /**
     * Updates only the touch bar and the current-time text; updateProgress sets the other bars.
     */
    private fun refreshProgress(progress: Int) {
        mSeekBarTouching.setProgress(progress)
        mCurrentTime.setText(TimeUtil.formatDuration(progress.toLong()).toString())
    }

    /**
     * A positive autoHideTime restarts the hide timer; zero or a negative value shows the overlay
     * until something else hides it. It also marks seek state on the progress bar, which isShow
     * reads.
     */
    fun showView(autoHideTime: Long = AUTO_HIDE_TIME) {
        mIsActivityPause = false
        mIsShow = true
        mHandler.removeCallbacksAndMessages(null)
        if (autoHideTime > 0L) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(), autoHideTime)
        }
        mOnVisibilityChangeListener?.onSeekBarChange(View.VISIBLE)
        mSeekProgressBar.isSeekState = true
    }

    /**
     * 重新计算隐藏时间
     */
    fun resetHideTime(autoHideTime: Long = AUTO_HIDE_TIME) {
        // Changes only the timer and leaves visibility and seek state untouched. If the overlay is
        // already hidden, the message calls hideView again.
        mHandler.removeCallbacksAndMessages(null)
        if (autoHideTime > 0L) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(), autoHideTime)
        }
    }

    /**
     * Does not touch the time label, the mask or pending messages; the listener decides what
     * INVISIBLE means for the bar.
     */
    fun hideView() {
        mIsShow = false
        mOnVisibilityChangeListener?.onSeekBarChange(View.INVISIBLE)
        mSeekProgressBar.isSeekState = false
    }

    /**
     * Reads the seek state that showView and hideView set, not mIsShow.
     */
    fun isShow(): Boolean {
        return mSeekProgressBar.isSeekState
    }

    fun showNormalSeekBar() {
    }

    /**
     * Drops the pending auto-hide so hideView is not called after destroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Handles every message, whatever it holds, by dispatching it normally and then hiding the
     * overlay. The empty messages from obtainMessage serve only as delayed hide triggers.
     */
    inner class SeekHandler : Handler() {
        override fun dispatchMessage(msg: Message?) {
            super.dispatchMessage(msg)
            hideView()
        }
    }

    /**
     * onSeekBarChange follows showView and hideView. onTimeViewChange follows showTimeView, the
     * end or cancel of the hide animation, and onPause.
     */
    interface OnVisibilityChangeListener {
        fun onSeekBarChange(visibility: Int)

        fun onTimeViewChange(visibility: Int)
    }

    /**
     * onStartSeek fires when a drag begins on an enabled view. seekTo fires on release with the
     * final progress, unless the host was paused.
     */
    interface OnSeekFinishListener {
        fun onStartSeek()

        fun seekTo(position: Int)
    }

    /**
     * While the shared flag is still set, scrolling leaves the overlay alone so the first
     * auto-show can still happen.
     */
    override fun onFeedScrollChange() {
        if (!sNeedShowSeekView)
            hideView()
    }

    /**
     * Ignored unless the payload is a FeedPlaybackState. The duration becomes the max of all three
     * bars, and the first instance to get this call while the shared flag is set shows the overlay
     * with auto-hide and clears the flag for every instance.
     */
    override fun onFeedChangePlay(position: Int, any: Any?) {
        val playbackState = any as? FeedPlaybackState
        playbackState ?: return
        resetData(0, playbackState.totalDuration.toInt())
        resetHideTime()
        mSeekBarTouching.max = playbackState.totalDuration.toInt()
        mSeekBarNormal?.max = playbackState.totalDuration.toInt()
        mSeekProgressBar?.maxProgress = playbackState.totalDuration.toInt()
        if (sNeedShowSeekView) {
            this.showView()
            sNeedShowSeekView = false
        }
    }

    /**
     * When playback resumes, the hide timer restarts; when it pauses, the overlay shows with no
     * auto-hide so it stays up during the pause.
     */
    override fun onFeedPlayStateChange(isPlaying: Boolean) {
        if (isPlaying)
            resetHideTime()
        else
            showView(-1)
    }

    /**
     * A deleted video disables this view, and the drag callbacks check isEnabled, so such feeds
     * cannot be seeked through this view.
     */
    override fun onFeedChange(any: Any?) {
        val feed = any as? FeedVO
        feed ?: return
        this.setEnabled(!feed.videoDeleted)
    }

    /**
     * Toggles on tap; showing from a tap uses the default 2000 ms auto-hide.
     */
    override fun onFeedClick() {
        if (isShow())
            hideView()
        else
            showView()
    }

    /**
     * Receives the raw position passed to updateProgress, negative values included.
     */
    interface OnUpdateProgressListener {
        fun onUpdateProgress(position: Int)
    }

    /**
     * Negative positions are clamped to 0 for the bars and the time text, so -5 shows as 0, but
     * the listener still receives -5.
     */
    fun updateProgress(mPos: Int) {
        val pos = if (mPos < 0) 0 else mPos
        if (mSeekBarNormal != null) {
            mSeekBarNormal?.setProgress(pos)
        }
        mSeekProgressBar?.progress = pos
        progress(pos)
        mOnUpdateProgressListener?.onUpdateProgress(mPos)
    }

    /**
     * Returns 0 when the interval view is absent; otherwise it returns the center of the interval
     * as that view computes it.
     */
    fun getMagnetSingGuideTipOffsetX(): Float {
        return if (mWhaleFeedProgressView != null)
            mWhaleFeedProgressView.getIntervalCenterPosX()
        else 0f
    }

    /**
     * Sends the same start, end and duration to both interval views, widened to Long, so whichever
     * view is visible stays in sync.
     */
    fun updateMagnetSingSpaceLyricPosition(st: Int, ed: Int, duration: Int) {
        if (mWhaleFeedProgressView != null)
            mWhaleFeedProgressView.update(st.toLong(), ed.toLong(), duration.toLong())
        if (mWhaleBigFeedProgressView != null)
            mWhaleBigFeedProgressView.update(st.toLong(), ed.toLong(), duration.toLong())
    }

    /**
     * Companion values are shared by all instances; the pixel offsets are computed once, through
     * DensityUtil.dpToPx, when the companion initializes.
     */
    companion object {
        const val AUTO_HIDE_TIME = 2000L
        const val ANIMATION_DURATION = 460L

        // 所有实例共用：仅在首次切换播放时自动展示进度条
        private var sNeedShowSeekView = true
        /**
         * Clamp range for the drag shift, from 16 on the right and -8 on the left, around a
         * default margin built from 24.
         */
        private var TIME_VIEW_LEFT_MARGIN_RIGHT_OFFSET = DensityUtil.dpToPx(16f)
        private var TIME_VIEW_LEFT_MARGIN_LEFT_OFFSET = -DensityUtil.dpToPx(8f)
        private var TIME_VIEW_LEFT_MARGIN_DEFAULT = DensityUtil.dpToPx(24f)
        /**
         * Scales the drag shift to 80% of the default margin times the fraction of the bar
         * dragged.
         */
        private var OFFSET_DAMP = 0.8f

        fun getTimeViewRightOffset(): Int {
            return TIME_VIEW_LEFT_MARGIN_RIGHT_OFFSET
        }

        fun getTimeViewLeftOffset(): Int {
            return TIME_VIEW_LEFT_MARGIN_LEFT_OFFSET
        }

        fun getTimeViewDefaultMargin(): Int {
            return TIME_VIEW_LEFT_MARGIN_DEFAULT
        }

        fun getOffsetDamp(): Float {
            return OFFSET_DAMP
        }
    }
}
