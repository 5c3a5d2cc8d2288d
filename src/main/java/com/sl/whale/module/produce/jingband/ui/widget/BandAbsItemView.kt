/*
 * Draws one bar of a level display as a FrameLayout. It holds a coloured rounded background, an
 * overlay used for a pulse animation, a progress bar and a beat icon. initData must be called
 * first: it sets the colour, sets the side the bar grows from, and insets the bar according to its
 * level. Later calls change selection alpha, beat alpha and progress, show or hide the progress
 * bar, or pulse the overlay. mJingEasyLevelModel is stored in initData, and updateSelect and
 * isSelect then read and change it.
 */
package com.sl.whale.module.produce.jingband.ui.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.funheadview.FunHeadEffects
import com.sl.whale.module.produce.jingband.model.JingEasyLevelModel
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.imageResource

class BandAbsItemView : FrameLayout {
    companion object {
        /**
         * Smallest inset on the bar's anchored side. Each level below the maximum adds to it.
         */
        private val MARGIN_MIN = dpToPx(40)
    }

    /**
     * Inflating with this as the root attaches the layout to this view and returns this view
     * itself. The initializer runs before the constructor body, so the child lookups there can use
     * it.
     */
    private val mRootView: View? = LayoutInflater.from(context).inflate(
        R.layout.view_band_abs_item,
        this
    )
    var shapeDrawable: GradientDrawable? = null
    var mViewBg: View? = null
    var mViewAnimationBg: View? = null
    private var mProgressBar: BandProgressBar? = null
    var mJingEasyLevelModel: JingEasyLevelModel? = null
    private var mBeatImageView: ImageView? = null
    private var mBgAnimator: ValueAnimator? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        mViewBg = mRootView?.findViewById(R.id.view_bg)
        mViewAnimationBg = mRootView?.findViewById(R.id.view_animation_bg)
        mProgressBar = mRootView?.findViewById(R.id.progress)
        mBeatImageView = mRootView?.findViewById(R.id.image_beat)
    }

    fun initData(
        jingEasyLevelModel: JingEasyLevelModel?,
        type: Int,
        color: Int,
        maxLevel: Int
    ) {
        // Left bars and right bars use different background shapes. If the drawable is not a
        // GradientDrawable, the whole setup is skipped and the view keeps its old colour and
        // margins.
        val drawable = ResourceUtils.getDrawable2(
            if (JingEasyLevelModel.LEFT == type)
                R.drawable.whale_band_abs_item_left
            else
                R.drawable.whale_band_abs_item_right
        ) as? GradientDrawable

        if (drawable != null) {
            shapeDrawable = drawable
            shapeDrawable?.setColor(color)
            mProgressBar?.setProgressColor(color)

            // Lower levels get a larger inset, so their bars are shorter. For example, maxLevel 5
            // and level "3" give 2 × LEVEL_MARGIN. A level above maxLevel would give a negative
            // value, which is clamped to 0 below.
            var margin = (maxLevel - ShareUtil.parseIntOrZero(jingEasyLevelModel?.level)) * BandAbsView.LEVEL_MARGIN
            if (margin < 0) {
                margin = 0
            }

            mJingEasyLevelModel = jingEasyLevelModel

            // A LEFT bar is inset from the left, so its coloured side is on the right. The beat
            // icon is placed at the right end, and the progress bar runs in direction 1. The other
            // type mirrors all of this using right margins and direction 2.
            if (JingEasyLevelModel.LEFT == type) {
                (mViewBg?.layoutParams as? MarginLayoutParams)?.leftMargin = MARGIN_MIN + margin
                (mViewAnimationBg?.layoutParams as? MarginLayoutParams)?.leftMargin =
                    MARGIN_MIN + margin
                (mProgressBar?.layoutParams as? MarginLayoutParams)?.leftMargin = margin + MARGIN_MIN
                mBeatImageView?.imageResource = R.drawable.ic_whale_band_abs_beat_right
                (mBeatImageView?.layoutParams as? FrameLayout.LayoutParams)?.gravity =
                    Gravity.RIGHT or
                    Gravity.CENTER_VERTICAL
                mProgressBar?.setDirection(1)
            } else {
                mBeatImageView?.imageResource = R.drawable.ic_whale_band_abs_beat_left
                (mBeatImageView?.layoutParams as? FrameLayout.LayoutParams)?.gravity =
                    Gravity.CENTER_VERTICAL
                (mViewBg?.layoutParams as? MarginLayoutParams)?.rightMargin = MARGIN_MIN + margin
                (mViewAnimationBg?.layoutParams as? MarginLayoutParams)?.rightMargin =
                    MARGIN_MIN + margin
                (mProgressBar?.layoutParams as? MarginLayoutParams)?.rightMargin =
                    MARGIN_MIN + margin
                mProgressBar?.setDirection(2)
            }
            // The background and the animation overlay share one drawable instance. A later colour
            // change to shapeDrawable shows on both.
            mViewBg?.backgroundDrawable = shapeDrawable
            mViewAnimationBg?.backgroundDrawable = shapeDrawable
            if (mViewAnimationBg?.visibility == View.INVISIBLE) {

            }
        }
    }

    fun updateSelect(select: String?) {
        // A null selection is stored as an empty string, so isSelect returns false for it.
        mJingEasyLevelModel?.isSelect = select ?: ""

        // Selected bars are fully opaque. Unselected bars are dimmed, and a bar at GAP_LEVEL uses
        // its own gap alpha instead of the default.
        if (select == JingEasyLevelModel.SELECTED) {
            mViewBg?.alpha = 1F
        } else {
            if (mJingEasyLevelModel?.level == BandAbsView.GAP_LEVEL) {
                mViewBg?.alpha = BandAbsView.DEFAULT_GAP_ALPHA
            } else {
                mViewBg?.alpha = BandAbsView.DEFAULT_ALPHA
            }
        }
    }

    fun updateBeat(alpha: Float) {
        mBeatImageView?.alpha = alpha
    }

    fun updateViewBgAlpha(alpha: Float) {
        mViewBg?.alpha = alpha
    }

    fun updateProgress(progress: Int) {
        mProgressBar?.setProgress(progress)
    }

    fun showProgress() {
        mProgressBar?.visibility = View.VISIBLE
    }

    fun isSelect(): Boolean {
        return mJingEasyLevelModel?.isSelect == JingEasyLevelModel.SELECTED
    }

    fun isShowProgress(): Boolean {
        // Returns true only when the bar exists and is VISIBLE. An INVISIBLE bar, as left by
        // hideProgress, returns false.
        return mProgressBar != null && mProgressBar?.visibility == View.VISIBLE
    }

    fun hideProgress() {
        mProgressBar?.visibility = View.INVISIBLE
    }

    fun playAnimation(offsetTime: Long) {
        // A zero duration starts no pulse and leaves any running pulse as it is.
        if (0L != offsetTime) {

            // Cancelling the previous pulse runs its cancel listener, which hides the overlay. The
            // overlay is shown again just before the new pulse starts.
            mBgAnimator?.cancel()
            // The value runs from 1 to 0 over offsetTime milliseconds, and the update listener
            // below turns it into the overlay's alpha.
            mBgAnimator = ObjectAnimator.ofFloat(
                1F,
                0f
            ).setDuration(offsetTime)
            mBgAnimator?.addUpdateListener {
                val value = it.animatedValue as? Float ?: 0f

                // Alpha rises from 0 to 1 during the first half, then falls back to 0
                val fraction = if (value > 0.5f) {
                    (value - 0.5f) * 2
                } else {
                    (0.5f - value) / 0.5f
                }

                mViewAnimationBg?.alpha = 1 - fraction

            }
            // The overlay is made visible before start, so the first animation frame can be seen.
            mViewAnimationBg?.visibility = View.VISIBLE
            mBgAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                // Whether the pulse ends or is cancelled, the overlay is hidden again, so it stays
                // visible only while a pulse is running.
                override fun onAnimationEnd(animation: Animator?) {
                    mViewAnimationBg?.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animation: Animator?) {
                    mViewAnimationBg?.visibility = View.INVISIBLE
                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
            FunHeadEffects.restoreAnimationsIfDisabled()
            mBgAnimator?.start()
        }
    }
}
