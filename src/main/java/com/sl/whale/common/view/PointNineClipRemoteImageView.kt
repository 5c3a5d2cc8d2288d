/*
 * Shows a remote image clipped to the shape of a nine-patch mask, such as rounded corners. The
 * mask is decoded into a NinePatch from a styleable resource or from the setter. Each draw renders
 * the drawable into an offscreen layer. It then stretches the mask over the whole view with a
 * DST_IN paint, so only pixels under opaque parts of the mask stay, and restoring the layer puts
 * the result on screen.
 */
package com.sl.whale.common.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.NinePatch
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet

import com.sl.whale.AppIds
import com.selvanix.music.image.view.RemoteImageView

/**
 * 9图Mask形式呈现的圆角图片
 */
class PointNineClipRemoteImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RemoteImageView(context, attrs, defStyleAttr) {


    /**
     * Stays null until a mask resource is given; while it is null, onDraw shows the image
     * unmasked.
     */
    private var maskNp: NinePatch?= null

    private var rect = Rect()

    private var paint: Paint? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, AppIds.DoubleDreamBoardStyleable.PointNineClipRemoteImageView, 0, 0)
        val res = typedArray.getResourceId(0, 0)
        if (res != 0) {
            createNinePatchFromRes(res!!)
        }
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.apply {
            // DST_IN keeps the image already drawn into the layer only where the mask has alpha,
            // scaled by that alpha.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        typedArray.recycle()
    }


    private fun createNinePatchFromRes(maskResource: Int) {
        var bitmap = BitmapFactory.decodeResource(resources, maskResource)
        // The chunk holds the stretch regions of the nine-patch image, which let NinePatch stretch
        // the mask to any rect without distorting its corners.
        val chunk = bitmap.ninePatchChunk
        maskNp = NinePatch(bitmap, chunk)
    }

    fun setMaskPointNineResource(maskResource: Int) {
        createNinePatchFromRes(maskResource)
    }


    override fun onDraw(canvas: Canvas?) {
        var drawable = getDrawable()
        if (drawable != null) {
            // The offscreen layer makes DST_IN cut away only the image and not whatever was drawn
            // under the view.
            var saveCount = canvas?.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            drawable?.draw(canvas)
            rect.top = 0
            rect.left = 0
            rect.right = width
            rect.bottom = height
            maskNp?.draw(canvas, rect, paint)
            if (saveCount ?: 0 > 0) {
                canvas?.restoreToCount(saveCount ?: 0)
            }
        }
    }

}
