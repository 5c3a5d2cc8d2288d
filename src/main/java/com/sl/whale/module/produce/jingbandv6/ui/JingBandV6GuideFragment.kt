/*
 * Runs a step-by-step guide overlay above the band board. The guide view model publishes the
 * current step, and each change swaps bubbles, Lottie clips and board button states through timed
 * fade animations. Touches on the guide board report the touched index to that view model, move
 * the lyric cursor and play the chord at the current lyric position. Each step's animators are
 * registered with the animator cache under that step. The handler's pending callbacks are cleared
 * on every step change, so delayed work from an earlier step cannot run in a later one.
 */
package com.sl.whale.module.produce.jingbandv6.ui

import android.arch.lifecycle.Observer
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.util.LifecycleHandler
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.util.extension.dpToPixels
import com.sl.whale.common.util.extension.easyIn
import com.sl.whale.common.util.extension.setVisible
import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.common.util.extension.startAlphaAnimationForViews
import com.sl.whale.module.produce.jingband.ui.dreamboard.IBoardGuideEventListener
import com.sl.whale.module.produce.jingband.usertrack.JingBandUserTrackViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandActionViewModel
import com.sl.whale.module.produce.jingband.viewmodel.JingBandLrcViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LoadViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5LyricViewModel
import com.sl.whale.module.produce.jingbandv5.viewmodel.JingBandV5RecordViewModel
import com.sl.whale.module.produce.jingbandv6.board.AnimatorCacheObserver
import com.sl.whale.module.produce.jingbandv6.viewmodel.JingBandV6GuideViewModel
import com.sl.whale.common.util.extension.dpToPixelsFloat
import com.sl.whale.common.util.extension.startOriginXAnimation
import com.sl.whale.common.util.extension.updateAlpha
import kotlin.jvm.functions.Function0

class JingBandV6GuideFragment : WhaleUiBaseFragment() {
    companion object {
        /**
         * Argument key. When true, the guide board starts INVISIBLE, so it keeps its layout space
         * but is not drawn.
         */
        const val KEY_IS_CLICK_SHOW_GUIDE = "KEY_IS_CLICK_SHOW_GUIDE"
    }
    private var mIsClick = false
    /**
     * Each view below is looked up lazily from the fragment's root view and cached on first read,
     * so it must first be read after the view exists. Before that, the view?. ones would cache
     * null for good and the view!! ones would throw.
     */
    private val mImageClose: ImageView? by lazy {
        view?.findViewById<ImageView>(R.id.iv_close)
    }
    private val mTextSkip: TextView? by lazy {
        view?.findViewById<TextView>(R.id.tv_skip)
    }
    private val mGuideBoard: JingBandGuideBoard? by lazy {
        view?.findViewById<JingBandGuideBoard>(R.id.view_board)
    }
    private val mImageLyricBubble: ImageView by lazy {
        view!!.findViewById<ImageView>(R.id.image_lyric_guide)
    }
    private val mImagePokeBubble: ImageView by lazy {
        view!!.findViewById<ImageView>(R.id.image_poke_button_guide)
    }
    private val mImageAddNoteBubble: ImageView by lazy {
        view!!.findViewById<ImageView>(R.id.image_add_note_guide)
    }
    private val mImageComposeBubble: ImageView by lazy {
        view!!.findViewById<ImageView>(R.id.image_compose_guide)
    }
    private val mImageEncourage: ImageView by lazy {
        view!!.findViewById<ImageView>(R.id.image_encourage_guide)
    }
    private val mLottieStep3: LottieAnimationView? by lazy {
        view!!.findViewById<LottieAnimationView>(R.id.lottie_step3)
    }
    private val mLottieStep4: LottieAnimationView? by lazy {
        view!!.findViewById<LottieAnimationView>(R.id.lottie_step4)
    }
    private val mLayoutBoardBackground: View? by lazy {
        view!!.findViewById<FrameLayout>(R.id.layout_back_ground)
    }
    private val mLayoutButton: JingBandGuideBoardButton? by lazy {
        view!!.findViewById<JingBandGuideBoardButton>(R.id.button_alpha)
    }
    /**
     * These are obtained through lazyActivityViewModels and typed nullable, so every call on them
     * goes through ?. and is skipped when they are null.
     */
    private val mRecordViewModel: JingBandV5RecordViewModel? by lazyActivityViewModels()
    private val mLoadViewModel: JingBandV5LoadViewModel? by lazyActivityViewModels()
    private val mGuideViewModel: JingBandV6GuideViewModel? by lazyActivityViewModels()
    private val mActionViewModel: JingBandActionViewModel? by lazyActivityViewModels()
    private val mLyricParseViewModel: JingBandLrcViewModel? by lazyActivityViewModels()
    private val mLyricDriveViewModel: JingBandV5LyricViewModel? by lazyActivityViewModels()
    private val mJingBandViewModel: JingBandV5RecordViewModel? by lazyActivityViewModels()
    private val mUserTrackViewModel: JingBandUserTrackViewModel? by lazyActivityViewModels()
    /**
     * updateStepViewByGuideStep clears all of this handler's callbacks on every step change, which
     * drops delayed work queued by the previous step.
     */
    private val mHandler = LifecycleHandler(this)
    /**
     * Animators are added here under the step that started them, and setActiveKey receives the new
     * step before any animator of that step is added.
     */
    private var mAnimatorManager = AnimatorCacheObserver(this)

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_jing_band_v6_guide, viewGroup, false)
    }

    override fun onContentViewCreated(view: View?) {
        // Record phase 1 is set here on entry and again at step 5, just before dismissing.
        mJingBandViewModel?.changeRecordPhase(1)
        mIsClick = arguments?.getBoolean(KEY_IS_CLICK_SHOW_GUIDE, false) ?: false
        if (mIsClick) {
            mGuideBoard?.setVisible(View.INVISIBLE)
        }
        mLayoutButton?.setDrawTop(false)
        initListener()
        initObserver()
        // restart runs last, after the listeners and the step observer are in place.
        mGuideViewModel?.restart()
    }

    private fun initListener() {
        mImageClose?.let {
            it.clickWithTrigger {
                // Close sets the panel level to 1 and does not remove this fragment directly.
                mActionViewModel?.setPanelLevel(1)
            }
        }
        mTextSkip?.let {
            it.clickWithTrigger {
                // Skip updates the guide state with needSwitch false, and any resulting step
                // change arrives through the step observer.
                mGuideViewModel?.updateState(needSwitch = false)
            }
        }
        mGuideBoard?.let {
            it.setMGuideEventListener(object : IBoardGuideEventListener {
                override fun onViewTouchDown(index: Int) {
                    // The touched index is reported first, and the lyric cursor then moves for
                    // every index except 2. playChordNote runs after that, so it reads the word
                    // start as left by the advance.
                    mGuideViewModel?.onActionCompleted(index)
                    if (index != 2) {
                        mLyricDriveViewModel?.advanceToNextWord(index)
                    }
                    playChordNote()
                }
            })
        }
    }

    private fun playChordNote() {
        // The chord is looked up at the word's offset from the lyric start: a word start of 5200
        // and a lyric start of 4000 give 1200. A missing view model yields 0 for either value. A
        // null chord plays nothing, and the notes, the name and the note-bar trigger each run only
        // when their part is present.
        val startDelay = mLyricDriveViewModel?.getPreviousWordStart() ?: 0
        val beginPosition = mLyricParseViewModel?.getLrcModel()?.start ?: 0
        val pointIndex = startDelay - beginPosition
        val chord = mLoadViewModel?.getChord(pointIndex)
        chord?.notes?.let {
            mRecordViewModel?.playNotes(it.toList())
        }
        chord?.name?.let {
            mRecordViewModel?.setChord(it)
        }
        chord?.let {
            mRecordViewModel?.triggerNoteBar(it.upper, it.bass)
        }
    }

    private fun initObserver() {
        // Null step values are ignored.
        mGuideViewModel?.getStepLiveData()?.observe(this, Observer {
            it?.let {
                updateStepViewByGuideStep(it)
            }
        })
        // The rectangle from computePlayEnd is what positions the lyric bubble in lrcObserver.
        mLyricParseViewModel?.computePlayEnd()?.observe(this, lrcObserver)
    }

    /**
     * Acts only in steps 0 and 1 and shows the lyric image for that step. A null rectangle still
     * changes the image but leaves the position unchanged.
     */
    private val lrcObserver = Observer<RectF> {
        if ((mGuideViewModel?.getStepLiveData()?.value == 0 || mGuideViewModel?.getStepLiveData()?.value == 1)) {
            mImageLyricBubble.setImageResource(
                if (mGuideViewModel?.getStepLiveData()?.value == 0) R.drawable.icon_jing_band_guide_lyric_1 else R.drawable.icon_jing_band_guide_lyric_2
            )
            it?.let {
                val layoutParams = mImageLyricBubble.layoutParams
                (layoutParams as? RelativeLayout.LayoutParams)?.run {
                    // Left 100 and right 300 give a center of 200 px, and the bubble's left edge
                    // is set 156 dp to the left of that. Its top sits 18 dp (16 + 2) below the
                    // rectangle's bottom.
                    leftMargin = (it.left + (it.right - it.left) / 2).toInt() - dpToPixels(156)
                    topMargin = it.bottom.toInt() + dpToPixels(16) + dpToPixels(2)
                }
                // Reassigning the params makes the view lay out again with the changed margins.
                mImageLyricBubble.layoutParams = layoutParams
            }
        }
    }

    /**
     * 根据不同guide step 改变ui样式
     */
    private fun updateStepViewByGuideStep(step: Int) {
        // Step 0 is not tracked. Every other step sends the event with remind_type set to the step
        // number.
        if (step != 0) {
            mUserTrackViewModel?.trackEventWithParams(
                "点击具体玩法提示",
                mapOf("remind_type" to step)
            )
        }
        mAnimatorManager.setActiveKey(step)
        // Removes every pending callback, so a delayed post from the previous step that has not
        // run yet never runs.
        mHandler.removeCallbacksAndMessages(null)
        when (step) {
            0 -> {
                mGuideBoard?.setButtonState(needChange = true, needAlpha = false)
                // Posted, not run inline. It is dropped if the next step change arrives first.
                // Both bubbles fade in together from 0 to 1.
                mHandler.post {
                    mImageLyricBubble.setVisible(View.VISIBLE)
                    mImagePokeBubble.setVisible(View.VISIBLE)
                    val animator = startAlphaAnimationForViews(
                        arrayOf(mImageLyricBubble, mImagePokeBubble),
                        0f,
                        1f
                    )
                    mAnimatorManager.addAnimator(step, animator)
                }
            }
            1 -> {
                mGuideBoard?.setButtonState(needChange = false, needAlpha = true)
                // The observer is detached while the bubbles fade out. Reattaching it in the end
                // callback lets the LiveData hand its latest rectangle to the observer again.
                mLyricParseViewModel?.computePlayEnd()?.removeObserver(lrcObserver)
                val animator = startAlphaAnimationForViews(
                    arrayOf(mImageLyricBubble, mImagePokeBubble),
                    1f,
                    0f,
                    callbackForEnd = {
                        // re-attach so the lyric bubble picks up the image and position of this step
                        mLyricParseViewModel?.computePlayEnd()?.observe(this, lrcObserver)
                    }
                )
                mAnimatorManager.addAnimator(step, animator)
                // 500 ms after the step change both bubbles are shown again, and the poke bubble's
                // easyIn is given a startDelay of 1000.
                mHandler.postDelayed({
                    mImageLyricBubble.setVisible(View.VISIBLE)
                    mImagePokeBubble.setVisible(View.VISIBLE)
                    mImageLyricBubble.easyIn()
                    mImagePokeBubble.easyIn(1, startDelay = 1000)
                }, 500)
            }
            2 -> {
                // Both bubbles fade out and become GONE when the fade ends. Counted from this step
                // change, the compose bubble appears at 1000 ms, and the add-note bubble and the
                // step 3 Lottie appear at 2000 ms.
                val animator = startAlphaAnimationForViews(
                    arrayOf(mImageLyricBubble, mImagePokeBubble),
                    1f,
                    0f,
                    callbackForEnd = {
                        goneView(mImagePokeBubble, mImageLyricBubble)
                    })
                mAnimatorManager.addAnimator(step, animator)
                mGuideBoard?.setButtonState(needChange = true, needAlpha = true)
                mHandler.postDelayed({
                    mImageComposeBubble.setVisible(View.VISIBLE)
                    mAnimatorManager.addAnimator(step, mImageComposeBubble.startAlphaAnimation(0f, 1f))
                }, 1000)
                mHandler.postDelayed({
                    mImageAddNoteBubble.setVisible(View.VISIBLE)
                    val animator = mImageAddNoteBubble.startAlphaAnimation(
                        0f,
                        1f,
                        animatorDurationTime = 1000
                    )
                    mAnimatorManager.addAnimator(step, animator)
                    mLottieStep3?.setVisible(View.VISIBLE)
                    mLottieStep3?.playAnimation()
                    // The Lottie fade-in is registered only if the view was found.
                    val animatorLottie = mLottieStep3?.startAlphaAnimation(0f, 1f)
                    if (animatorLottie != null) {
                        mAnimatorManager.addAnimator(step, animatorLottie)
                    }
                }, 2000)
            }
            3 -> {
                // The step 3 Lottie is stopped before it fades out, and it becomes GONE when the
                // fade ends.
                mLottieStep3?.cancelAnimation()
                val animator = mLottieStep3?.startAlphaAnimation(1f, 0f, callbackForEnd = {
                    goneView(mLottieStep3)
                })
                if (animator != null) {
                    mAnimatorManager.addAnimator(step, animator)
                }
                // At 1000 ms the add-note and compose bubbles give way to the encourage image. At
                // 2000 ms the step 4 Lottie starts and fades in.
                mHandler.postDelayed({
                    goneView(mImageAddNoteBubble, mImageComposeBubble)
                    mImageEncourage.setVisible(View.VISIBLE)
                    mAnimatorManager.addAnimator(step, mImageEncourage.startAlphaAnimation(0f, 1f))
                }, 1000)
                mHandler.postDelayed({
                    mLottieStep4?.setVisible(View.VISIBLE)
                    mLottieStep4?.playAnimation()
                    val animator = mLottieStep4?.startAlphaAnimation(0f, 1f)
                    mAnimatorManager.addAnimator(step, animator)
                }, 2000)
            }
            4 -> {
                // Same pattern for the step 4 Lottie, and the encourage image is removed 1000 ms
                // later.
                mLottieStep4?.cancelAnimation()
                val animator = mLottieStep4?.startAlphaAnimation(1f, 0f, callbackForEnd = {
                    goneView(mLottieStep4)
                })
                if (animator != null) {
                    mAnimatorManager.addAnimator(step, animator)
                }
                mHandler.postDelayed({
                    goneView(mImageEncourage)
                }, 1000)
            }
            5 -> {
                // Final step: the record phase returns to 1 and the fragment removes itself.
                mJingBandViewModel?.changeRecordPhase(1)
                dismiss()
            }
        }
    }

    fun dismiss() {
        removeSelfFragment()
    }

    /**
     * Clears any view animation and sets GONE on each non-null view. Null entries are skipped, and
     * an empty call does nothing.
     */
    private fun goneView(vararg view: View?) {
        if (view.isNotEmpty()) {
            view.forEach {
                it?.clearAnimation()
                it?.setVisible(View.GONE)
            }
        }
    }

    /**
     * Holds the fragment and a step number, and registers every animator it starts under that
     * step.
     */
    private class EncourageStepRunnable(
            private val mGuideFragment: JingBandV6GuideFragment,
            private val step: Int) : Runnable {

        /**
         * The encourage image fades in over 1000 ms, and at its end the board background is shown
         * opaque. 1000 ms later the image fades out while the background dims from 1 to 0.3 and
         * the record button fades to 0, each over 1000 ms. advanceStep runs only when the
         * encourage fade-out ends.
         */
        override fun run() {
            // The compose bubble and the skip text fade from 1 to 0 together and become GONE when
            // done.
            val sbcAnimator = startAlphaAnimationForViews(
                    viewList = arrayOf(mGuideFragment.mImageComposeBubble, mGuideFragment.mTextSkip),
                    endAction = {
                        mGuideFragment.goneView(mGuideFragment.mImageComposeBubble, mGuideFragment.mTextSkip)
                    },
                    start = 1.0f, endValue = 0.0f)
            mGuideFragment.mAnimatorManager.addAnimator(step, sbcAnimator)
            mGuideFragment.mLayoutButton?.setVisible(View.VISIBLE)
            // 显示鼓励字眼
            mGuideFragment.mImageEncourage?.setVisible(View.VISIBLE)
            //鼓励字眼渐显
            val encourageAnimator = mGuideFragment.mImageEncourage?.startAlphaAnimation(
                    0.0f, 1.0f, duration = 1000L, endAction = {
                // 显示黑板背景
                mGuideFragment.mLayoutBoardBackground?.setVisible(View.VISIBLE)
                //完成动画后，背景恢复不透明
                mGuideFragment.mLayoutBoardBackground?.updateAlpha(1f)
                mGuideFragment.mHandler.postDelayed(
                        Runnable {
                            //一秒后隐藏鼓励字样
                            val shiftAnimator = mGuideFragment.mImageEncourage?.startAlphaAnimation(
                                    1f, 0f, duration = 1000L, endAction = {
                                mGuideFragment.mImageEncourage?.setVisible(View.GONE)
                                //下一步
                                mGuideFragment.mGuideViewModel?.advanceStep()
                            })
                            //隐藏鼓励字眼
                            shiftAnimator?.let {
                                mGuideFragment.mAnimatorManager.addAnimator(step, it)
                            }

                            // 显示黑板背景
                            mGuideFragment.mLayoutBoardBackground?.setVisible(View.VISIBLE)
                            // 背景颜色开始变浅
                            val boardFocusAnimator = mGuideFragment.mLayoutBoardBackground?.startAlphaAnimation(
                                    start = 1f, endValue = 0.3f, duration = 1000L)
                            mGuideFragment.mAnimatorManager.addAnimator(step, boardFocusAnimator)
                            // 录音按钮渐隐
                            val btnHideAnimator = mGuideFragment.mLayoutButton?.startAlphaAnimation(
                                    start = 1f, endValue = 0f, duration = 1000L)

                            mGuideFragment.mAnimatorManager.addAnimator(step, btnHideAnimator)
                        },
                        1000
                )
            })
            // The encourage fade-in is registered only when the image view exists.
            encourageAnimator?.let {
                mGuideFragment.mAnimatorManager.addAnimator(step, it)
            }
        }
    }

    /**
     * Hides both bubbles, restores their alpha, reattaches the lyric observer and moves the poke
     * bubble over the board's lower quarter.
     */
    private class LyricBubbleResetAction(
            private val mGuideFragment: JingBandV6GuideFragment) : Function0<Unit> {

        override fun invoke() {
            mGuideFragment.apply {
                // 隐藏气泡图片
                goneView(mImagePokeBubble, mImageLyricBubble)
                // 之后恢复图片透明度
                mHandler.post {
                    // The alpha reset is posted, so it runs on the handler after invoke returns,
                    // when the views are already GONE.
                    mImageLyricBubble.alpha = 1f
                    mImagePokeBubble.alpha = 1f
                }
                // 整个片段播放完毕时观察
                mLyricParseViewModel?.computePlayEnd()?.observe(mGuideFragment, lrcObserver)
                // 气泡移动到黑板下方

                val guideBoardTopMargin = (mGuideBoard?.layoutParams as? RelativeLayout.LayoutParams)?.topMargin ?: 0
                // A missing board, or params that are not RelativeLayout params, give 0 for the
                // margin or the height.
                val boardHeight = mGuideBoard?.height ?: 0
                val pokeBubbleParams = mImagePokeBubble.layoutParams
                (pokeBubbleParams as? RelativeLayout.LayoutParams)?.run {
                    // Top is the board's top margin plus three quarters of its height minus 16 dp.
                    // A height of 402 gives 402 / 4 = 100 in integer division, so 300 is added,
                    // not 301.5.
                    topMargin = guideBoardTopMargin + (boardHeight / 4) * 3 - dpToPixels(16)
                }
                mImagePokeBubble.layoutParams = pokeBubbleParams
            }
        }
    }

    /**
     * Fades the board background in and slides the board to x = 32 dp, registering both animators
     * under the given step.
     */
    private class BoardStepRunnable(
            private val mGuideFragment: JingBandV6GuideFragment,
            private val step: Int) : Runnable {

        override fun run() {
            mGuideFragment.mLayoutBoardBackground?.setVisible(View.VISIBLE)
            val boardShowAnimator = mGuideFragment.mLayoutBoardBackground?.startAlphaAnimation(
                    start = 0f, endValue = 1f, duration = 1000L, endAction = {
                mGuideFragment.mHandler.post {
                    // The background is set GONE in a post after its 1000 ms fade-in ends.
                    mGuideFragment.mLayoutBoardBackground?.setVisible(View.GONE)
                }
            })
            mGuideFragment.mAnimatorManager.addAnimator(step, boardShowAnimator)
            // 动画，黑板移动到32dp处，结束后隐藏
            mGuideFragment.mGuideBoard?.let { board ->
                val boardMoveAnimator = board.startOriginXAnimation(
                        originValue = board.x, endValue = dpToPixelsFloat(32), duration = 1000L,
                        endAction = {
                            mGuideFragment.mGuideBoard?.isTouchAble = false
                            mGuideFragment.mHandler.post {
                                // Runs after isTouchAble has been set to false, so the board stops
                                // taking touches before it is hidden.
                                mGuideFragment.mGuideBoard?.setVisible(View.INVISIBLE)
                            }
                        })
                mGuideFragment.mAnimatorManager.addAnimator(step, boardMoveAnimator)
            }
        }
    }
}
