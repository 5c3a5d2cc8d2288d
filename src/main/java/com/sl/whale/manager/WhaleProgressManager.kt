/*
 * Smooths jumpy progress into gradual UI updates. setProgress records the target and starts a
 * Handler loop, and each checkProgress tick moves the displayed value toward the target and
 * reports whole percents through IProgressCallback. onComplete fires once both values reach 100.
 * reset stops the loop and clears state, so the next setProgress starts a fresh run.
 */
package com.sl.whale.manager

import android.os.Handler
import com.selvanix.music.util.logtrack.LogTrack

/**
 * 进度显示管理
 */
class WhaleProgressManager(private val callback: IProgressCallback) {
    private var uiProgress = 0f
    private var realProgress = 0f
    private var scheduled = false
    private var completed = false
    private var paused = false
    private val logTag = "WhaleProgressManager"
    private val smoothFactor = 0.5f
    private val maxStep = 1.5f
    private val intervalMillis = 30L
    /**
     * Handler() binds to the Looper of the constructing thread, so every tick runs on that thread.
     */
    private var handler: Handler = Handler()
    private val progressTask: () -> Unit = {
        checkProgress()
    }

    /**
     * 设置进度, [progress]范围0到100
     */
    fun setProgress(progress: Int) {
        if (paused) {
            return
        }
        if (!scheduled) {
            scheduled = true
            this.handler.post(progressTask)
        }
        // The target is clamped to 0..100, so 120 becomes 100 and -5 becomes 0.
        realProgress = when {
            progress < 0 -> 0f
            progress > 100 -> 100f
            else -> progress.toFloat()
        }
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    private fun checkProgress() {
        LogTrack.d(
            logTag, "checkProgress: real: " + realProgress + ", ui: " + uiProgress
                    + ", completed: " + completed
        )
        if (paused) {
            return
        }
        if (isReadyToComplete()) {
            completed = true
            callback.onComplete()
            reset()
            return
        }

        if (uiProgress < realProgress) {
            // 按差值计算步长并限制上限, 真实进度已满时上限放大以尽快追上
            var increase = (realProgress - uiProgress) / smoothFactor
            increase = if (increase > if (realProgress >= 100) 10f else maxStep) {
                if (realProgress >= 100) 10f else maxStep
            } else increase
            uiProgress += increase
            val callbackProgress = uiProgress.toInt()
            callback.onProgress(if (callbackProgress > 100) 100 else callbackProgress)
        }
        // The loop keeps polling after the UI catches up, and at a full target it ticks every 10
        // ms so completion comes sooner.
        val delay = if (realProgress >= 100) 10L else intervalMillis
        handler.postDelayed(progressTask, delay)
    }

    private fun isReadyToComplete(): Boolean {
        return uiProgress.toInt() >= 100 && realProgress.toInt() >= 100 && !completed
    }

    fun reset() {
        LogTrack.log(logTag, "${hashCode()}   removeHandler");
        handler.removeCallbacksAndMessages(null)
        uiProgress = 0f
        realProgress = 0f
        scheduled = false
        completed = false
    }

    interface IProgressCallback {
        fun onProgress(progress: Int)

        fun onComplete()
    }
}
