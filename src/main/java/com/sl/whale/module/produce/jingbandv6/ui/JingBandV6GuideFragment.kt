package com.sl.whale.module.produce.jingbandv6.ui

import android.view.View
import android.widget.RelativeLayout
import com.sl.whale.common.util.extension.dpToPixels
import com.sl.whale.common.util.extension.dpToPixelsFloat
import com.sl.whale.common.util.extension.setVisible
import com.sl.whale.common.util.extension.startAlphaAnimation
import com.sl.whale.common.util.extension.startAlphaAnimationForViews
import com.sl.whale.common.util.extension.startOriginXAnimation
import com.sl.whale.common.util.extension.updateAlpha
import kotlin.jvm.functions.Function0

/**
 * 大黑板引导fragment
 */
class JingBandV6GuideFragment : BaseJingBandProduceFragment<FragmentJingBandV6GuideBinding>() {

    /**
     * Fades out the compose bubble and skip text, then fades the encourage image in over 1s and
     * makes the board opaque. After a further 1s the image fades out, the board drops to 0.3 alpha
     * and the button fades out. The step advances only when the image fade-out ends, about 3s in.
     */
    private class EncourageStepRunnable(
            private val mGuideFragment: JingBandV6GuideFragment,
            private val step: Int) : Runnable {

        override fun run() {
            val sbcAnimator = startAlphaAnimationForViews(
                    viewList = arrayOf(mGuideFragment.mImageComposeBubble, mGuideFragment.mTextSkip),
                    endAction = {
                        mGuideFragment.goneView(mGuideFragment.mImageComposeBubble, mGuideFragment.mTextSkip)
                    },
                    start = 1.0f, endValue = 0.0f)
            // Every animator started for this step is registered under the same step.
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
            encourageAnimator?.let {
                mGuideFragment.mAnimatorManager.addAnimator(step, it)
            }
        }
    }

    private class LyricBubbleResetAction(
            private val mGuideFragment: JingBandV6GuideFragment) : Function0<Unit> {

        override fun invoke() {
            mGuideFragment.apply {
                // 隐藏气泡图片
                goneView(mImagePokeBubble, mImageLyricBubble)
                // 之后恢复图片透明度
                mHandler.post {
                    // Alpha is restored on a later handler message, after this call has hidden the
                    // bubbles.
                    mImageLyricBubble.alpha = 1f
                    mImagePokeBubble.alpha = 1f
                }
                // 整个片段播放完毕时观察
                mLyricParseViewModel?.computePlayEnd()?.observe(mGuideFragment, lrcObserver)
                // 气泡移动到黑板下方

                val guideBoardTopMargin = (mGuideBoard?.layoutParams as? RelativeLayout.LayoutParams)?.topMargin ?: 0
                // Height is 0 before the board is laid out, which puts the bubble at the board's
                // top margin minus 16dp.
                val boardHeight = mGuideBoard?.height ?: 0
                val pokeBubbleParams = mImagePokeBubble.layoutParams
                (pokeBubbleParams as? RelativeLayout.LayoutParams)?.run {
                    // The bubble sits a quarter of the board's height above its bottom edge,
                    // raised by 16dp. For example, a top margin of 100px, a height of 400px and
                    // 16dp as 32px give 100 + 300 - 32 = 368px. The division truncates, so a
                    // height of 402 still gives 300.
                    topMargin = guideBoardTopMargin + (boardHeight / 4) * 3 - dpToPixels(16)
                }
                mImagePokeBubble.layoutParams = pokeBubbleParams
            }
        }
    }

    /**
     * Fades the board background in and then hides it, while sliding the board to x = 32dp.
     */
    private class BoardStepRunnable(
            private val mGuideFragment: JingBandV6GuideFragment,
            private val step: Int) : Runnable {

        override fun run() {
            mGuideFragment.mLayoutBoardBackground?.setVisible(View.VISIBLE)
            val boardShowAnimator = mGuideFragment.mLayoutBoardBackground?.startAlphaAnimation(
                    start = 0f, endValue = 1f, duration = 1000L, endAction = {
                mGuideFragment.mHandler.post {
                    // Hiding is posted, so the background ends gone after fading in.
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
                                // Touch is disabled in the end callback, and the board is hidden
                                // on the next handler message.
                                mGuideFragment.mGuideBoard?.setVisible(View.INVISIBLE)
                            }
                        })
                mGuideFragment.mAnimatorManager.addAnimator(step, boardMoveAnimator)
            }
        }
    }

}
