/*
 * Runs a background loop that calls drawFromSurface on the view, spacing frame starts at least 30
 * ms apart. The view is held weakly, so the loop ends once the view is collected. It also ends
 * when destroySelf sets the flag or an interrupt lands during the sleep.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.v6

import com.selvanix.music.util.logtrack.LogTrack
import java.lang.ref.WeakReference

internal class RenderThread(view: DreamBoardPreviewV6) : Thread() {
    /**
     * Volatile, so a finish flag set from another thread is seen by the loop.
     */
    @Volatile
    private var isFinish = false
    private var mDrawViewWeakReference: WeakReference<DreamBoardPreviewV6>? = null


    init {
        mDrawViewWeakReference = WeakReference(view)
    }

    override fun run() {
        LogTrack.log("DreamBoardPreviewV6", "RenderThread---start")
        var drawView = mDrawViewWeakReference?.get()
        while (drawView != null && !isFinish) {
            val startTime = System.currentTimeMillis()
            drawView.drawFromSurface()
            val span = System.currentTimeMillis() - startTime
            // 每帧至少间隔 30ms
            if (span < 30) {
                try {
                    sleep(30 - span)
                } catch (e: Exception) {
                    // An interrupt during sleep throws InterruptedException, which ends the loop.
                    isFinish = true
                }

            }
            drawView = mDrawViewWeakReference?.get()
        }
    }

    fun destroySelf() {
        isFinish = true
        try {
            interrupt()
        } catch (e: Exception) {

        }
    }
}
