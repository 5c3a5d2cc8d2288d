/*
 * Guide overlay that plays a looping Lottie animation from bundled assets in a 180 by 90 dp popup.
 * Playback is posted to the main handler instead of being started inline, and dismiss removes that
 * post so an early close does not start it.
 */
package com.sl.whale.module.feed.drift.ui

import android.content.Context
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUIBasePopupWindow
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.util.extension.mainHandler
import com.sl.whale.common.view.SafetyLottieAnimationView

/**
 *
 * 引导自动发送瓶子的动画浮层
 */
class GuideAutoSendBottlePopupWindow(context: Context) : WhaleUIBasePopupWindow() {

    val runnable = Runnable {
        mLottieView?.playAnimation()
    }

    var mLottieView: SafetyLottieAnimationView? = null

    init {
        animationStyle = R.style.popwin_guide_anim_style
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
        mLottieView = SafetyLottieAnimationView(context)
        // A value of -1 makes the animation repeat indefinitely.
        mLottieView?.repeatCount = -1
        mLottieView?.setAnimation("anim/whale_guide_auto_send_bottle/data.json")
        mLottieView?.setImageAssetsFolder("anim/whale_guide_auto_send_bottle/images")
        contentView = mLottieView

        width = 180.dpToPx()
        height = 90.dpToPx()

        mainHandler.post(runnable)
    }


    override fun dismiss() {
        mainHandler.removeCallbacks(runnable)
        super.dismiss()
    }


}
