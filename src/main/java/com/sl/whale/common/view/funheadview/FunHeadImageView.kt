/*
 * Draws one avatar head that grows between 45dp and 60dp and wobbles about its bottom center. play
 * starts the background frame animation and an endless rotation swing. playIn and playOut run a
 * 300ms size animation toward the maximum or minimum, resizing the frame and both child images on
 * every frame. Both directions share mStartValue, so an interrupting switch starts from the size
 * reached so far, and playType tells the shared listener whether to show or hide the background.
 */
package com.sl.whale.common.view.funheadview

import android.animation.Animator
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.sl.whale.R
import com.sl.whale.common.util.extension.dpToPx
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.util.DensityUtil

class FunHeadImageView : FrameLayout {
    private lateinit var mBgImageView: ImageView
    private lateinit var mHeadImageView: RemoteImageView

    private var mSwitchAnimator: ValueAnimator? = null
    private lateinit var mFullAnimator: ObjectAnimator
    private lateinit var mBgAnimator: AnimationDrawable

    private var mFloatAnimatorMaxValue = ITEM_MAX_WIDE_HIGH.toFloat()
    private var mFloatAnimatorMinValue = ITEM_MIN_WIDE_HIGH.toFloat()
    /**
     * Current animated size in pixels; it starts at the minimum and is updated by every switch
     * frame.
     */
    internal var mStartValue: Float = mFloatAnimatorMinValue

    private val mImageLoadConfig =
        ImageOptions.Builder.forSquareSize(dpToPx(24)).build()
    companion object {
        val ITEM_MIN_WIDE_HIGH = DensityUtil.dp2px(45f)
        private val ITEM_MAX_WIDE_HIGH = DensityUtil.dp2px(60f)

        /** The size an item is laid out at before it animates: the 45dp minimum. */
        fun getDefaultSize(): Float = ITEM_MIN_WIDE_HIGH.toFloat()
        private val ITEM_IMAGE_PADDING = DensityUtil.dp2px(10f)
        const val ITEM_MAX_ANGLE = 10f
        const val ITEM_MIN_ANGLE = -ITEM_MAX_ANGLE
        const val DURATION_SWITCH = 300L
        const val DURATION_FULL = 2500L
        const val PLAYTYPE_PLAY_IN = 1
        const val PLAYTYPE_PLAY_OUT = 2
    }

    constructor(context: Context) : super(context)
    constructor(
            context: Context,
            attributeSet: AttributeSet
    ) : super(context, attributeSet)

    constructor(
            context: Context,
            attributeSet: AttributeSet,
            defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr)

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.whale_view_fun_head_image, this)
        mBgImageView = view.findViewById(R.id.image_bg)
        mHeadImageView = view.findViewById(R.id.image_head)
        // The image_bg background must be an AnimationDrawable, otherwise this cast throws when
        // the view is built.
        mBgAnimator = mBgImageView.background as AnimationDrawable
        mHeadImageView.setPadding(
                ITEM_IMAGE_PADDING.toInt(), ITEM_IMAGE_PADDING.toInt(),
                ITEM_IMAGE_PADDING.toInt(), ITEM_IMAGE_PADDING.toInt()
        )
        // Rotation goes from 0 to +10° at a quarter, back to 0 at half, to −10° at three quarters
        // and to 0 at the end; with 2500ms and a linear interpolator, each quarter takes 625ms,
        // repeated forever.
        val frame0 = Keyframe.ofFloat(0f, 0f)
        val frame1 = Keyframe.ofFloat(0.25f, ITEM_MAX_ANGLE)
        val frame2 = Keyframe.ofFloat(0.5f, 0f)
        val frame3 = Keyframe.ofFloat(0.75f, ITEM_MIN_ANGLE)
        val frame4 = Keyframe.ofFloat(1f, 0f)
        mBgImageView.visibility = View.INVISIBLE
        mFullAnimator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofKeyframe("Rotation", frame0, frame1, frame2, frame3, frame4)
        )

        mFullAnimator.duration = DURATION_FULL
        mFullAnimator.interpolator = LinearInterpolator()
        mFullAnimator.repeatCount = ObjectAnimator.INFINITE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A bottom-center pivot makes the rotation swing about the base of the head.
        pivotX = measuredWidth / 2f
        pivotY = measuredHeight.toFloat()
    }

    fun resetItemHeight(newWidth: Int, newHeight: Int) {
        val params = layoutParams
        // Extra padding scales with growth above the minimum; taken as fractional pixels, at 60dp
        // it is 10/45 × 15dp ≈ 3.3dp, and at 45dp it is 0.
        val padding = ITEM_IMAGE_PADDING / ITEM_MIN_WIDE_HIGH * (newWidth - ITEM_MIN_WIDE_HIGH)
        params.width = newWidth
        // The frame stays square from newWidth; newHeight only sizes the two child images.
        params.height = newWidth
        if (params is MarginLayoutParams) {
            // The negative bottom margin equals the extra padding and is set only when the parent
            // supplies margin params.
            params.bottomMargin = -padding.toInt()
        }
        layoutParams = params
        var lp: ViewGroup.LayoutParams = mBgImageView.layoutParams as LayoutParams
        lp.width = newWidth
        lp.height = newHeight
        mBgImageView.layoutParams = lp

        lp = mHeadImageView.layoutParams
        lp.width = newWidth
        lp.height = newHeight
        mHeadImageView.layoutParams = lp
        // The head keeps the 10dp base padding plus the extra, so about 13.3dp at 60dp.
        val realPadding = (ITEM_IMAGE_PADDING + padding).toInt()
        mHeadImageView.setPadding(realPadding, realPadding, realPadding, realPadding)
    }

    fun showBgAnimator() {
        if (mBgImageView.visibility != View.VISIBLE) {
            mBgImageView.visibility = View.VISIBLE
        }
    }

    fun hideBgAnimator() {
        if (mBgImageView.visibility != View.INVISIBLE) {
            mBgImageView.visibility = View.INVISIBLE
        }
    }

    fun play() {
        mBgAnimator.start()
        FunHeadEffects.FunHeadViewHelper.prepareAnimation()
        pivotX = mFloatAnimatorMinValue / 2f
        // This pivot is the bottom center of a minimum-size item, whatever the current size; the
        // next measure or switch frame moves it to the measured size.
        pivotY = mFloatAnimatorMinValue
        mFullAnimator.start()
    }

    /**
     * Cancelling leaves rotation and size where they stopped, and mStartValue keeps that size for
     * the next switch.
     */
    fun stop() {
        mBgAnimator.stop()
        mSwitchAnimator?.cancel()
        mFullAnimator.cancel()
    }

    fun playIn() {
        // playType is set before the old animator is cancelled, so that animator's end callback
        // already sees the new direction.
        playType = PLAYTYPE_PLAY_IN
        mSwitchAnimator?.cancel()
        mSwitchAnimator = ValueAnimator.ofFloat(mStartValue, mFloatAnimatorMaxValue)
        mSwitchAnimator?.duration = DURATION_SWITCH
        mSwitchAnimator?.addUpdateListener(mSwitchAnimatorUpdateListener)
        mSwitchAnimator?.addListener(mSwitchAnimatorListener)
        FunHeadEffects.FunHeadViewHelper.prepareAnimation()
        mSwitchAnimator?.start()
    }

    fun playOut() {
        playType = PLAYTYPE_PLAY_OUT
        mSwitchAnimator?.cancel()
        mSwitchAnimator = ValueAnimator.ofFloat(mStartValue, mFloatAnimatorMinValue)
        mSwitchAnimator?.duration = DURATION_SWITCH
        mSwitchAnimator?.addListener(mSwitchAnimatorListener)
        mSwitchAnimator?.addUpdateListener(mSwitchAnimatorUpdateListener)
        FunHeadEffects.FunHeadViewHelper.prepareAnimation()
        mSwitchAnimator?.start()
    }

    /**
     * Stays -1 until the first switch; the listener acts only on the two PLAYTYPE values.
     */
    internal var playType: Int = -1

    private val mSwitchAnimatorUpdateListener = ValueAnimator.AnimatorUpdateListener {
        if (it.animatedValue is Float) {
            val value = it.animatedValue as Float
            mStartValue = value
            resetItemHeight(value.toInt(), value.toInt())
            // The pivot uses the measured size, which reflects the last layout pass rather than
            // the size just requested.
            pivotX = measuredWidth / 2f
            pivotY = measuredHeight.toFloat()
        }
    }
    fun loadImage(url: String) {
        ImageLoaderFacade.display(mHeadImageView, url, mImageLoadConfig)
    }

    private val mSwitchAnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        // Android also calls this after a cancel: when playOut interrupts a grow, the cancelled
        // grow ends with playType already OUT and hides the background at once, whereas a shrink
        // cancelled by playIn leaves it shown.
        override fun onAnimationEnd(animation: Animator?) {
            if (playType == PLAYTYPE_PLAY_OUT) {
                hideBgAnimator()
            }
            pivotX = measuredWidth / 2f
            pivotY = measuredHeight.toFloat()
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {
            // Background frames become visible as soon as a grow begins.
            if (playType == PLAYTYPE_PLAY_IN) {
                showBgAnimator()
            }
        }
    }
}
