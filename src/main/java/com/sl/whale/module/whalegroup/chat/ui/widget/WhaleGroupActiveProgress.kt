/*
 * Shows a group activity value as a progress bar plus a formatted label, and animates the bar
 * upward when the value grows. After inflation, setProgress is the entry point. It keeps one
 * ValueAnimator in a field. When a call arrives while that animator runs, it waits for the
 * animation to end and then replays itself with the new target. As a LifecycleObserver, destroy
 * cancels any running animation once an observed lifecycle reaches ON_DESTROY, so the view must be
 * registered with one.
 */
package com.sl.whale.module.whalegroup.chat.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.view.SimpleAnimatorListener

class WhaleGroupActiveProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    private var mProgressBar: ProgressBar? = null

    private var mProgressValue: TextView? = null

    private var mProgressAnim: ValueAnimator? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_group_active_progress, this)
        mProgressBar = findViewById(R.id.progress_bar)
        mProgressValue = findViewById(R.id.progress_value)
    }

    fun setProgress(targetProgress: Int) {
        // A running animation is not interrupted: the listener re-enters setProgress after it
        // ends, so the new target is animated from wherever the bar stopped.
        if (mProgressAnim?.isRunning == true) {
            mProgressAnim?.addListener(object : SimpleAnimatorListener() {

                override fun onAnimationEnd(animation: Animator?) {
                    mProgressAnim?.cancel()
                    mProgressAnim = null
                    setProgress(targetProgress)
                }
            })
        } else {
            val progress = mProgressBar?.progress ?: 0
            // Only increases animate, e.g. 30 to 70 steps the bar through the values between; an
            // equal or lower target, e.g. 70 to 30, is set at once.
            if (progress < targetProgress) {
                mProgressAnim = ValueAnimator.ofInt(progress, targetProgress)
                mProgressAnim?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {

                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        mProgressBar?.progress = animation.animatedValue as? Int ?: 0
                    }
                })
                mProgressAnim?.start()
            } else {
                mProgressBar?.progress = targetProgress
            }
        }
        // The label shows the target at once, even while the bar is still animating toward it.
        mProgressValue?.let {
            val content = ResourceUtils.getString2(R.string.whale_group_active_value)
            val value = String.format(content, targetProgress)
            it.text = value
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        mProgressAnim?.cancel()
    }
}
