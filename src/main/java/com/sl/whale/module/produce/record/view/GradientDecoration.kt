/*
 * Masks a RecyclerView so its content fades to transparent at the bottom edge and, unless turned
 * off, at the top edge. onDraw runs before the items are drawn: it opens an offscreen layer and
 * builds the two gradients on first use. onDrawOver runs after the items: it paints the gradients
 * into that layer, where only their alpha survives, then restores the layer. The two callbacks
 * must pair up, because layerId carries the save count from one to the other.
 */
package com.sl.whale.module.produce.record.view

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.support.v7.widget.RecyclerView
import android.view.View

// Fades out the top and bottom edges of the list by masking its layer with DST_IN gradients
class GradientDecoration(private val fadeLength: Int, private val width: Int) : RecyclerView.ItemDecoration() {

    /**
     * Save count returned by saveLayer in onDraw; onDrawOver passes it to restoreToCount to
     * composite the masked layer back.
     */
    private var layerId = 0

    private var topGradient: LinearGradient? = null
    private var bottomGradient: LinearGradient? = null

    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var fadeTop = true

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
        super.onDraw(canvas, parent, state)
        layerId = canvas.saveLayer(0F, 0F, parent.width.toFloat(), parent.height.toFloat(), paint, Canvas.ALL_SAVE_FLAG)

        // Both gradients are created only once, using the parent height at the first draw.
        if (topGradient == null) {
            // Alpha rises from 0 at y=0 to full at y=fadeLength; with fadeLength 40, a row at y=20
            // is half visible.
            topGradient = LinearGradient(0F, 0F, 0F, fadeLength.toFloat(), intArrayOf(0x00FFFFFF, 0xFFFFFFFF.toInt()), floatArrayOf(0F, 1F), Shader.TileMode.CLAMP)
        }
        if (bottomGradient == null) {
            bottomGradient = LinearGradient(0F, parent.height.toFloat() - fadeLength, 0F, parent.height.toFloat(), intArrayOf(0xFFFFFFFF.toInt(), 0x00FFFFFF), floatArrayOf(0F, 1F), Shader.TileMode.CLAMP)
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
        super.onDrawOver(canvas, parent, state)

        if (fadeTop) {
            paint.xfermode = xfermode
            paint.shader = topGradient
            // The rect spans 2*fadeLength, but CLAMP holds full alpha past fadeLength, so its
            // lower half leaves content unchanged.
            canvas.drawRect(0F, 0F, width.toFloat(), fadeLength * 2F, paint)
            // Reset so the shared paint is not left in DST_IN mode.
            paint.xfermode = null
        }
        // The bottom fade is applied whatever fadeTop is.
        paint.xfermode = xfermode
        paint.shader = bottomGradient
        canvas.drawRect(0F, parent.height.toFloat() - fadeLength * 2F, width.toFloat(), parent.height.toFloat(), paint)
        paint.xfermode = null
        canvas.restoreToCount(layerId)

    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        super.getItemOffsets(outRect, view, parent, state)
    }

    /**
     * Does not invalidate; the change shows on the next draw of the list.
     */
    public fun setFadeTop(fadeTop: Boolean) {
        this.fadeTop = fadeTop
    }

}
