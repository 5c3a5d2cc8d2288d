/*
 * Shows a player's seek bar with a time readout (elapsed time and "/total") and a mask, fades the
 * readout in and out, and lets the user drag to seek. Callers set the length with resetData and
 * feed playback position through progress. A user drag goes through the seek-bar listener, which
 * keeps the bar visible, shifts the readout sideways with the drag, and on release reports the
 * position through OnSeekFinishListener. A Handler-based timer hides the bar after a delay, and
 * every show call clears that timer first. Visibility changes of the bar and of the readout are
 * reported separately to OnVisibilityChangeListener.
 */
package com.sl.whale.module.feed.list.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.view.funheadview.FunHeadEffects
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.TimeUtil

/**
 * SeekView用于播放器底部显示基本的视频信息（已播放时间和总时间）和进度条
 */
class SeekView : FrameLayout {
    /**
     * Receives VISIBLE or INVISIBLE for the bar through onSeekBarChange and for the time readout
     * through onTimeViewChange. It may be null.
     */
    var mOnVisibilityChangeListener: OnVisibilityChangeListener? = null
    var autoHide = true
    /**
     * Called once per finished drag with the seek bar's progress, in the same units as resetData
     * and progress.
     */
    var mOnSeekFinishListener: OnSeekFinishListener? = null
    /**
     * Set by onPause; while it is true, onStopTrackingTouch does nothing. Cleared by showView and
     * by every user drag step.
     */
    private var mIsActivityPause = false
    /**
     * True after showView and false after hideView, so it tracks whether the bar is in its shown
     * style.
     */
    private var mIsShow = false
    /**
     * Last clamped sideways shift of the readout in pixels from a drag. The hide animation scales
     * it down to zero so the readout slides back to the default margin.
     */
    private var mOffsetMargin = 0
    /**
     * True between touch start and touch stop. While it is set, progress() ignores playback
     * updates so they don't overwrite the dragged position.
     */
    private var mProgressSeekIsTracking = false

    private var mTimeContent: LinearLayout
    private var mCurrentTime: TextView
    private var mEndTime: TextView
    private var mSeekBar: SeekBar
    private var mFillView: View
    private var mFillRightView: View
    private var mMaskView: View
    /**
     * Created on the constructing thread, so its delayed hide runs on that thread's looper. Every
     * path cancels a pending hide with removeCallbacksAndMessages(null).
     */
    private var mHandler: AutoHideHandler = AutoHideHandler()

    /**
     * Drives mask and readout alpha from 0 to 1, and mHideAnimation runs the reverse while also
     * moving the margin. Each start begins from the animator's first value, not from the current
     * alpha.
     */
    private val mShowAnimation = ValueAnimator.ofFloat(0f, 1.0f)
            .setDuration(ANIMATION_DURATION)
    private val mHideAnimation = ValueAnimator.ofFloat(1f, 0f)
            .setDuration(ANIMATION_DURATION)

    interface OnVisibilityChangeListener {
        fun onSeekBarChange(visibility: Int)
        fun onTimeViewChange(visibility: Int)
    }

    interface OnSeekFinishListener {
        fun seekTo(position: Int)
    }

    /**
     * 时间视图的边距配置
     */
    companion object {
        /**
         * These pixel values are converted from dp once, on first use of the companion. At density
         * 3, for example, the right limit is 48 px, the left limit is -24 px and the default
         * margin is 72 px.
         */
        private var TIME_VIEW_LEFT_MARGIN_RIGHT_OFFSET = DensityUtil.dp2px(16f)
        private var TIME_VIEW_LEFT_MARGIN_LEFT_OFFSET = -DensityUtil.dp2px(8f)
        private var TIME_VIEW_LEFT_MARGIN_DEFAULT = DensityUtil.dp2px(24f)
        private var OFFSET_DAMP = 0.8f
        const val ANIMATION_DURATION = 460L
        const val AUTO_HIDE_TIME = 2000L

        /**
         * 向右偏移的最大量
         */
        val timeViewRightOffset: Int
            get() = TIME_VIEW_LEFT_MARGIN_RIGHT_OFFSET


        /**
         * 向左偏移的最大量
         */
        val timeViewLeftOffset: Int
            get() = TIME_VIEW_LEFT_MARGIN_LEFT_OFFSET

        val timeViewDefaultMargin: Int
            get() = TIME_VIEW_LEFT_MARGIN_DEFAULT

        /**
         * 抖动阻尼，值＊移动距离＝实际移动距离
         */
        val offsetDamp: Float
            get() = OFFSET_DAMP
    }


    /**
     * After normal handling, every dispatched message leads to hideView, so any message sent here
     * acts as the hide timer. The messages carry no data.
     */
    inner class AutoHideHandler : Handler() {
        override fun dispatchMessage(msg: Message?) {
            super.dispatchMessage(msg)
            hideView()
        }
    }

    /**
     * Inflates the layout, then wires both animators and the seek-bar listener. The other two
     * constructors repeat exactly these steps.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.whale_view_seek, this)
        mTimeContent = findViewById(R.id.timeContent)
        mCurrentTime = findViewById(R.id.currentTime)
        mEndTime = findViewById(R.id.endTime)
        mSeekBar = findViewById(R.id.seekBar)
        mFillView = findViewById(R.id.fill_view)
        mFillRightView = findViewById(R.id.fill_view_right)
        mMaskView = findViewById(R.id.maskView)

        // Falls back to full alpha if the animated value is not a Float.
        mShowAnimation.addUpdateListener { animation ->
            val animatedValue: Float = animation.animatedValue as? Float ?: 1.0f
            mMaskView.alpha = animatedValue
            mTimeContent.alpha = animatedValue
        }

        mHideAnimation.addUpdateListener { animation ->
            val animatedValue: Float = animation.animatedValue as? Float ?: 0f
            mMaskView.alpha = animatedValue
            mTimeContent.alpha = animatedValue
            // Moves the margin from default + mOffsetMargin (value 1) back to default (value 0).
            // With default 72, offset 28 and value 0.5, the margin is 72 + 14 = 86 px.
            resetTimeViewMargin(
                (timeViewDefaultMargin + animatedValue * (mOffsetMargin)).toInt()
            )
        }
        // Reports the readout INVISIBLE on both end and cancel. A cancel of a running
        // ValueAnimator is followed by its end, so the listener can hear INVISIBLE twice.
        mHideAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                mOnVisibilityChangeListener?.onTimeViewChange(INVISIBLE)
            }

            override fun onAnimationCancel(animation: Animator?) {
                mOnVisibilityChangeListener?.onTimeViewChange(INVISIBLE)
            }

            override fun onAnimationRepeat(animation: Animator?) {

            }
        })
        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Holds the progress at the first user move of the current drag, where 0 means not yet
            // captured. It is reset at touch start and stop. If the first reported progress of a
            // drag is 0, this stays unset until progress moves off 0.
            var oldProgress = 0

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user-driven changes on an enabled view count. Progress set by
                // refreshProgress arrives with fromUser false and is skipped.
                if (fromUser && isEnabled) {
                    // A negative delay shows the bar without scheduling a hide, so it stays up for
                    // the whole drag. onStopTrackingTouch schedules the hide.
                    showView(-1L)
                    mIsActivityPause = false
                    // Uses the seek bar's max as the full length. A max of 0, as after resetData
                    // with equal times, skips the time text and the division below.
                    val middle = seekBar?.max ?: 0
                    if (middle > 0) {
                        mCurrentTime.text = TimeUtil.formatDuration(progress.toLong()).toString()
                        if (0 == oldProgress) {
                            oldProgress = progress
                        } else {
                            // Shift = default margin × damp × (distance from the drag's first
                            // position / max), truncated toward zero and clamped to [left offset,
                            // right offset]. With default 72 and max 1000: 500 ahead gives 28.8,
                            // so 28; 1000 ahead gives 57, clamped to 48; 250 back gives -14.
                            mOffsetMargin = ((timeViewDefaultMargin * offsetDamp * ((progress - oldProgress).toFloat() / middle)).toInt()
                                .let {
                                    if (it > timeViewRightOffset) {
                                        timeViewRightOffset
                                    } else {
                                        it
                                    }
                                }.let {
                                    if (it < timeViewLeftOffset) {
                                        timeViewLeftOffset
                                    } else {
                                        it
                                    }
                                })
                            resetTimeViewMargin(timeViewDefaultMargin + mOffsetMargin)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (isEnabled) {
                    // Fades the readout in and also cancels any pending bar hide.
                    showTimeView()
                    mProgressSeekIsTracking = true
                    oldProgress = 0
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (!mIsActivityPause && isEnabled) {
                    // Schedules the bar's hide for later, while the readout starts fading out
                    // right away.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(), AUTO_HIDE_TIME)
                    hideTimeView()
                    mProgressSeekIsTracking = false
                    oldProgress = 0
                    // Reports 0 if the seek bar reference is null.
                    mOnSeekFinishListener?.seekTo(seekBar?.progress ?: 0)
                }
            }
        })
    }

    /**
     * Same setup as the single-argument constructor, for inflation from XML attributes.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.whale_view_seek, this)
        mTimeContent = findViewById(R.id.timeContent)
        mCurrentTime = findViewById(R.id.currentTime)
        mEndTime = findViewById(R.id.endTime)
        mSeekBar = findViewById(R.id.seekBar)
        mFillView = findViewById(R.id.fill_view)
        mFillRightView = findViewById(R.id.fill_view_right)
        mMaskView = findViewById(R.id.maskView)

        mShowAnimation.addUpdateListener { animation ->
            val animatedValue: Float = animation.animatedValue as? Float ?: 1.0f
            mMaskView.alpha = animatedValue
            mTimeContent.alpha = animatedValue
        }

        mHideAnimation.addUpdateListener { animation ->
            val animatedValue: Float = animation.animatedValue as? Float ?: 0f
            mMaskView.alpha = animatedValue
            mTimeContent.alpha = animatedValue
            resetTimeViewMargin(
                (timeViewDefaultMargin + animatedValue * (mOffsetMargin)).toInt()
            )
        }
        mHideAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                mOnVisibilityChangeListener?.onTimeViewChange(INVISIBLE)
            }

            override fun onAnimationCancel(animation: Animator?) {
                mOnVisibilityChangeListener?.onTimeViewChange(INVISIBLE)
            }

            override fun onAnimationRepeat(animation: Animator?) {

            }
        })
        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            var oldProgress = 0

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser && isEnabled) {
                    showView(-1L)
                    mIsActivityPause = false
                    val middle = seekBar?.max ?: 0
                    if (middle > 0) {
                        mCurrentTime.text = TimeUtil.formatDuration(progress.toLong()).toString()
                        if (0 == oldProgress) {
                            oldProgress = progress
                        } else {
                            mOffsetMargin = ((timeViewDefaultMargin * offsetDamp * ((progress - oldProgress).toFloat() / middle)).toInt()
                                .let {
                                    if (it > timeViewRightOffset) {
                                        timeViewRightOffset
                                    } else {
                                        it
                                    }
                                }.let {
                                    if (it < timeViewLeftOffset) {
                                        timeViewLeftOffset
                                    } else {
                                        it
                                    }
                                })
                            resetTimeViewMargin(timeViewDefaultMargin + mOffsetMargin)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (isEnabled) {
                    showTimeView()
                    mProgressSeekIsTracking = true
                    oldProgress = 0
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (!mIsActivityPause && isEnabled) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(), AUTO_HIDE_TIME)
                    hideTimeView()
                    mProgressSeekIsTracking = false
                    oldProgress = 0
                    mOnSeekFinishListener?.seekTo(seekBar?.progress ?: 0)
                }
            }
        })
    }

    /**
     * Same setup again, also passing a default style attribute to FrameLayout.
     */
    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        LayoutInflater.from(context).inflate(R.layout.whale_view_seek, this)
        mTimeContent = findViewById(R.id.timeContent)
        mCurrentTime = findViewById(R.id.currentTime)
        mEndTime = findViewById(R.id.endTime)
        mSeekBar = findViewById(R.id.seekBar)
        mFillView = findViewById(R.id.fill_view)
        mFillRightView = findViewById(R.id.fill_view_right)
        mMaskView = findViewById(R.id.maskView)

        mShowAnimation.addUpdateListener { animation ->
            val animatedValue: Float = animation.animatedValue as? Float ?: 1.0f
            mMaskView.alpha = animatedValue
            mTimeContent.alpha = animatedValue
        }

        mHideAnimation.addUpdateListener { animation ->
            val animatedValue: Float = animation.animatedValue as? Float ?: 0f
            mMaskView.alpha = animatedValue
            mTimeContent.alpha = animatedValue
            resetTimeViewMargin(
                (timeViewDefaultMargin + animatedValue * (mOffsetMargin)).toInt()
            )
        }
        mHideAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                mOnVisibilityChangeListener?.onTimeViewChange(INVISIBLE)
            }

            override fun onAnimationCancel(animation: Animator?) {
                mOnVisibilityChangeListener?.onTimeViewChange(INVISIBLE)
            }

            override fun onAnimationRepeat(animation: Animator?) {

            }
        })
        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            var oldProgress = 0

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser && isEnabled) {
                    showView(-1L)
                    mIsActivityPause = false
                    val middle = seekBar?.max ?: 0
                    if (middle > 0) {
                        mCurrentTime.text = TimeUtil.formatDuration(progress.toLong()).toString()
                        if (0 == oldProgress) {
                            oldProgress = progress
                        } else {
                            mOffsetMargin = ((timeViewDefaultMargin * offsetDamp * ((progress - oldProgress).toFloat() / middle)).toInt()
                                .let {
                                    if (it > timeViewRightOffset) {
                                        timeViewRightOffset
                                    } else {
                                        it
                                    }
                                }.let {
                                    if (it < timeViewLeftOffset) {
                                        timeViewLeftOffset
                                    } else {
                                        it
                                    }
                                })
                            resetTimeViewMargin(timeViewDefaultMargin + mOffsetMargin)
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (isEnabled) {
                    showTimeView()
                    mProgressSeekIsTracking = true
                    oldProgress = 0
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (!mIsActivityPause && isEnabled) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(), AUTO_HIDE_TIME)
                    hideTimeView()
                    mProgressSeekIsTracking = false
                    oldProgress = 0
                    mOnSeekFinishListener?.seekTo(seekBar?.progress ?: 0)
                }
            }
        })
    }

    /**
     * Checks the real View visibility. hideView swaps in transparent drawables but leaves the bar
     * VISIBLE, so this stays true after a hide while isShow turns false.
     */
    val isShowSeekBar: Boolean
        get() = mSeekBar.visibility == VISIBLE

    val isShow: Boolean
        get() = mIsShow

    /**
     * Cancels any fade-in before the fade-out starts so the two animators don't both write alpha.
     */
    internal fun hideTimeView() {
        mShowAnimation.cancel()
        FunHeadEffects.restoreAnimationsIfDisabled()
        mHideAnimation.start()
    }


    /**
     * Sets the views visible before the fade-in because onPause may have made them INVISIBLE.
     * Cancelling the hide animator can fire its INVISIBLE callbacks, so the VISIBLE report comes
     * last and listeners end with the right state.
     */
    fun showTimeView() {
        mTimeContent.visibility = VISIBLE
        mMaskView.visibility = VISIBLE
        mHandler.removeCallbacksAndMessages(null)
        mHideAnimation.cancel()
        FunHeadEffects.restoreAnimationsIfDisabled()
        mShowAnimation.start()
        mOnVisibilityChangeListener?.onTimeViewChange(VISIBLE)
    }

    /**
     * The seek bar range is endTime - startTime, so progress values count from startTime. The
     * total text gets a leading "/" to follow the current time, and the readout margin returns to
     * the default.
     */
    fun resetData(startTime: Int, endTime: Int) {
        mEndTime.text = "/" + TimeUtil.formatDuration((endTime - startTime).toLong())
        mSeekBar.max = endTime - startTime
        resetTimeViewMargin(timeViewDefaultMargin)
    }

    /**
     * Edits the existing layout params in place, which does not trigger a layout by itself, hence
     * the requestLayout. If the params are not margin params, only the layout request happens.
     */
    internal fun resetTimeViewMargin(value: Int) {
        (mTimeContent.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = value
        requestLayout()
    }


    /**
     * Takes playback position updates and drops them while the user is dragging.
     */
    fun progress(progress: Int) {
        if (!mProgressSeekIsTracking) {
            refreshProgress(progress)
        }
    }

    /**
     * Progress set here arrives at the listener with fromUser false, so the drag offset logic does
     * not run.
     */
    private fun refreshProgress(progress: Int) {
        mSeekBar.progress = progress
        mCurrentTime.text = TimeUtil.formatDuration(progress.toLong()).toString()
    }


    /**
     * Hides the readout at once without animation and marks the view paused. It does not cancel a
     * pending bar hide or a running animator.
     */
    fun onPause() {
        mIsActivityPause = true
        mTimeContent.visibility = INVISIBLE
        mMaskView.visibility = INVISIBLE
        mOnVisibilityChangeListener?.onTimeViewChange(INVISIBLE)
    }

    /**
     * Shows the bar in its highlighted style with both fill views and replaces any pending hide. A
     * new hide is scheduled only when autoHideTime > 0; zero or a negative value keeps the bar
     * shown until hideView runs.
     */
    fun showView(autoHideTime: Long = AUTO_HIDE_TIME) {
        mIsActivityPause = false
        mSeekBar.visibility = VISIBLE
        mSeekBar.progressDrawable =
            resources.getDrawable(R.drawable.whale_feed_progress_style_highlight)
        mSeekBar.thumb = resources.getDrawable(R.drawable.whale_feed_progress_dot)
        mFillView.visibility = VISIBLE
        mFillRightView.visibility = VISIBLE
        mIsShow = true
        mHandler.removeCallbacksAndMessages(null)
        if (autoHideTime > 0) mHandler.sendMessageDelayed(mHandler.obtainMessage(), autoHideTime)
        mOnVisibilityChangeListener?.onSeekBarChange(VISIBLE)
    }

    /**
     * Restarts the hide timer without changing what is shown. A non-positive time just cancels it.
     */
    fun resetHideTime(autoHideTime: Long = AUTO_HIDE_TIME) {
        mHandler.removeCallbacksAndMessages(null)
        if (autoHideTime > 0) mHandler.sendMessageDelayed(mHandler.obtainMessage(), autoHideTime)
    }

    /**
     * Runs from the handler timer as well as from direct calls. The fill views go GONE, but the
     * seek bar stays VISIBLE with transparent drawables, while listeners still get INVISIBLE for
     * the bar.
     */
    fun hideView() {
        mIsShow = false
        mSeekBar.progressDrawable =
            resources.getDrawable(R.drawable.whale_feed_progress_style_transparent)
        mSeekBar.thumb = resources.getDrawable(R.drawable.whale_feed_progress_dot_transparent)
        mFillView.visibility = GONE
        mFillRightView.visibility = GONE
        mOnVisibilityChangeListener?.onSeekBarChange(INVISIBLE)
    }

    /**
     * Drops any pending hide so the handler does not call hideView after the owner is done with
     * the view. Animators are not cancelled here.
     */
    fun destroy() {
        mHandler.removeCallbacksAndMessages(null)
    }

}
