/*
 * Runs a background looper that keeps asking the renderer to draw a frame and then move its items,
 * one step per 30 ms. Each draw message times the frame and schedules the next draw for whatever
 * time is left in the step. Items then move by the time that actually passed. The isDrawing and
 * isPause flags decide whether the loop queues its next draw.
 */
package com.sl.whale.module.feed.barrage.ui

import android.os.Handler
import android.os.HandlerThread
import android.os.Message

/**
 * 弹幕绘制线程
 */
class BarrageDrawThread( private var mBarragePanel: BarrageRenderer?) : HandlerThread("DrawThread"),
    Handler.Callback {
    /**
     * Created in onLooperPrepared and null before then, so control calls made earlier send
     * nothing.
     */
    private var mReceiver: Handler? = null
    private val mMoveStep = REFRESH_TIME
    private var isPause = false
    private var isDrawing = false

    init {
        start()
    }

    override fun handleMessage(msg: Message?): Boolean {
        when (msg?.what) {
            MESSAGE_DRAW -> {
                try {
                    val currentTime = System.currentTimeMillis()
                    mBarragePanel?.drawFrame(mMoveStep)
                    // 计算绘制一次弹幕的时间
                    val timeDiff = System.currentTimeMillis() - currentTime
                    val offsetTime: Long
                    // A 12 ms frame queues the next draw in 18 ms and moves items 30 ms. A 45 ms
                    // frame queues it at once and moves items 45 ms, so motion keeps pace with
                    // wall time.
                    if (timeDiff < mMoveStep) {
                        offsetTime = mMoveStep
                        drawNext(offsetTime - timeDiff)
                    } else {
                        offsetTime = timeDiff
                        drawNext(0)
                    }
                    // 移动item
                    mBarragePanel?.moveItems(offsetTime)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            MESSAGE_CLEAN -> {
                mBarragePanel?.clearCanvas()
            }
        }
        return true
    }

    private fun drawNext(offsetTime: Long) {
        if (isDrawing && !isPause) {
            draw(offsetTime)
        }
    }

    fun draw(offsetTime: Long) {
        // Dropping pending messages first leaves at most one draw queued, so repeated calls don't
        // speed up the loop.
        mReceiver?.removeCallbacksAndMessages(null)
        mReceiver?.sendEmptyMessageDelayed(MESSAGE_DRAW, offsetTime)
    }

    override fun onLooperPrepared() {
        super.onLooperPrepared()
        mReceiver = Handler(looper, this)
        isDrawing = true
        mReceiver?.sendEmptyMessage(MESSAGE_DRAW)
    }

    /**
     * 开启绘制弹幕
     */
    fun startDraw() {
        if (!isDrawing) {
            isDrawing = true
            isPause = false
            mReceiver?.sendEmptyMessage(MESSAGE_DRAW)
        }
    }

    /**
     * 暂停绘制弹幕
     */
    fun pauseThread() {
        isPause = true
        mReceiver?.removeCallbacksAndMessages(null)
    }

    /**
     * Draws one frame whatever the flags say; that frame queues the next only if drawing and not
     * paused.
     */
    fun invalidate() {
        mReceiver?.sendEmptyMessage(MESSAGE_DRAW)
    }

    /**
     * 继续绘制弹幕
     */
    fun resumeThread() {
        if (isDrawing) {
            isPause = false
            mReceiver?.sendEmptyMessage(MESSAGE_DRAW)
        }
    }

    /**
     * 停止绘制弹幕
     *
     * @param withClearSurface 是否把之前绘制的弹幕清空
     */
    fun stopDraw(withClearSurface: Boolean = false) {
        // With withClearSurface set, a clean is still sent even when drawing has already stopped.
        if (isDrawing || withClearSurface) {
            isDrawing = false
            mReceiver?.removeCallbacksAndMessages(null)
            if (withClearSurface) {
                mReceiver?.sendEmptyMessage(MESSAGE_CLEAN)
            }
        }
    }

    /**
     * 销毁线程
     */
    fun destroyThread() {
        mReceiver?.sendEmptyMessage(MESSAGE_CLEAN)
        quit()
    }

    companion object {
        const val REFRESH_TIME = 30L
        const val MESSAGE_DRAW = 1
        const val MESSAGE_CLEAN = 2
    }
}
