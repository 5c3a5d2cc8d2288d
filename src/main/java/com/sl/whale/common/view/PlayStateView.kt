/*
 * Feed item overlay that switches between a play animation and a pause animation and tells a
 * listener the new state on user taps. mState holds the logical state, and mIsShown gates every
 * animated transition, so animationToPause and animationToPlay do nothing while the view is
 * hidden. showView and resetState apply mState to the two child views directly, without animating.
 * Taps are debounced by checkDoubleClick, so repeated clicks or clicks during an animation are
 * dropped.
 */
package com.sl.whale.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.sl.whale.R

/**
 * 信息流 Item View 播放状态转/停Animation
 */
class PlayStateView : FrameLayout {

    interface IPlayerStateChangeListener {
        fun onStateChange(state: Int)
    }

    /**
     * All three constructors inflate the same layout, start the play animation at once and wire
     * the same two tap handlers.
     */
    constructor(context: Context) : super(context) {
        var layout = LayoutInflater.from(getContext()).inflate(
                R.layout.whale_view_play_state, this)
        mPlayStatePlay = layout.findViewById(R.id.whale_feed_state_play)
        mPlayStatePause = layout.findViewById(R.id.whale_feed_state_pause)
        mPlayStatePlay.playAnimation()
        mPlayStatePlay.setOnClickListener(View.OnClickListener {
            if (!checkDoubleClick()) {
                animationToPause()
                // The listener receives mState even when the transition was skipped because the
                // view is hidden, so it may get the unchanged state.
                playerStateChangeListener?.onStateChange(mState)
            }
        })
        mPlayStatePause.setOnClickListener({
            if (!checkDoubleClick()) {
                animationToPlay()
                playerStateChangeListener?.onStateChange(mState)
            }
        })
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        var layout = LayoutInflater.from(getContext()).inflate(
                R.layout.whale_view_play_state, this)
        mPlayStatePlay = layout.findViewById(R.id.whale_feed_state_play)
        mPlayStatePause = layout.findViewById(R.id.whale_feed_state_pause)
        mPlayStatePlay.playAnimation()
        mPlayStatePlay.setOnClickListener(View.OnClickListener {
            if (!checkDoubleClick()) {
                animationToPause()
                playerStateChangeListener?.onStateChange(mState)
            }
        })
        mPlayStatePause.setOnClickListener({
            if (!checkDoubleClick()) {
                animationToPlay()
                playerStateChangeListener?.onStateChange(mState)
            }
        })
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        var layout = LayoutInflater.from(getContext()).inflate(
                R.layout.whale_view_play_state, this)
        mPlayStatePlay = layout.findViewById(R.id.whale_feed_state_play)
        mPlayStatePause = layout.findViewById(R.id.whale_feed_state_pause)
        mPlayStatePlay.playAnimation();
        mPlayStatePlay.setOnClickListener(View.OnClickListener {
            if (!checkDoubleClick()) {
                animationToPause()
                playerStateChangeListener?.onStateChange(mState)
            }
        })
        mPlayStatePause.setOnClickListener({
            if (!checkDoubleClick()) {
                animationToPlay()
                playerStateChangeListener?.onStateChange(mState)
            }
        })
    }

    companion object {
        const val STATE_PLAY = 0
        const val STATE_PAUSE = 1
    }

    private lateinit var mPlayStatePlay: SafetyLottieAnimationView

    private lateinit var mPlayStatePause: SafetyLottieAnimationView

    /**
     * 当前状态
     */
    private var mState: Int = 0

    /**
     * False until showView; while false, the tap handlers and animation methods leave mState
     * unchanged.
     */
    private var mIsShown = false

    /**
     * 动画过程中其余点击不做触发处理
     */
    var mLastClickTime: Long = 0;

    var playerStateChangeListener: IPlayerStateChangeListener? = null

    /**
     * Returns true to drop a tap when under 600 ms has passed since the last accepted tap or
     * either animation is still running; only accepted taps move mLastClickTime. Example: taps at
     * 1000, 1400 and 1700 ms are accepted, dropped (400 ms) and accepted (700 ms), if nothing is
     * animating.
     */
    private fun checkDoubleClick(): Boolean {
        var timeD = System.currentTimeMillis()
        if (timeD - mLastClickTime < 600
                || mPlayStatePlay.isAnimating()
                || mPlayStatePause.isAnimating()) {
            return true;
        }
        mLastClickTime = timeD;
        return false;
    }

    /**
     * 从播放转为暂停过程
     */
    fun animationToPause() {
        // Skips when hidden or already paused, so repeated calls don't restart the pause
        // animation.
        if (mIsShown && mState != STATE_PAUSE) {
            mState = STATE_PAUSE
            mPlayStatePlay.visibility = View.INVISIBLE
            mPlayStatePause.visibility = View.VISIBLE
            if (!mPlayStatePause.isAnimating()) {
                mPlayStatePause.playAnimation()
            }
        }
    }

    /**
     * 已暂定转为播放过程
     */
    fun animationToPlay() {
        if (mIsShown && mState != STATE_PLAY) {
            mState = STATE_PLAY
            mPlayStatePlay.visibility = View.VISIBLE
            mPlayStatePause.visibility = View.INVISIBLE
            if (!mPlayStatePause.isAnimating()) {
                mPlayStatePlay.playAnimation()
            }
        }
    }

    /**
     * Returns to play without animation; when hidden, only mState changes and showView applies it
     * later.
     */
    fun resetState() {
        mState = STATE_PLAY
        if (mIsShown) {
            updateViewState(mState)
        }
    }

    fun hideView() {
        mIsShown = false
        mPlayStatePause.visibility = View.INVISIBLE
        mPlayStatePlay.visibility = View.INVISIBLE
        // Both children and the view become INVISIBLE, keeping their layout space.
        visibility = View.INVISIBLE
    }

    fun showView() {
        mIsShown = true
        visibility = View.VISIBLE
        updateViewState(mState)
    }

    private fun updateViewState(state: Int) {
        // Any value other than STATE_PLAY or STATE_PAUSE leaves the children as they are.
        when (state) {
            STATE_PLAY -> {
                mPlayStatePlay.visibility = View.VISIBLE
                mPlayStatePause.visibility = View.INVISIBLE
            }
            STATE_PAUSE -> {
                mPlayStatePlay.visibility = View.INVISIBLE
                mPlayStatePause.visibility = View.VISIBLE
            }
        }
    }

    fun cancelAnimation() {
        // Stops both animations; visibility and mState are left unchanged.
        mPlayStatePlay.cancelAnimation()
        mPlayStatePause.cancelAnimation()
    }

}
