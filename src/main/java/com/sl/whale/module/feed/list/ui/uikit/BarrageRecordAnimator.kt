/*
 * Drives a Lottie view that shows a voice-comment press animation or, once antiSing is set, an
 * anti-sing animation with its own press animation. The flags playing, pressed and
 * resumeAfterPress record the playback state. setAntiSing must come first, because every other
 * state-changing method does nothing while antiSing is false. A press goes through
 * startCommentPress, then isResumeAfterPress, then reset, in that order, because reset clears
 * resumeAfterPress.
 */
package com.sl.whale.module.feed.list.ui.uikit

import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.selvanix.music.util.ProcessUtil

class BarrageRecordAnimator(private var barrageRecordPressedLottie:LottieAnimationView?,
                            private var switchBarrage:ImageView?) {

    /**
     * 是否正在播放动画
     */
    private var playing:Boolean = false

    /**
     * Gates play, resetAnimation, startCommentPress, reset and isResumeAfterPress.
     */
    private var antiSing:Boolean = false

    /**
     * Set by startCommentPress and cleared only by reset. While it is true, play does nothing.
     */
    private var pressed:Boolean = false

    /**
     * 点击时动画是否正在播放
     */
    private var resumeAfterPress:Boolean = false

    fun getBarrageRecordPressedLottie():LottieAnimationView?{
        return barrageRecordPressedLottie
    }

    /**
     * 设置 喊麦动画 还是 评论动画
     */
    fun setAntiSing(antiSing:Boolean){
        this.antiSing = antiSing
        if (this.antiSing){
            barrageRecordPressedLottie?.setAnimation("anim/whale_anti_sing/data.json")
            barrageRecordPressedLottie?.setImageAssetsFolder("anim/whale_anti_sing/images/")
        }else{
            barrageRecordPressedLottie?.setAnimation("anim/whale_voice_comment_press/data.json")
            barrageRecordPressedLottie?.setImageAssetsFolder("anim/whale_voice_comment_press/images/")
        }
    }

    fun play(){
        if (antiSing){
            if (!playing && !pressed){
                //未播放且未点击
                playing = true
                barrageRecordPressedLottie?.playAnimation()
            }
        }
    }


    fun resetAnimation(){
        if (antiSing){
            if (playing){
                playing = false
                // Cancelling and then setting the progress to 0 puts the view back on the first
                // frame.
                barrageRecordPressedLottie?.cancelAnimation()
                barrageRecordPressedLottie?.setProgress(0F)
            }
        }
    }

    fun startCommentPress():Boolean{
        if (!antiSing){
            return false
        }else{
            // Records this before resetAnimation clears playing.
            if (playing){
                resumeAfterPress = true
            }
            pressed = true
            // pressed is already true at this point, so play cannot restart the anti-sing
            // animation in the meantime.
            resetAnimation()

            barrageRecordPressedLottie?.setAnimation("anim/whale_anti_sing_comment_press/data.json")
            barrageRecordPressedLottie?.setImageAssetsFolder("anim/whale_anti_sing_comment_press/images/")
            // Posting to the main handler defers the start of playback until the new press
            // animation has been loaded.
            ProcessUtil.mainHandler.post {
                getBarrageRecordPressedLottie()?.playAnimation()
            }
            return true
        }
    }

    fun reset(){
        if (antiSing){
            resumeAfterPress = false
            pressed = false

            // Loads the anti-sing animation again but does not start it. The caller must call play
            // to resume.
            barrageRecordPressedLottie?.setAnimation("anim/whale_anti_sing/data.json")
            barrageRecordPressedLottie?.setImageAssetsFolder("anim/whale_anti_sing/images/")
            // Hides the switchBarrage view.
            switchBarrage?.visibility = View.GONE
        }
    }

    fun isResumeAfterPress():Boolean{
        if (!antiSing){
            return false
        }else{
            // Only meaningful between startCommentPress and reset.
            return resumeAfterPress
        }
    }
}
