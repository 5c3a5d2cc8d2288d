/*
 * Draws a small list of barrage items onto a surface, one frame at a time. moveItems advances
 * every item for a given frame time, drawFrame clears the surface and paints each item at that
 * time, and clearCanvas only wipes it. The SurfaceHolder is held weakly, so once it is collected
 * every drawing call returns without doing anything. Drawing errors are sent as a tracking event
 * instead of being thrown.
 */
package com.sl.whale.module.feed.barrage.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.util.Log
import android.view.SurfaceHolder
import com.sl.whale.component.usertrack.UtTrackHelper
import java.lang.ref.WeakReference

class BarrageRenderer(surfaceHolder: SurfaceHolder) {

    /**
     * Adds anti-aliasing and bitmap filtering to every paint used on the locked canvas, clearing
     * no flags.
     */
    private val drawFilter: PaintFlagsDrawFilter = PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private val items: ArrayList<BarrageItemView> = ArrayList(3)

    private var holderRef: WeakReference<SurfaceHolder>? = WeakReference(surfaceHolder)

    fun addItem(item: BarrageItemView) {
        items.add(item)
    }


    fun removeItem(item: BarrageItemView) {
        items.remove(item)
    }

    fun drawFrame(frameTimeNanos: Long) {
        val holder = holderRef?.get() ?: return
        var canvas: Canvas? = null
        var canvasLocked = false
        try {
            if (!holder.surface.isValid) {
                return
            }
            canvas = holder.lockCanvas()
            canvas ?: return
            // Set only after a non-null canvas is returned, so the finally block never unlocks a
            // canvas that was not locked.
            canvasLocked = true
            canvas.drawFilter = drawFilter
            // Wipes the previous frame to transparent before the items draw, so moved items leave
            // no trail.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR)
            items.forEach { it.draw(canvas!!, frameTimeNanos) }
        } catch (tr: Throwable) {
            reportError("弹幕绘制异常捕获", tr)
        } finally {
            if (canvasLocked) {
                unlockAndPost(canvas)
            }
        }
    }

    fun moveItems(frameTimeNanos: Long) {
        items.forEach { it.move(frameTimeNanos) }
    }

    fun clearCanvas() {
        val holder = holderRef?.get() ?: return
        var canvas: Canvas? = null
        var canvasLocked = false
        try {
            if (!holder.surface.isValid) {
                return
            }
            canvas = holder.lockCanvas()
            canvas ?: return
            canvasLocked = true
            canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        } catch (tr: Throwable) {
            reportError("弹幕绘制异常捕获", tr)
        } finally {
            if (canvasLocked) {
                unlockAndPost(canvas)
            }
        }
    }

    private fun unlockAndPost(canvas: Canvas?) {
        if(canvas == null) {
            return
        }
        val holder = holderRef?.get() ?: return
        try {
            // The surface is checked again because it may have been destroyed between locking and
            // posting.
            if (holder.surface.isValid) {
                holder.unlockCanvasAndPost(canvas)
            }
        } catch (tr: Throwable) {
            reportError("弹幕绘制unlock异常捕获", tr)
        }
    }

    private fun reportError(module: String, throwable: Throwable) {
        UtTrackHelper.sendEvent("19999", "视频播放页", "", HashMap<String, String>().apply {
            this["module"] = module
            this["reason"] = Log.getStackTraceString(throwable)
        }, "")
    }
}
